-- Datos iniciales del servidor de prueba (se cargan despues de esquema.sql).
-- Las fechas son relativas al arranque (DATEADD sobre LOCALTIMESTAMP), asi los reportes del dia,
-- los articulos caducados (mas de 30 dias) y los codigos de registro (3 dias) valen siempre.
--
-- Entradas (nick / pass -> rol que da el login):
--   cliente1 / cliente123   Cliente (Abarrotes La Esperanza, RC-001, cliente de consignacion)
--   cliente2 / cliente234   Cliente (Papeleria El Sol, RC-002, con credito pendiente)
--   cliente3 / cliente345   Cliente (Farmacia San Jose, RN-001, cliente de consignacion)
--   ruta1    / ruta123      Vendedor (Juan Perez, Ruta Centro RC, Encargado)
--   ruta2    / ruta234      Vendedor (Carlos Ruiz, Ruta Centro RC, Repartidor); ya tiene una
--                           sesion abierta en otro dispositivo: registroToken responde "2"
--   tienda   / tienda123    Vendedor (Pedro Sanchez, Tienda Lazaro LZ)
--   gerente  / gerente123   Vendedor y Administrador (Laura Gomez, Ruta Norte RN): elige el rol
--   admin    / admin123     Administrador
--   consigna / consigna123  Consignacion (Marta Diaz, Oficina)
--   cliente4 / cliente456   usuario inactivo: no entra
--   cliente8 / cliente890   usuario inactivo (LJ-001): el administrador lo puede reactivar
--   donpepe / donpepe123    Cliente (RC-004); su sesion ya esta abierta en su telefono
--   lulu    / lulu123       Cliente (RC-005, cliente de consignacion)
--   oficina1 / oficina123   Cliente (OF-001, de consignacion, surtido por la Oficina)
-- Codigos de registro (ClienteSinCuentaActivity): M-123456 vigente, M-654321 caducado.

INSERT INTO permiso (id, nombre, activo) VALUES
    (1, 'Administrador', 1), (2, 'Vendedor', 1), (3, 'Cliente', 1), (4, 'Consignacion', 1);

INSERT INTO tipo_punto_venta (id, tipo) VALUES (1, 'Oficina'), (2, 'Ruta'), (3, 'Tienda');

INSERT INTO punto_venta (id, nombre, abreviatura, tipoPuntoVenta_id, activo) VALUES
    (1, 'Oficina', 'OF', 1, 1),
    (2, 'Ruta Centro', 'RC', 2, 1),
    (3, 'Ruta Norte', 'RN', 2, 1),
    (4, 'Tienda Lázaro', 'LZ', 3, 1),
    (5, 'Tienda Juárez', 'LJ', 3, 1);

INSERT INTO asignacion (id, nombre, activo) VALUES (1, 'Encargado', 1), (2, 'Repartidor', 1);

INSERT INTO region (id, nombre) VALUES (1, 'Centro'), (2, 'Norte');

INSERT INTO ciudad (id, nombre, region_id, fecha_registro) VALUES
    (1, 'Ciudad de México', 1, DATEADD('DAY', -400, LOCALTIMESTAMP)),
    (2, 'Toluca', 1, DATEADD('DAY', -300, LOCALTIMESTAMP)),
    (3, 'Monterrey', 2, DATEADD('DAY', -200, LOCALTIMESTAMP)),
    (4, 'Saltillo', 2, DATEADD('DAY', -10, LOCALTIMESTAMP));

INSERT INTO usuario (id, nombre, telefono, email, nick, pass, permiso_id, imagen_nombre, url, activo, fecha_registro) VALUES
    (1, 'Administrador General', '5550000001', 'admin@marqapp.test', 'admin', 'admin123', 1, 'usuario.png', 'imagenes/', 1, DATEADD('DAY', -500, LOCALTIMESTAMP)),
    (2, 'Almacen', '5550000002', 'almacen@marqapp.test', 'almacen', 'almacen123', 2, 'usuario.png', 'imagenes/', 1, DATEADD('DAY', -500, LOCALTIMESTAMP)),
    (3, 'Juan Pérez', '5550000003', 'juan.perez@marqapp.test', 'ruta1', 'ruta123', 2, 'usuario.png', 'imagenes/', 1, DATEADD('DAY', -400, LOCALTIMESTAMP)),
    (4, 'Laura Gómez', '5550000004', 'laura.gomez@marqapp.test', 'gerente', 'gerente123', 1, 'usuario.png', 'imagenes/', 1, DATEADD('DAY', -400, LOCALTIMESTAMP)),
    (5, 'Carlos Ruiz', '5550000005', 'carlos.ruiz@marqapp.test', 'ruta2', 'ruta234', 2, NULL, NULL, 1, DATEADD('DAY', -300, LOCALTIMESTAMP)),
    (6, 'Marta Díaz', '5550000006', 'marta.diaz@marqapp.test', 'consigna', 'consigna123', 4, 'usuario.png', 'imagenes/', 1, DATEADD('DAY', -300, LOCALTIMESTAMP)),
    (7, 'Pedro Sánchez', '5550000007', 'pedro.sanchez@marqapp.test', 'tienda', 'tienda123', 2, 'usuario.png', 'imagenes/', 1, DATEADD('DAY', -200, LOCALTIMESTAMP)),
    (8, 'Abarrotes La Esperanza', '5551000001', 'esperanza@correo.test', 'cliente1', 'cliente123', 3, NULL, NULL, 1, DATEADD('DAY', -180, LOCALTIMESTAMP)),
    (9, 'Papelería El Sol', '5551000002', 'elsol@correo.test', 'cliente2', 'cliente234', 3, NULL, NULL, 1, DATEADD('DAY', -150, LOCALTIMESTAMP)),
    (10, 'Farmacia San José', '8181000003', 'sanjose@correo.test', 'cliente3', 'cliente345', 3, NULL, NULL, 1, DATEADD('DAY', -120, LOCALTIMESTAMP)),
    (11, 'Miscelánea Lupita', '7221000004', 'lupita@correo.test', 'cliente4', 'cliente456', 3, NULL, NULL, 0, DATEADD('DAY', -100, LOCALTIMESTAMP)),
    (12, 'Refaccionaria Lázaro', '7221000005', 'lazaro@correo.test', 'cliente5', 'cliente567', 3, NULL, NULL, 1, DATEADD('DAY', -90, LOCALTIMESTAMP)),
    (13, 'Ferretería Norte', '8441000006', 'ferrenorte@correo.test', 'cliente6', 'cliente678', 3, NULL, NULL, 1, DATEADD('DAY', -60, LOCALTIMESTAMP));

INSERT INTO personal_venta (id, usuario_id, puntoVenta_id, asignacion_id, activo) VALUES
    (1, 2, 1, 1, 1),
    (2, 3, 2, 1, 1),
    (3, 4, 3, 1, 1),
    (4, 5, 2, 2, 1),
    (5, 6, 1, 1, 1),
    (6, 7, 4, 1, 1);

INSERT INTO cliente (id, usuario_id, clave_cliente, puntoVenta_id, ciudad_id, direccion, promedio, credito, fecha_registro) VALUES
    (1, 8, '001', 2, 1, 'Av. Insurgentes 120, Col. Roma', 4, 1, DATEADD('DAY', -180, LOCALTIMESTAMP)),
    (2, 9, '002', 2, 1, 'Calle Durango 45, Col. Condesa', 3, 1, DATEADD('DAY', -150, LOCALTIMESTAMP)),
    (3, 10, '001', 3, 3, 'Av. Constitución 300, Centro', 5, 1, DATEADD('DAY', -120, LOCALTIMESTAMP)),
    (4, 11, '003', 2, 2, 'Calle Hidalgo 8, Centro', 1, 0, DATEADD('DAY', -100, LOCALTIMESTAMP)),
    (5, 12, '001', 4, 2, 'Av. Lázaro Cárdenas 77', 2, 0, DATEADD('DAY', -90, LOCALTIMESTAMP)),
    (6, 13, '002', 3, 4, 'Blvd. Venustiano Carranza 1500', 3, 1, DATEADD('DAY', -60, LOCALTIMESTAMP));

-- Dos clientes mas de Ruta Centro: RC-004 (donpepe / donpepe123) con credito, sesion abierta en
-- su telefono (le llegan las ventas a credito), un pedido por entregar y otro a consignacion;
-- RC-005 (lulu / lulu123) de consignacion sin adeudo, pedidos ni mercancia (se le puede retirar).
INSERT INTO usuario (id, nombre, telefono, email, nick, pass, permiso_id, imagen_nombre, url, activo, fecha_registro) VALUES
    (41, 'Abarrotes Don Pepe', '5551000007', 'donpepe@correo.test', 'donpepe', 'donpepe123', 3, NULL, NULL, 1, DATEADD('DAY', -80, LOCALTIMESTAMP)),
    (42, 'Novedades Lulú', '5551000008', 'lulu@correo.test', 'lulu', 'lulu123', 3, NULL, NULL, 1, DATEADD('DAY', -70, LOCALTIMESTAMP));
INSERT INTO cliente (id, usuario_id, clave_cliente, puntoVenta_id, ciudad_id, direccion, promedio, credito, fecha_registro) VALUES
    (41, 41, '004', 2, 1, 'Calle Regina 33, Centro', 2, 1, DATEADD('DAY', -80, LOCALTIMESTAMP)),
    (42, 42, '005', 2, 2, 'Av. Juárez 210, Centro', 1, 0, DATEADD('DAY', -70, LOCALTIMESTAMP));

-- LJ-001: cliente dado de baja (los clientes inactivos del administrador muestran dos).
INSERT INTO usuario (id, nombre, telefono, email, nick, pass, permiso_id, imagen_nombre, url, activo, fecha_registro) VALUES
    (81, 'Papelería Cerrada', '5551000081', 'cerrada@correo.test', 'cliente8', 'cliente890', 3, NULL, NULL, 0, DATEADD('DAY', -95, LOCALTIMESTAMP));
INSERT INTO cliente (id, usuario_id, clave_cliente, puntoVenta_id, ciudad_id, direccion, promedio, credito, fecha_registro) VALUES
    (81, 81, '001', 5, 1, 'Calle Juárez 4, Centro', 0, 0, DATEADD('DAY', -95, LOCALTIMESTAMP));

INSERT INTO cliente_potencial (nombre, telefono, direccion, email, codigo, puntoVenta_id, ciudad_id, fecha, registrado) VALUES
    ('Tienda Nueva', '5512340000', 'Av. Reforma 100', 'tiendanueva@correo.test', 'M-123456', 1, 1, DATEADD('DAY', -1, LOCALTIMESTAMP), 0),
    ('Papelería Atrasada', '5512341111', 'Calle 5 de Mayo 20', 'atrasada@correo.test', 'M-654321', 1, 2, DATEADD('DAY', -5, LOCALTIMESTAMP), 0);

INSERT INTO cliente_consignacion (id, cliente_id, activo, fecha) VALUES
    (1, 1, 1, DATEADD('DAY', -90, LOCALTIMESTAMP)),
    (2, 3, 1, DATEADD('DAY', -60, LOCALTIMESTAMP)),
    (3, 6, 0, DATEADD('DAY', -30, LOCALTIMESTAMP));

INSERT INTO limite (clienteConsignacion_id, cantidad, activo, fecha) VALUES
    (1, 15000, 0, DATEADD('DAY', -90, LOCALTIMESTAMP)),
    (1, 30000, 1, DATEADD('DAY', -30, LOCALTIMESTAMP)),
    (2, 15000, 1, DATEADD('DAY', -60, LOCALTIMESTAMP)),
    (3, 5000, 1, DATEADD('DAY', -30, LOCALTIMESTAMP));
INSERT INTO cliente_consignacion (id, cliente_id, activo, fecha) VALUES
    (41, 41, 1, DATEADD('DAY', -40, LOCALTIMESTAMP)),
    (42, 42, 1, DATEADD('DAY', -40, LOCALTIMESTAMP));
INSERT INTO limite (clienteConsignacion_id, cantidad, activo, fecha) VALUES
    (41, 20000, 1, DATEADD('DAY', -40, LOCALTIMESTAMP)),
    (42, 2757, 1, DATEADD('DAY', -40, LOCALTIMESTAMP));
-- Dos clientes de consignacion de la Oficina (los atiende consigna): OF-001 y OF-002.
INSERT INTO usuario (id, nombre, telefono, email, nick, pass, permiso_id, imagen_nombre, url, activo, fecha_registro) VALUES
    (61, 'Distribuidora Juárez', '5552000061', 'djuarez@correo.test', 'oficina1', 'oficina123', 3, NULL, NULL, 1, DATEADD('DAY', -90, LOCALTIMESTAMP)),
    (62, 'Celulares del Centro', '5552000062', 'celcentro@correo.test', 'oficina2', 'oficina234', 3, NULL, NULL, 1, DATEADD('DAY', -70, LOCALTIMESTAMP));
INSERT INTO cliente (id, usuario_id, clave_cliente, puntoVenta_id, ciudad_id, direccion, promedio, credito, fecha_registro) VALUES
    (61, 61, '001', 1, 1, 'Av. Juárez 10, Centro', 2, 0, DATEADD('DAY', -90, LOCALTIMESTAMP)),
    (62, 62, '002', 1, 2, 'Calle Morelos 5, Centro', 3, 1, DATEADD('DAY', -70, LOCALTIMESTAMP));
INSERT INTO cliente_consignacion (id, cliente_id, activo, fecha) VALUES
    (61, 61, 1, DATEADD('DAY', -80, LOCALTIMESTAMP)),
    (62, 62, 1, DATEADD('DAY', -60, LOCALTIMESTAMP));
INSERT INTO limite (clienteConsignacion_id, cantidad, activo, fecha) VALUES
    (61, 20000, 1, DATEADD('DAY', -80, LOCALTIMESTAMP)),
    (62, 10000, 1, DATEADD('DAY', -60, LOCALTIMESTAMP));

-- ------------------------------------------------------------------ catalogo
INSERT INTO tipo_producto (id, nombre) VALUES (1, 'Telefono'), (2, 'Chip'), (3, 'Accesorio'), (4, 'Kit');

INSERT INTO categoria_producto (id, nombre, tipoProducto_id) VALUES
    (1, 'Teléfono', 1), (2, 'Chip', 2), (3, 'Funda', 3), (4, 'Cargador', 3), (5, 'Audífonos', 3);

INSERT INTO color (id, nombre, hexadecimal) VALUES
    (1, 'Negro', '#000000'), (2, 'Blanco', '#FFFFFF'), (3, 'Azul', '#1E88E5'),
    (4, 'Rojo', '#E53935'), (5, 'Dorado', '#D4AF37'), (6, 'Único', '#9E9E9E');

-- Kits: telefonos de tipo "Telcel".
INSERT INTO producto (id, codigo, marca, modelo, categoriaProducto_id, tipo, producto_modelo, precio_factura, precio_minimo, precio_consignacion, promocion, imagen_nombre, url, fecha_alta) VALUES
    (1, 'SAM-A15', 'Samsung', 'Galaxy A15', 1, 'Libre', 101, 2800, 3499, 3299, 'oferta.png', 'telefono.png', 'imagenes/', DATEADD('DAY', -60, LOCALTIMESTAMP)),
    (2, 'MOT-G24', 'Motorola', 'Moto G24', 1, 'Libre', 102, 2300, 2899, 2699, NULL, 'telefono.png', 'imagenes/', DATEADD('DAY', -45, LOCALTIMESTAMP)),
    (3, 'XIA-13C', 'Xiaomi', 'Redmi 13C', 1, 'Libre', 103, 2000, 2599, 2399, NULL, 'telefono.png', 'imagenes/', DATEADD('DAY', -2, LOCALTIMESTAMP)),
    (4, 'ZTE-A35K', 'ZTE', 'Blade A35 Kit', 1, 'Telcel', 104, 1300, 1699, 1599, 'oferta.png', 'kit.png', 'imagenes/', DATEADD('DAY', -30, LOCALTIMESTAMP)),
    (5, 'ALC-1BK', 'Alcatel', '1B Kit', 1, 'Telcel', 105, 900, 1199, 1099, NULL, 'kit.png', 'imagenes/', DATEADD('DAY', -30, LOCALTIMESTAMP)),
    (6, 'CHIP-TEL', 'Telcel', 'Chip prepago', 2, NULL, 0, 30, 50, 45, NULL, 'chip.png', 'imagenes/', DATEADD('DAY', -90, LOCALTIMESTAMP)),
    (7, 'CHIP-ATT', 'AT&T', 'Chip prepago', 2, NULL, 0, 30, 50, 45, NULL, 'chip.png', 'imagenes/', DATEADD('DAY', -90, LOCALTIMESTAMP)),
    (8, 'FUN-RUD', 'Genérica', 'Funda uso rudo', 3, NULL, 0, 60, 149, 129, NULL, 'accesorio.png', 'imagenes/', DATEADD('DAY', -80, LOCALTIMESTAMP)),
    (9, 'CAR-USBC', 'Genérica', 'Cargador USB-C 20W', 4, NULL, 0, 90, 199, 179, NULL, 'accesorio.png', 'imagenes/', DATEADD('DAY', -80, LOCALTIMESTAMP)),
    (10, 'AUD-BT', 'JBL', 'Tune 510BT', 5, NULL, 0, 150, 349, 299, 'oferta.png', 'accesorio.png', 'imagenes/', DATEADD('DAY', -3, LOCALTIMESTAMP));

INSERT INTO caracteristica (producto_id, nombre, descripcion) VALUES
    (1, 'Pantalla', '6.5 pulgadas Super AMOLED'), (1, 'Memoria', '128 GB, 4 GB RAM'), (1, 'Cámara', '50 MP'),
    (2, 'Pantalla', '6.56 pulgadas'), (2, 'Memoria', '128 GB, 4 GB RAM'),
    (3, 'Pantalla', '6.74 pulgadas'), (3, 'Batería', '5000 mAh'),
    (4, 'Pantalla', '6.6 pulgadas'), (4, 'Memoria', '64 GB'), (4, 'Incluye', 'Chip Telcel con saldo'),
    (5, 'Pantalla', '5.5 pulgadas'), (5, 'Memoria', '32 GB'),
    (6, 'Compañía', 'Telcel'), (6, 'Saldo inicial', '$50'),
    (7, 'Compañía', 'AT&T'), (7, 'Saldo inicial', '$50'),
    (8, 'Material', 'Policarbonato y silicón'),
    (9, 'Potencia', '20 W'), (9, 'Conector', 'USB-C'),
    (10, 'Autonomía', '40 horas'), (10, 'Conexión', 'Bluetooth 5.0');

-- Existencias: usuario 2 = Almacen (Oficina); 3 ruta1; 4 gerente; 5 ruta2; 6 consigna; 7 tienda.
INSERT INTO inventario_venta (id, usuario_id, producto_id, color_id, cantidad) VALUES
    (1, 2, 1, 1, 15), (2, 2, 1, 3, 8), (3, 2, 2, 1, 10), (4, 2, 2, 3, 6), (5, 2, 3, 2, 12),
    (6, 2, 3, 3, 4), (7, 2, 4, 1, 9), (8, 2, 5, 4, 7), (9, 2, 6, 6, 100), (10, 2, 7, 6, 80),
    (11, 2, 8, 1, 30), (12, 2, 8, 3, 25), (13, 2, 9, 2, 40), (14, 2, 10, 1, 20), (15, 2, 10, 4, 3),
    (16, 3, 1, 1, 3), (17, 3, 1, 3, 2), (18, 3, 2, 1, 4), (19, 3, 3, 2, 1), (20, 3, 4, 1, 5),
    (21, 3, 5, 4, 2), (22, 3, 6, 6, 25), (23, 3, 7, 6, 10), (24, 3, 8, 1, 6), (25, 3, 9, 2, 4),
    (26, 3, 10, 4, 2), (27, 3, 2, 3, 0),
    (28, 4, 1, 1, 2), (29, 4, 2, 3, 3), (30, 4, 4, 1, 4), (31, 4, 6, 6, 15), (32, 4, 8, 3, 5),
    (33, 4, 10, 1, 2),
    (34, 5, 1, 3, 1), (35, 5, 3, 2, 2), (36, 5, 6, 6, 10), (37, 5, 9, 2, 3),
    (38, 6, 1, 1, 4), (39, 6, 2, 1, 3), (40, 6, 3, 3, 2), (41, 6, 4, 1, 3), (42, 6, 6, 6, 20),
    (43, 6, 8, 1, 5),
    (44, 7, 1, 1, 2), (45, 7, 2, 1, 2), (46, 7, 6, 6, 12), (47, 7, 9, 2, 5);

-- ------------------------------------------------------------------ pedidos y ventas
INSERT INTO orden (id, folio, cliente_id, puntoVenta_id, personalVenta_id, usuario_id, tipo, tipo_venta, estado, total, descripcion, comision_pagada, fecha, fecha_entrega) VALUES
    (1, 'P-000001', 1, 2, NULL, 8, 'Pedido', 'Contado', 'Espera', 3648, NULL, 0, DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    (2, 'P-000002', 2, 2, NULL, 9, 'Pedido', 'Contado', 'Espera', 398, NULL, 0, DATEADD('DAY', -2, LOCALTIMESTAMP), NULL),
    (3, 'P-000003', 3, 3, NULL, 10, 'Pedido', 'Contado', 'Espera', 2899, NULL, 0, DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    (4, 'P-000004', 1, 2, NULL, 8, 'Pedido', 'Contado', 'Cancelado', 1699, 'Sin existencia en la ruta', 0, DATEADD('DAY', -6, LOCALTIMESTAMP), NULL),
    (5, 'V-000005', 1, 2, 2, 3, 'Venta', 'Contado', 'Entregado', 3599, NULL, 0, DATEADD('HOUR', -2, LOCALTIMESTAMP), DATEADD('HOUR', -2, LOCALTIMESTAMP)),
    (6, 'V-000006', 2, 2, 2, 3, 'Venta', 'Credito', 'Entregado', 3499, NULL, 0, DATEADD('DAY', -10, LOCALTIMESTAMP), DATEADD('DAY', -10, LOCALTIMESTAMP)),
    (7, 'V-000007', 1, 2, 2, 3, 'Venta', 'Credito', 'Entregado', 2899, NULL, 1, DATEADD('DAY', -20, LOCALTIMESTAMP), DATEADD('DAY', -20, LOCALTIMESTAMP)),
    (8, 'V-000008', 3, 3, 3, 4, 'Venta', 'Credito', 'Entregado', 1699, NULL, 0, DATEADD('DAY', -7, LOCALTIMESTAMP), DATEADD('DAY', -7, LOCALTIMESTAMP)),
    (9, 'V-000009', 3, 3, 3, 4, 'Venta', 'Contado', 'Entregado', 498, NULL, 0, DATEADD('HOUR', -1, LOCALTIMESTAMP), DATEADD('HOUR', -1, LOCALTIMESTAMP)),
    (10, 'V-000010', 2, 2, 2, 3, 'Venta', 'Contado', 'Entregado', 398, NULL, 0, DATEADD('DAY', -1, LOCALTIMESTAMP), DATEADD('DAY', -1, LOCALTIMESTAMP)),
    (11, 'P-000011', 2, 2, 2, 9, 'Pedido', 'Contado', 'Entregado', 2599, NULL, 0, DATEADD('DAY', -4, LOCALTIMESTAMP), DATEADD('DAY', -3, LOCALTIMESTAMP)),
    (12, 'P-000012', 5, 4, NULL, 12, 'Pedido', 'Contado', 'Espera', 2899, NULL, 0, DATEADD('DAY', -3, LOCALTIMESTAMP), NULL);

INSERT INTO orden_detalle (orden_id, producto_id, color_id, inventarioVenta_id, cantidad, precio, comision, tipo, estado) VALUES
    (1, 1, 1, NULL, 1, 3499, 0, 'Contado', 'Espera'),
    (1, 8, 1, NULL, 1, 149, 0, 'Contado', 'Espera'),
    (2, 9, 2, NULL, 2, 199, 0, 'Contado', 'Espera'),
    (3, 2, 3, NULL, 1, 2899, 0, 'Contado', 'Espera'),
    (4, 4, 1, NULL, 1, 1699, 0, 'Contado', 'Cancelado'),
    (5, 1, 1, 16, 1, 3499, 175, 'Contado', 'Entregado'),
    (5, 6, 6, 22, 2, 50, 5, 'Contado', 'Entregado'),
    (6, 1, 3, 17, 1, 3499, 175, 'Credito', 'Entregado'),
    (7, 2, 1, 18, 1, 2899, 145, 'Credito', 'Entregado'),
    (8, 4, 1, 30, 1, 1699, 85, 'Credito', 'Entregado'),
    (9, 8, 3, 32, 1, 149, 7.45, 'Contado', 'Entregado'),
    (9, 10, 1, 33, 1, 349, 17.45, 'Contado', 'Entregado'),
    (10, 9, 2, 25, 2, 199, 20, 'Contado', 'Entregado'),
    (11, 3, 2, 19, 1, 2599, 130, 'Contado', 'Entregado'),
    (12, 2, 1, NULL, 1, 2899, 0, 'Contado', 'Espera');

-- V-000006 debe 1999; V-000007 liquidada; V-000008 debe 1399.
INSERT INTO abono (orden_id, cliente_id, cantidad, personalVenta_id, usuario_id, fecha) VALUES
    (6, 2, 500, 2, 3, DATEADD('DAY', -10, LOCALTIMESTAMP)),
    (6, 2, 1000, 2, 3, DATEADD('DAY', -3, LOCALTIMESTAMP)),
    (7, 1, 1000, 2, 3, DATEADD('DAY', -20, LOCALTIMESTAMP)),
    (7, 1, 1899, 2, 3, DATEADD('DAY', -12, LOCALTIMESTAMP)),
    (8, 3, 300, 3, 4, DATEADD('DAY', -7, LOCALTIMESTAMP));

-- P-000081: otro pedido cancelado, de RN-001 (los cancelados del administrador muestran dos).
INSERT INTO orden (id, folio, cliente_id, puntoVenta_id, personalVenta_id, usuario_id, tipo, tipo_venta, estado, total, descripcion, comision_pagada, fecha, fecha_entrega) VALUES
    (81, 'P-000081', 3, 3, NULL, 10, 'Pedido', 'Contado', 'Cancelado', 398, 'El cliente ya no lo quiso', 0, DATEADD('DAY', -2, LOCALTIMESTAMP), NULL);
INSERT INTO orden_detalle (orden_id, producto_id, color_id, inventarioVenta_id, cantidad, precio, comision, tipo, estado) VALUES
    (81, 9, 2, NULL, 2, 199, 0, 'Contado', 'Cancelado');

-- V-000013: credito de RC-002 ya liquidado (su historial de creditos muestra dos).
INSERT INTO orden (folio, cliente_id, puntoVenta_id, personalVenta_id, usuario_id, tipo, tipo_venta, estado, total, comision_pagada, fecha, fecha_entrega) VALUES
    ('V-000013', 2, 2, 2, 3, 'Venta', 'Credito', 'Entregado', 1199, 1, DATEADD('DAY', -40, LOCALTIMESTAMP), DATEADD('DAY', -40, LOCALTIMESTAMP));
INSERT INTO orden_detalle (orden_id, producto_id, color_id, inventarioVenta_id, cantidad, precio, comision, tipo, estado) VALUES
    ((SELECT id FROM orden WHERE folio = 'V-000013'), 5, 4, 21, 1, 1199, 60, 'Credito', 'Entregado');
INSERT INTO abono (orden_id, cliente_id, cantidad, personalVenta_id, usuario_id, fecha) VALUES
    ((SELECT id FROM orden WHERE folio = 'V-000013'), 2, 1199, 2, 3, DATEADD('DAY', -25, LOCALTIMESTAMP));

-- Apartado vigente de ruta1 para una venta a credito que espera la respuesta del cliente (la
-- notificacion VentaCredito lleva su key).
INSERT INTO tiempo_venta (llave, personalVenta_id, fecha_inicio, activo) VALUES
    ('apartado-credito-rc002', 2, DATEADD('MINUTE', -2, LOCALTIMESTAMP), 1);

-- P-000041: pedido de RC-004 que la ruta puede entregar (renglones 'Pendiente'; los 'Espera'
-- aguardan mercancia de un traspaso).
INSERT INTO orden (id, folio, cliente_id, puntoVenta_id, personalVenta_id, usuario_id, tipo, tipo_venta, estado, total, descripcion, comision_pagada, fecha, fecha_entrega) VALUES
    (41, 'P-000041', 41, 2, NULL, 41, 'Pedido', 'Contado', 'Espera', 8846, NULL, 0, DATEADD('DAY', -2, LOCALTIMESTAMP), NULL);
INSERT INTO orden_detalle (orden_id, producto_id, color_id, inventarioVenta_id, cantidad, precio, comision, tipo, estado) VALUES
    (41, 2, 1, NULL, 3, 2899, 0, 'Contado', 'Pendiente'),
    (41, 8, 1, NULL, 1, 149, 0, 'Contado', 'Pendiente');

-- Asignaciones a consignacion que hizo consigna hoy (su reporte del dia muestra dos).
INSERT INTO orden (id, folio, cliente_id, puntoVenta_id, personalVenta_id, usuario_id, tipo, tipo_venta, estado, total, descripcion, comision_pagada, fecha, fecha_entrega) VALUES
    (61, 'V-000061', 62, 1, 5, 6, 'Venta', 'Consignacion', 'Entregado', 225, NULL, 0, CAST(CURRENT_DATE AS TIMESTAMP(0)), CAST(CURRENT_DATE AS TIMESTAMP(0))),
    (62, 'V-000062', 61, 1, 5, 6, 'Venta', 'Consignacion', 'Entregado', 3299, NULL, 0, DATEADD('MINUTE', 1, CAST(CURRENT_DATE AS TIMESTAMP(0))), DATEADD('MINUTE', 1, CAST(CURRENT_DATE AS TIMESTAMP(0))));
INSERT INTO orden_detalle (orden_id, producto_id, color_id, inventarioVenta_id, cantidad, precio, comision, tipo, estado) VALUES
    (61, 6, 6, 42, 5, 45, 0, 'Consignacion', 'Entregado'),
    (62, 1, 1, 38, 1, 3299, 0, 'Consignacion', 'Entregado');

-- ------------------------------------------------------------------ consignacion
INSERT INTO inventario_consignacion (id, clienteConsignacion_id, producto_id, color_id, cantidad, precio, estado, personalVenta_id, fecha_entregado) VALUES
    (1, 1, 1, 1, 2, 3299, 'Activo', 2, DATEADD('DAY', -40, LOCALTIMESTAMP)),
    (2, 1, 2, 3, 1, 2699, 'Activo', 2, DATEADD('DAY', -5, LOCALTIMESTAMP)),
    (3, 1, 3, 2, 2, 2399, 'Activo', 2, DATEADD('DAY', -50, LOCALTIMESTAMP)),
    (4, 2, 1, 1, 1, 3299, 'Activo', 3, DATEADD('DAY', -3, LOCALTIMESTAMP)),
    (5, 2, 4, 1, 2, 1599, 'Activo', 3, DATEADD('DAY', -35, LOCALTIMESTAMP));

INSERT INTO venta_consignacion (clienteConsignacion_id, inventarioConsignacion_id, producto_id, color_id, cantidad, precio, estado, folio, personalVenta_id, usuario_id, fecha, fecha_pago) VALUES
    (1, 2, 2, 3, 1, 2699, 'Pendiente', NULL, NULL, NULL, DATEADD('DAY', -2, LOCALTIMESTAMP), NULL),
    (1, 1, 1, 1, 1, 3299, 'Pendiente', NULL, NULL, NULL, DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    (1, 1, 1, 1, 1, 3299, 'Pagado', 'VC-000001', 2, 3, DATEADD('DAY', -15, LOCALTIMESTAMP), DATEADD('DAY', -12, LOCALTIMESTAMP)),
    (1, 3, 3, 2, 1, 2399, 'Pagado', 'VC-000001', 2, 3, DATEADD('DAY', -14, LOCALTIMESTAMP), DATEADD('DAY', -12, LOCALTIMESTAMP)),
    (2, 5, 4, 1, 1, 1599, 'Pendiente', NULL, NULL, NULL, DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    (2, 4, 1, 1, 1, 3299, 'Pagado', 'VC-000002', 3, 4, DATEADD('DAY', -9, LOCALTIMESTAMP), DATEADD('DAY', -8, LOCALTIMESTAMP));
-- Otro cobro a RC-001 (su reporte de ventas pagadas muestra dos).
INSERT INTO venta_consignacion (clienteConsignacion_id, inventarioConsignacion_id, producto_id, color_id, cantidad, precio, estado, folio, personalVenta_id, usuario_id, fecha, fecha_pago) VALUES
    (1, 2, 2, 3, 1, 2699, 'Pagado', 'VC-000003', 2, 3, DATEADD('DAY', -7, LOCALTIMESTAMP), DATEADD('DAY', -6, LOCALTIMESTAMP));

INSERT INTO pedido_consignacion (clienteConsignacion_id, producto_id, color_id, cantidad, precio, estado, cancelacion, personalVenta_id, fecha, fecha_entrega) VALUES
    (1, 5, 4, 1, 1099, 'Espera', NULL, NULL, DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    (1, 1, 3, 1, 3299, 'Espera', NULL, NULL, DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    (2, 3, 3, 1, 2399, 'Espera', NULL, NULL, DATEADD('DAY', -2, LOCALTIMESTAMP), NULL),
    (1, 4, 1, 1, 1599, 'Cancelado', 'Límite de crédito excedido', NULL, DATEADD('DAY', -6, LOCALTIMESTAMP), NULL),
    (2, 1, 1, 1, 3299, 'Entregado', NULL, 3, DATEADD('DAY', -4, LOCALTIMESTAMP), DATEADD('DAY', -3, LOCALTIMESTAMP));
-- Otro pedido a consignacion cancelado, de RN-001.
INSERT INTO pedido_consignacion (clienteConsignacion_id, producto_id, color_id, cantidad, precio, estado, cancelacion, personalVenta_id, fecha, fecha_entrega) VALUES
    (2, 9, 2, 2, 179, 'Cancelado', 'Sin existencia en almacén', NULL, DATEADD('DAY', -3, LOCALTIMESTAMP), NULL);
-- Mercancia que RC-005 ya devolvio (no ocupa nada de su limite) y pedido a consignacion de RC-004.
INSERT INTO inventario_consignacion (id, clienteConsignacion_id, producto_id, color_id, cantidad, precio, estado, personalVenta_id, fecha_entregado) VALUES
    (41, 42, 3, 2, 0, 2399, 'Devuelto', 2, DATEADD('DAY', -20, LOCALTIMESTAMP)),
    (42, 42, 9, 2, 0, 179, 'Devuelto', 2, DATEADD('DAY', -20, LOCALTIMESTAMP));
-- Mercancia de OF-001 y OF-002: tres articulos rezagados (mas de 30 dias) y lo asignado hoy.
INSERT INTO inventario_consignacion (id, clienteConsignacion_id, producto_id, color_id, cantidad, precio, estado, personalVenta_id, fecha_entregado) VALUES
    (61, 61, 2, 1, 1, 2699, 'Activo', 5, DATEADD('DAY', -45, LOCALTIMESTAMP)),
    (62, 61, 8, 1, 3, 129, 'Activo', 5, DATEADD('DAY', -38, LOCALTIMESTAMP)),
    (63, 62, 3, 3, 1, 2399, 'Activo', 5, DATEADD('DAY', -33, LOCALTIMESTAMP)),
    (64, 62, 6, 6, 5, 45, 'Activo', 5, CAST(CURRENT_DATE AS TIMESTAMP(0))),
    (65, 61, 1, 1, 1, 3299, 'Activo', 5, CAST(CURRENT_DATE AS TIMESTAMP(0)));
INSERT INTO pedido_consignacion (clienteConsignacion_id, producto_id, color_id, cantidad, precio, estado, cancelacion, personalVenta_id, fecha, fecha_entrega) VALUES
    (41, 2, 1, 1, 2699, 'Espera', NULL, NULL, DATEADD('DAY', -3, LOCALTIMESTAMP), NULL),
    (41, 8, 1, 2, 129, 'Espera', NULL, NULL, DATEADD('DAY', -3, LOCALTIMESTAMP), NULL);

-- ------------------------------------------------------------------ traspasos y garantias
INSERT INTO traspaso_pedido (folio, personalVenta_id, puntoVenta_origen, puntoVenta_destino, cliente_id, orden_id, producto_id, color_id, inventarioVenta_id, cantidad, tipo, estado, fecha_pedido, fecha_envio, fecha_recibido) VALUES
    ('T-000001', 2, 2, 3, 3, 3, 2, 1, 18, 1, 'Pedido', 'Pendiente', DATEADD('DAY', -1, LOCALTIMESTAMP), NULL, NULL),
    ('T-000002', 2, 2, 3, 6, NULL, 9, 2, 25, 2, 'Pedido', 'Pendiente', DATEADD('DAY', -1, LOCALTIMESTAMP), NULL, NULL),
    ('T-000003', 3, 3, 2, 1, 1, 8, 3, 32, 1, 'Pedido', 'Enviado', DATEADD('DAY', -2, LOCALTIMESTAMP), DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    ('T-000003', 3, 3, 2, 1, 1, 1, 1, 28, 1, 'Pedido', 'Enviado', DATEADD('DAY', -2, LOCALTIMESTAMP), DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    ('T-000004', 2, 2, 3, 3, NULL, 6, 6, 22, 5, 'Pedido', 'Recibido', DATEADD('DAY', -9, LOCALTIMESTAMP), DATEADD('DAY', -9, LOCALTIMESTAMP), DATEADD('DAY', -8, LOCALTIMESTAMP));

INSERT INTO concepto_garantia (id, nombre) VALUES
    (1, 'Pantalla dañada'), (2, 'No enciende'), (3, 'Falla de batería'), (4, 'Defecto de fábrica');

INSERT INTO garantia (tipo, cantidad, producto_id, inventarioVenta_id, personalVenta_id, cliente_id, conceptoGarantia_id, fecha) VALUES
    ('Telefono', 1, 1, 16, 2, 1, 2, DATEADD('DAY', -5, LOCALTIMESTAMP)),
    ('Accesorio', 1, 9, 25, 2, 2, 4, DATEADD('DAY', -3, LOCALTIMESTAMP)),
    ('Telefono', 1, 2, 29, 3, 3, 3, DATEADD('DAY', -2, LOCALTIMESTAMP));

-- ------------------------------------------------------------------ caja, lineas, ubicacion
INSERT INTO tipo_movimiento (id, descripcion, tipo) VALUES
    (1, 'Venta de contado', 'Entrada'), (2, 'Abono de crédito', 'Entrada'), (3, 'Depósito', 'Entrada'),
    (4, 'Gasolina', 'Salida'), (5, 'Pago a proveedor', 'Salida'), (6, 'Viáticos', 'Salida');

INSERT INTO movimiento_caja (cantidad, descripcion, usuario_id, tipoMovimiento_id, fecha) VALUES
    (10000, 'Fondo inicial', 1, 3, DATEADD('DAY', -30, LOCALTIMESTAMP)),
    (5000, 'Pago a proveedor Samsung', 1, 5, DATEADD('DAY', -4, LOCALTIMESTAMP)),
    (300, 'Enganche V-000008', 4, 2, DATEADD('DAY', -7, LOCALTIMESTAMP)),
    (1000, 'Abono V-000006', 3, 2, DATEADD('DAY', -3, LOCALTIMESTAMP)),
    (450, 'Gasolina Ruta Centro', 3, 4, DATEADD('DAY', -2, LOCALTIMESTAMP)),
    (3599, 'Venta V-000005', 3, 1, DATEADD('HOUR', -2, LOCALTIMESTAMP));

INSERT INTO carrier (id, nombre) VALUES (1, 'Telcel'), (2, 'AT&T'), (3, 'Movistar');

INSERT INTO linea (folio, digitos, monto, carrier_id, cliente_id, fecha, fecha_recarga) VALUES
    ('L-000001', '5512345678', 50, 1, 1, DATEADD('DAY', -40, LOCALTIMESTAMP), DATEADD('DAY', -35, LOCALTIMESTAMP)),
    ('L-000002', '5587654321', 100, 2, 1, DATEADD('DAY', -20, LOCALTIMESTAMP), DATEADD('DAY', -2, LOCALTIMESTAMP)),
    ('L-000003', '8112345678', 50, 1, 3, DATEADD('DAY', -60, LOCALTIMESTAMP), NULL),
    ('L-000004', '8187654321', 150, 3, 6, DATEADD('DAY', -10, LOCALTIMESTAMP), DATEADD('DAY', -1, LOCALTIMESTAMP)),
    ('L-000005', '5511122233', 50, 1, 2, DATEADD('DAY', -100, LOCALTIMESTAMP), DATEADD('DAY', -70, LOCALTIMESTAMP));
-- Otra linea rezagada de RC-001.
INSERT INTO linea (folio, digitos, monto, carrier_id, cliente_id, fecha, fecha_recarga) VALUES
    ('L-000006', '5523456789', 100, 3, 1, DATEADD('DAY', -90, LOCALTIMESTAMP), DATEADD('DAY', -45, LOCALTIMESTAMP));

INSERT INTO localizacion (personalVenta_id, latitud, longitud, fecha) VALUES
    (2, 19.4326, -99.1332, DATEADD('HOUR', -1, LOCALTIMESTAMP)),
    (2, 19.4400, -99.1400, DATEADD('MINUTE', -30, LOCALTIMESTAMP)),
    (3, 25.6866, -100.3161, DATEADD('HOUR', -2, LOCALTIMESTAMP)),
    (4, 19.4200, -99.1600, DATEADD('DAY', -1, LOCALTIMESTAMP));

-- ------------------------------------------------------------------ sesion y notificaciones
-- ruta2 tiene la sesion abierta en otro dispositivo; la de admin ya se cerro.
INSERT INTO token (id, usuario_id, token, tipo_usuario, activo, fecha) VALUES
    (1, 5, 'token-otro-dispositivo', 'Vendedor', 1, DATEADD('DAY', -1, LOCALTIMESTAMP)),
    (2, 1, 'token-antiguo', 'Administrador', 0, DATEADD('DAY', -30, LOCALTIMESTAMP));

INSERT INTO sesion (id, usuario_id, token_id, activo, fecha_inicio, fecha_fin) VALUES
    (1, 5, 1, 1, DATEADD('DAY', -1, LOCALTIMESTAMP), NULL),
    (2, 1, 2, 0, DATEADD('DAY', -30, LOCALTIMESTAMP), DATEADD('DAY', -29, LOCALTIMESTAMP));
-- RC-004 tiene la sesion abierta en su telefono.
INSERT INTO token (id, usuario_id, token, tipo_usuario, activo, fecha) VALUES
    (41, 41, 'token-donpepe', 'Cliente', 1, DATEADD('DAY', -2, LOCALTIMESTAMP));
INSERT INTO sesion (id, usuario_id, token_id, activo, fecha_inicio, fecha_fin) VALUES
    (41, 41, 41, 1, DATEADD('DAY', -2, LOCALTIMESTAMP), NULL);

INSERT INTO notificacion (titulo, notificacion, tiponotificacion, tipo_usuario, emisor, receptor, json, activo, fecha) VALUES
    ('Pedido Nuevo', 'El cliente RC-001 realizó un pedido', 'PedidoNuevo', 'Vendedor', '8', '2', NULL, 1, DATEADD('DAY', -1, LOCALTIMESTAMP)),
    ('Traspaso', 'Tiene un traspaso de Ruta Norte por recibir', 'Traspaso', 'Vendedor', '4', '2', NULL, 1, DATEADD('DAY', -1, LOCALTIMESTAMP)),
    ('Artículos rezagados', 'Hay artículos con más de 30 días en consignación', 'Caducados', 'Vendedor', '1', '2', NULL, 0, DATEADD('DAY', -3, LOCALTIMESTAMP)),
    ('Pedido Nuevo', 'El cliente RN-001 realizó un pedido', 'PedidoNuevo', 'Vendedor', '10', '3', NULL, 1, DATEADD('DAY', -1, LOCALTIMESTAMP)),
    ('Aviso de crédito', 'Tiene un saldo pendiente de $1,999.00', 'AvisoCredito', 'Cliente', '3', '9', NULL, 1, DATEADD('DAY', -2, LOCALTIMESTAMP)),
    ('Artículos nuevos', 'Ya llegó el Xiaomi Redmi 13C', 'ArticulosNuevos', 'Cliente', '1', '8', NULL, 1, DATEADD('DAY', -2, LOCALTIMESTAMP)),
    ('Crédito', 'Se registró un abono de $1,000.00 de RC-002', 'Credito', 'Administrador', '3', '1', NULL, 1, DATEADD('DAY', -3, LOCALTIMESTAMP)),
    ('Consignación', 'Nuevo pedido a consignación de RC-001', 'Consignacion', 'Administrador', '8', '1', NULL, 0, DATEADD('DAY', -1, LOCALTIMESTAMP)),
    ('Pedido Nuevo', 'Pedido a consignación del cliente RC-001', 'PedidoNuevo', 'Consignacion', '8', '0', NULL, 1, DATEADD('DAY', -1, LOCALTIMESTAMP)),
    ('Artículos rezagados', 'Hay artículos caducados en consignación', 'Caducados', 'Consignacion', '1', '0', NULL, 1, DATEADD('DAY', -2, LOCALTIMESTAMP));
-- Otra de RC-002, ya leida (su historial muestra dos).
INSERT INTO notificacion (titulo, notificacion, tiponotificacion, tipo_usuario, emisor, receptor, json, activo, fecha) VALUES
    ('¡Promoción!', 'Audífonos JBL Tune 510BT en oferta', 'ArticulosNuevos', 'Cliente', '1', '9', NULL, 0, DATEADD('DAY', -4, LOCALTIMESTAMP));

INSERT INTO version_app (identificador, version, numeroVersion) VALUES ('com.ixdavex.marqapp', '1.0', 1);
