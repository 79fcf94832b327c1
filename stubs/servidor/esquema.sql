-- Esquema del servidor de prueba (stubs/servidor), que ocupa el lugar del backend PHP de la app.
-- H2 en modo MySQL; lo carga ServidorMarqapp al arrancar, antes de datos.sql.
-- Convenciones:
--  * Las banderas son TINYINT 1/0, como en MySQL; las fechas TIMESTAMP(0) ("yyyy-MM-dd HH:mm:ss").
--  * Las columnas llevan el nombre que la app lee cuando es el mismo dato (puntoVenta_id,
--    tipoProducto_id, ...); los identificadores no distinguen mayusculas.
--  * Imagenes: la app arma HOST + url + imagen_nombre; url es "imagenes/" (las sirve el servidor).

-- ------------------------------------------------------------------ usuarios y puntos de venta
CREATE TABLE permiso (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(40) NOT NULL,              -- Administrador, Vendedor, Cliente, Consignacion
    activo TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE usuario (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(100) NOT NULL,
    telefono VARCHAR(15),
    email VARCHAR(100),
    nick VARCHAR(40) NOT NULL UNIQUE,
    pass VARCHAR(100) NOT NULL,               -- lo que el usuario escribe al entrar
    permiso_id INT NOT NULL REFERENCES permiso(id),
    imagen_nombre VARCHAR(100),
    url VARCHAR(100),
    activo TINYINT NOT NULL DEFAULT 1,
    fecha_registro TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

CREATE TABLE tipo_punto_venta (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tipo VARCHAR(40) NOT NULL                 -- Oficina, Ruta, Tienda
);

CREATE TABLE punto_venta (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL,
    abreviatura VARCHAR(5) NOT NULL UNIQUE,   -- LJ y LZ: RutaActivity oculta el reporte de lineas
    tipoPuntoVenta_id INT NOT NULL REFERENCES tipo_punto_venta(id),
    activo TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE asignacion (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(40) NOT NULL,              -- Encargado (ve la bolsa de comisiones), Repartidor
    activo TINYINT NOT NULL DEFAULT 1
);

-- Personal de venta: vendedores de ruta, encargados, consignacion y el almacen.
CREATE TABLE personal_venta (
    id INT AUTO_INCREMENT PRIMARY KEY,
    usuario_id INT NOT NULL REFERENCES usuario(id),
    puntoVenta_id INT NOT NULL REFERENCES punto_venta(id),
    asignacion_id INT NOT NULL REFERENCES asignacion(id),
    activo TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE region (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL
);

CREATE TABLE ciudad (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL,
    region_id INT NOT NULL REFERENCES region(id),
    fecha_registro TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

CREATE TABLE cliente (
    id INT AUTO_INCREMENT PRIMARY KEY,
    usuario_id INT NOT NULL UNIQUE REFERENCES usuario(id),
    clave_cliente VARCHAR(10) NOT NULL,       -- "001", unica en su punto de venta (se muestra AB-001)
    puntoVenta_id INT NOT NULL REFERENCES punto_venta(id),
    ciudad_id INT NOT NULL REFERENCES ciudad(id),
    direccion VARCHAR(200),
    promedio INT NOT NULL DEFAULT 0,
    credito TINYINT NOT NULL DEFAULT 0,       -- "estado": 1 = puede comprar a credito
    fecha_registro TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    UNIQUE (puntoVenta_id, clave_cliente)
);

-- Pre-registro con codigo de verificacion (ClienteSinCuentaActivity); el codigo vale 3 dias.
CREATE TABLE cliente_potencial (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(100),
    telefono VARCHAR(15),
    direccion VARCHAR(200),
    email VARCHAR(100),
    codigo VARCHAR(10) NOT NULL,              -- "M-123456"
    puntoVenta_id INT,
    ciudad_id INT,
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    registrado TINYINT NOT NULL DEFAULT 0     -- 1 cuando ya se creo la cuenta
);

-- Clientes que venden a consignacion (la app los llama "vendedores"; su id es vendedor_id).
CREATE TABLE cliente_consignacion (
    id INT AUTO_INCREMENT PRIMARY KEY,
    cliente_id INT NOT NULL UNIQUE REFERENCES cliente(id),
    activo TINYINT NOT NULL DEFAULT 1,
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

-- Limite de credito a consignacion (en pesos); vale el renglon activo.
CREATE TABLE limite (
    id INT AUTO_INCREMENT PRIMARY KEY,
    clienteConsignacion_id INT NOT NULL REFERENCES cliente_consignacion(id),
    cantidad DECIMAL(12,2) NOT NULL,
    activo TINYINT NOT NULL DEFAULT 1,
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

-- ------------------------------------------------------------------ catalogo e inventario
CREATE TABLE tipo_producto (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(40) NOT NULL               -- Telefono, Chip, Accesorio, Kit
);

CREATE TABLE categoria_producto (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(40) NOT NULL,              -- "Teléfono" y "Chip" los compara la app tal cual
    tipoProducto_id INT NOT NULL REFERENCES tipo_producto(id)
);

CREATE TABLE color (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(40) NOT NULL,
    hexadecimal VARCHAR(9) NOT NULL           -- "#000000"
);

CREATE TABLE producto (
    id INT AUTO_INCREMENT PRIMARY KEY,
    codigo VARCHAR(30) NOT NULL,
    marca VARCHAR(60) NOT NULL,
    modelo VARCHAR(60) NOT NULL,
    categoriaProducto_id INT NOT NULL REFERENCES categoria_producto(id),
    tipo VARCHAR(20),                         -- telefonos: "Telcel" (kit) o "Libre"
    producto_modelo INT NOT NULL DEFAULT 0,
    precio_factura DECIMAL(12,2) NOT NULL,    -- costo
    precio_minimo DECIMAL(12,2) NOT NULL,     -- precio de venta
    precio_consignacion DECIMAL(12,2) NOT NULL,
    promocion VARCHAR(100),                   -- imagen de la promocion (misma url) o NULL
    imagen_nombre VARCHAR(100),
    url VARCHAR(100),
    fecha_alta TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    activo TINYINT NOT NULL DEFAULT 1
);

CREATE TABLE caracteristica (
    id INT AUTO_INCREMENT PRIMARY KEY,
    producto_id INT NOT NULL REFERENCES producto(id),
    nombre VARCHAR(60) NOT NULL,
    descripcion VARCHAR(200) NOT NULL
);

-- Existencias por usuario y color (inventarioVenta). El usuario 2 es el Almacen ("Oficina").
CREATE TABLE inventario_venta (
    id INT AUTO_INCREMENT PRIMARY KEY,
    usuario_id INT NOT NULL REFERENCES usuario(id),
    producto_id INT NOT NULL REFERENCES producto(id),
    color_id INT NOT NULL REFERENCES color(id),
    cantidad INT NOT NULL DEFAULT 0,
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    UNIQUE (usuario_id, producto_id, color_id)
);

-- Apartado de existencias mientras el vendedor arma una venta (stock/IndexStock.php).
CREATE TABLE tiempo_venta (
    id INT AUTO_INCREMENT PRIMARY KEY,
    llave VARCHAR(40) NOT NULL UNIQUE,        -- "key" que recibe la app
    personalVenta_id INT NOT NULL REFERENCES personal_venta(id),
    fecha_inicio TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    activo TINYINT NOT NULL DEFAULT 1
);

-- ------------------------------------------------------------------ pedidos, ventas y creditos
-- Un renglon por pedido (de un cliente, o de una ruta al almacen) o venta (de un vendedor).
CREATE TABLE orden (
    id INT AUTO_INCREMENT PRIMARY KEY,
    folio VARCHAR(30) NOT NULL,
    cliente_id INT REFERENCES cliente(id),    -- NULL: pedido de la ruta al almacen
    puntoVenta_id INT NOT NULL REFERENCES punto_venta(id),
    personalVenta_id INT REFERENCES personal_venta(id),  -- quien vendio o entrego
    usuario_id INT REFERENCES usuario(id),               -- quien la registro
    tipo VARCHAR(10) NOT NULL,                -- Pedido, Venta
    tipo_venta VARCHAR(15) NOT NULL,          -- Contado, Credito, Consignacion
    estado VARCHAR(15) NOT NULL,              -- Espera, Entregado, Cancelado
    total DECIMAL(12,2) NOT NULL DEFAULT 0,
    descripcion VARCHAR(200),                 -- motivo de cancelacion
    comision_pagada TINYINT NOT NULL DEFAULT 0,
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    fecha_entrega TIMESTAMP(0)
);

CREATE TABLE orden_detalle (
    id INT AUTO_INCREMENT PRIMARY KEY,
    orden_id INT NOT NULL REFERENCES orden(id),
    producto_id INT NOT NULL REFERENCES producto(id),
    color_id INT NOT NULL REFERENCES color(id),
    inventarioVenta_id INT REFERENCES inventario_venta(id),
    cantidad INT NOT NULL,
    precio DECIMAL(12,2) NOT NULL,            -- precio unitario
    comision DECIMAL(12,2) NOT NULL DEFAULT 0, -- comision del renglon (total)
    tipo VARCHAR(15) NOT NULL DEFAULT 'Contado',
    estado VARCHAR(15) NOT NULL DEFAULT 'Espera'
);

-- Abonos a las ordenes a credito (el enganche de la venta tambien es un abono).
CREATE TABLE abono (
    id INT AUTO_INCREMENT PRIMARY KEY,
    orden_id INT NOT NULL REFERENCES orden(id),
    cliente_id INT NOT NULL REFERENCES cliente(id),
    cantidad DECIMAL(12,2) NOT NULL,
    personalVenta_id INT REFERENCES personal_venta(id),
    usuario_id INT REFERENCES usuario(id),
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

-- ------------------------------------------------------------------ consignacion
-- Pedidos a consignacion por entregar (asignacion_id en la app).
CREATE TABLE pedido_consignacion (
    id INT AUTO_INCREMENT PRIMARY KEY,
    clienteConsignacion_id INT NOT NULL REFERENCES cliente_consignacion(id),
    producto_id INT NOT NULL REFERENCES producto(id),
    color_id INT NOT NULL REFERENCES color(id),
    cantidad INT NOT NULL,
    precio DECIMAL(12,2) NOT NULL,
    estado VARCHAR(15) NOT NULL DEFAULT 'Espera',  -- Espera, Entregado, Cancelado
    cancelacion VARCHAR(200),
    personalVenta_id INT REFERENCES personal_venta(id),  -- quien lo entrego
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    fecha_entrega TIMESTAMP(0)
);

-- Mercancia en manos del cliente de consignacion; "caducado" cuando lleva mas de 30 dias.
CREATE TABLE inventario_consignacion (
    id INT AUTO_INCREMENT PRIMARY KEY,
    clienteConsignacion_id INT NOT NULL REFERENCES cliente_consignacion(id),
    producto_id INT NOT NULL REFERENCES producto(id),
    color_id INT NOT NULL REFERENCES color(id),
    cantidad INT NOT NULL,
    precio DECIMAL(12,2) NOT NULL,
    estado VARCHAR(20) NOT NULL DEFAULT 'Activo',
    personalVenta_id INT REFERENCES personal_venta(id),
    fecha_entregado TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

-- Ventas que hace el cliente de consignacion; Pendiente hasta que la ruta cobra (Pagado).
CREATE TABLE venta_consignacion (
    id INT AUTO_INCREMENT PRIMARY KEY,
    clienteConsignacion_id INT NOT NULL REFERENCES cliente_consignacion(id),
    inventarioConsignacion_id INT REFERENCES inventario_consignacion(id),
    producto_id INT NOT NULL REFERENCES producto(id),
    color_id INT NOT NULL REFERENCES color(id),
    cantidad INT NOT NULL,
    precio DECIMAL(12,2) NOT NULL,
    estado VARCHAR(15) NOT NULL DEFAULT 'Pendiente',  -- Pendiente, Pagado
    folio VARCHAR(30),
    personalVenta_id INT REFERENCES personal_venta(id),  -- quien cobro
    usuario_id INT REFERENCES usuario(id),
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    fecha_pago TIMESTAMP(0)
);

-- Lo que un cliente de consignacion tiene comprometido: mercancia, ventas sin cobrar y pedidos.
CREATE VIEW saldo_consignacion AS
SELECT cc.id AS clienteConsignacion_id, cc.cliente_id, cc.activo,
       COALESCE((SELECT SUM(l.cantidad) FROM limite l
                 WHERE l.clienteConsignacion_id = cc.id AND l.activo = 1), 0) AS limite,
       COALESCE((SELECT SUM(i.cantidad * i.precio) FROM inventario_consignacion i
                 WHERE i.clienteConsignacion_id = cc.id), 0)
     + COALESCE((SELECT SUM(v.cantidad * v.precio) FROM venta_consignacion v
                 WHERE v.clienteConsignacion_id = cc.id AND v.estado = 'Pendiente'), 0)
     + COALESCE((SELECT SUM(p.cantidad * p.precio) FROM pedido_consignacion p
                 WHERE p.clienteConsignacion_id = cc.id AND p.estado = 'Espera'), 0) AS total
FROM cliente_consignacion cc;

-- ------------------------------------------------------------------ traspasos y garantias
-- Traspasos entre puntos de venta, un renglon por articulo; el folio agrupa un envio.
CREATE TABLE traspaso_pedido (
    id INT AUTO_INCREMENT PRIMARY KEY,
    folio VARCHAR(30) NOT NULL,
    personalVenta_id INT NOT NULL REFERENCES personal_venta(id),  -- quien entrega
    puntoVenta_origen INT NOT NULL REFERENCES punto_venta(id),
    puntoVenta_destino INT NOT NULL REFERENCES punto_venta(id),
    cliente_id INT REFERENCES cliente(id),    -- cliente cuyo pedido lo pide (clave)
    orden_id INT REFERENCES orden(id),
    producto_id INT NOT NULL REFERENCES producto(id),
    color_id INT NOT NULL REFERENCES color(id),
    inventarioVenta_id INT REFERENCES inventario_venta(id),
    cantidad INT NOT NULL,
    tipo VARCHAR(20) NOT NULL DEFAULT 'Pedido',
    estado VARCHAR(15) NOT NULL DEFAULT 'Pendiente',  -- Pendiente, Enviado, Recibido
    fecha_pedido TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    fecha_envio TIMESTAMP(0),
    fecha_recibido TIMESTAMP(0)
);

CREATE TABLE concepto_garantia (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL
);

CREATE TABLE garantia (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tipo VARCHAR(20) NOT NULL,
    cantidad INT NOT NULL,
    producto_id INT NOT NULL REFERENCES producto(id),
    inventarioVenta_id INT REFERENCES inventario_venta(id),
    personalVenta_id INT NOT NULL REFERENCES personal_venta(id),
    cliente_id INT REFERENCES cliente(id),
    conceptoGarantia_id INT NOT NULL REFERENCES concepto_garantia(id),
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

-- ------------------------------------------------------------------ caja, lineas, ubicacion
CREATE TABLE tipo_movimiento (
    id INT AUTO_INCREMENT PRIMARY KEY,
    descripcion VARCHAR(60) NOT NULL,
    tipo VARCHAR(10) NOT NULL                 -- Entrada, Salida
);

CREATE TABLE movimiento_caja (
    id INT AUTO_INCREMENT PRIMARY KEY,
    cantidad DECIMAL(12,2) NOT NULL,
    descripcion VARCHAR(200),
    usuario_id INT NOT NULL REFERENCES usuario(id),
    tipoMovimiento_id INT NOT NULL REFERENCES tipo_movimiento(id),
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

CREATE TABLE carrier (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(40) NOT NULL
);

-- Lineas (chips) activadas por los clientes y su ultima recarga.
CREATE TABLE linea (
    id INT AUTO_INCREMENT PRIMARY KEY,
    folio VARCHAR(30) NOT NULL,
    digitos VARCHAR(15) NOT NULL,
    monto DECIMAL(12,2) NOT NULL DEFAULT 0,
    carrier_id INT NOT NULL REFERENCES carrier(id),
    cliente_id INT NOT NULL REFERENCES cliente(id),
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    fecha_recarga TIMESTAMP(0)
);

CREATE TABLE localizacion (
    id INT AUTO_INCREMENT PRIMARY KEY,
    personalVenta_id INT NOT NULL REFERENCES personal_venta(id),
    latitud DOUBLE NOT NULL,
    longitud DOUBLE NOT NULL,
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

-- ------------------------------------------------------------------ sesion y notificaciones
-- Token de notificaciones de un dispositivo (uno por usuario, dispositivo y tipo de usuario).
CREATE TABLE token (
    id INT AUTO_INCREMENT PRIMARY KEY,
    usuario_id INT NOT NULL REFERENCES usuario(id),
    token VARCHAR(255),
    tipo_usuario VARCHAR(20) NOT NULL,        -- Cliente, Vendedor, Administrador, Consignacion
    activo TINYINT NOT NULL DEFAULT 1,
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

CREATE TABLE sesion (
    id INT AUTO_INCREMENT PRIMARY KEY,
    usuario_id INT NOT NULL REFERENCES usuario(id),
    token_id INT NOT NULL REFERENCES token(id),
    activo TINYINT NOT NULL DEFAULT 1,
    fecha_inicio TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP,
    fecha_fin TIMESTAMP(0)
);

-- receptor: Vendedor -> id del punto de venta; Cliente, Administrador -> id del usuario;
-- Consignacion -> "0" (todos). emisor: id del usuario que la envia.
CREATE TABLE notificacion (
    id INT AUTO_INCREMENT PRIMARY KEY,
    titulo VARCHAR(100) NOT NULL,
    notificacion VARCHAR(500) NOT NULL,
    tiponotificacion VARCHAR(40) NOT NULL,    -- PedidoNuevo, Traspaso, Credito, CerrarSesion, ...
    tipo_usuario VARCHAR(20),
    emisor VARCHAR(20),
    receptor VARCHAR(20),
    json VARCHAR(4000),                       -- datos que acompanan la notificacion
    activo TINYINT NOT NULL DEFAULT 1,        -- 1 = sin leer
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

-- Correos que "envia" el servidor (credenciales, codigos de verificacion).
CREATE TABLE correo (
    id INT AUTO_INCREMENT PRIMARY KEY,
    usuario_id INT REFERENCES usuario(id),
    correo VARCHAR(100) NOT NULL,
    asunto VARCHAR(100) NOT NULL,
    mensaje VARCHAR(1000) NOT NULL,
    fecha TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP
);

-- Version publicada de la app (ObtenerVersion.php); debe igualar versionName/versionCode.
CREATE TABLE version_app (
    id INT AUTO_INCREMENT PRIMARY KEY,
    identificador VARCHAR(100) NOT NULL UNIQUE,
    version VARCHAR(20) NOT NULL,
    numeroVersion INT NOT NULL
);
