/*
 * Rutas del servidor de prueba que llaman las pantallas del Cliente y del cliente sin cuenta; forman parte de la
 * tabla unica de Rutas.tabla(), con sus mismas formas de respuesta.
 * Algunas las llaman tambien otros roles con el mismo DAO (catalogo, detalles de pedido, creditos,
 * consignacion, reporte de lineas, historial de notificaciones); responden lo que leen todos.
 */
package servidor;

import static servidor.Rutas.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RutasCliente {

    /** Un articulo del catalogo con la existencia del usuario que surte (el Almacen, "Oficina"). */
    private static final String ARTICULO = """
            SELECT p.imagen_nombre, p.url, t.id AS tipoProducto_id, t.nombre AS tipoProducto_nombre,
                   c.id AS categoriaProducto_id, c.nombre AS categoriaProducto_nombre, p.id AS producto_id, p.codigo,
                   p.marca, p.modelo, p.precio_minimo, p.promocion, p.tipo, p.producto_modelo, p.precio_consignacion,
                   COALESCE((SELECT SUM(iv.cantidad) FROM inventario_venta iv
                             WHERE iv.producto_id = p.id AND iv.usuario_id = ?), 0) AS cantidad
            FROM producto p
            JOIN categoria_producto c ON c.id = p.categoriaProducto_id
            JOIN tipo_producto t ON t.id = c.tipoProducto_id
            WHERE p.activo = 1 AND
            """;

    /** Articulo nuevo o en promocion, uno por color en existencia (notificaciones del cliente). */
    private static final String ARTICULO_NUEVO = """
            SELECT p.imagen_nombre, p.url AS imagen_url, t.nombre AS tipoProducto_nombre,
                   c.nombre AS categoriaProducto_nombre, p.id, co.nombre AS color_nombre, co.hexadecimal,
                   p.marca, p.modelo, iv.cantidad, p.precio_consignacion AS precioConsigna,
                   p.precio_minimo AS precioMinimo
            FROM inventario_venta iv
            JOIN producto p ON p.id = iv.producto_id
            JOIN categoria_producto c ON c.id = p.categoriaProducto_id
            JOIN tipo_producto t ON t.id = c.tipoProducto_id
            JOIN color co ON co.id = iv.color_id
            """;

    /** Renglones de una orden (pedido o venta). */
    private static final String DETALLE_ORDEN = """
            SELECT p.imagen_nombre, p.url, co.id AS color_id, co.nombre AS color_nombre, co.hexadecimal,
                   t.nombre AS tipoProducto_nombre, c.nombre AS categoria_nombre, p.id AS producto_id, p.codigo,
                   p.marca, p.modelo, d.cantidad, d.precio, d.cantidad * d.precio AS total, d.estado,
                   p.precio_minimo AS precioInventario,
                   COALESCE(d.inventarioVenta_id,
                            (SELECT MIN(iv.id) FROM inventario_venta iv
                             JOIN personal_venta pe ON pe.usuario_id = iv.usuario_id
                             WHERE pe.puntoVenta_id = o.puntoVenta_id AND iv.producto_id = d.producto_id
                               AND iv.color_id = d.color_id), 0) AS inventarioVenta
            FROM orden_detalle d
            JOIN orden o ON o.id = d.orden_id
            JOIN producto p ON p.id = d.producto_id
            JOIN categoria_producto c ON c.id = p.categoriaProducto_id
            JOIN tipo_producto t ON t.id = c.tipoProducto_id
            JOIN color co ON co.id = d.color_id
            WHERE d.orden_id = ?
            ORDER BY d.id
            """;

    /** Ventas de un cliente de consignacion (cliente_id del cliente) en un estado. */
    private static final String VENTA_CONSIGNACION = """
            SELECT p.imagen_nombre, p.url AS imagen_url, t.id AS tipoProducto_id, c.id AS categoriaProducto_id,
                   c.nombre AS categoriaProducto_nombre, co.id AS color_id, co.nombre AS color, co.hexadecimal,
                   p.marca, p.modelo, v.cantidad, v.precio, v.cantidad * v.precio AS total, v.fecha,
                   p.id AS producto_id, v.id AS ventaconsignacion_id, p.tipo
            FROM venta_consignacion v
            JOIN cliente_consignacion cc ON cc.id = v.clienteConsignacion_id
            JOIN producto p ON p.id = v.producto_id
            JOIN categoria_producto c ON c.id = p.categoriaProducto_id
            JOIN tipo_producto t ON t.id = c.tipoProducto_id
            JOIN color co ON co.id = v.color_id
            WHERE cc.cliente_id = ? AND v.estado = ?
            """;

    /** Lo que un cliente debe de sus ordenes a credito entregadas. */
    private static final String ADEUDO = """
            SELECT COALESCE(SUM(o.total - COALESCE((SELECT SUM(a.cantidad) FROM abono a WHERE a.orden_id = o.id), 0)), 0)
            FROM orden o
            WHERE o.cliente_id = ? AND o.tipo_venta = 'Credito' AND o.estado = 'Entregado'
            """;

    /** Dias desde la ultima recarga (o desde la activacion si no hay recarga). */
    private static final String DIAS_LINEA = "DATEDIFF('DAY', COALESCE(l.fecha_recarga, l.fecha), LOCALTIMESTAMP)";

    private RutasCliente() {
    }

    static void agregar(Map<String, Ruta> t) {
        // ------------------------------------------------------------ inicio
        t.put(V + "ventas/vista/Reportes/cliente/bolsaAdeudoCliente.php",
                (s, bd) -> objeto("response", "1", "data", bd.valor(ADEUDO, s.p("cliente_id"))));

        // ------------------------------------------------------------ catalogo (ArticuloDAO)
        // puntoVenta="Oficina": surte el Almacen. Los de pedidos muestran solo lo que hay en
        // existencia; los de administracion (tambien el catalogo sin cuenta) todo lo activo.
        String telefonos = "c.nombre = 'Teléfono'";
        String accesorios = "t.nombre = 'Accesorio'";
        t.put(VM + "ventas/vista/Articulo/listarTelefonosPedidos.php",
                (s, bd) -> arreglo(articulos(bd, almacen(bd, s.p("puntoVenta")), telefonos, true)));
        t.put(VM + "ventas/vista/Articulo/listarAccesoriosPedidos.php",
                (s, bd) -> arreglo(articulos(bd, almacen(bd, s.p("puntoVenta")), accesorios, true)));
        t.put(VM + "ventas/vista/Articulo/listarTelefonosAdministracion.php",
                (s, bd) -> arreglo(articulos(bd, almacen(bd, s.p("puntoVenta")), telefonos, false)));
        t.put(VM + "ventas/vista/Articulo/listarAccesoriosAdministracion.php",
                (s, bd) -> arreglo(articulos(bd, almacen(bd, s.p("puntoVenta")), accesorios, false)));
        // usuario_id: de quien son las existencias (el cliente manda el Almacen, 2; el catalogo de
        // la ruta y el inventario por vendedor del administrador, el suyo: ArticuloDAO.listarArticuloColor).
        t.put(VM + "ventas/vista/Articulo/listarChips.php",
                (s, bd) -> arreglo(articulos(bd, s.p("usuario_id"), "c.nombre = 'Chip'", false)));
        t.put(VM + "dao/ruta/catalogo/consultaCaracteristica.php",
                lista("SELECT nombre, descripcion FROM caracteristica WHERE producto_id = ? ORDER BY id", "producto"));

        // ------------------------------------------------------------ pedido del cliente
        // json=[{producto_id,cantidad,precioFinal,tipoProducto,categoriaProducto,color_id}]: un
        // pedido en espera para el punto de venta del cliente; cliente_id 0 es el pedido de la ruta
        // al almacen (CarritoPedidos), sin cliente.
        t.put(VM + "ventas/vista/Pedido/pedidosATC.php", (s, bd) -> {
            JsonElement json = s.json("json");
            if (!json.isJsonArray() || json.getAsJsonArray().isEmpty()) {
                return objeto("response", 0, "message", "El pedido no tiene artículos");
            }
            String cliente = "0".equals(s.p("cliente_id")) ? null : s.p("cliente_id");
            long orden = bd.insertar("""
                    INSERT INTO orden (folio, cliente_id, puntoVenta_id, usuario_id, tipo, tipo_venta, estado)
                    VALUES (?, ?, ?, (SELECT usuario_id FROM cliente WHERE id = ?), 'Pedido', 'Contado', 'Espera')
                    """, s.p("folio"), cliente, s.p("puntoVenta_id"), cliente);
            for (JsonElement linea : json.getAsJsonArray()) {
                bd.insertar("""
                        INSERT INTO orden_detalle (orden_id, producto_id, color_id, cantidad, precio)
                        VALUES (?, ?, ?, ?, ?)
                        """, orden, Solicitud.texto(linea, "producto_id"), Solicitud.texto(linea, "color_id"),
                        Solicitud.texto(linea, "cantidad"), Solicitud.texto(linea, "precioFinal"));
            }
            bd.ejecutar("UPDATE orden SET total = (SELECT SUM(cantidad * precio) FROM orden_detalle WHERE orden_id = ?) WHERE id = ?",
                    orden, orden);
            return objeto("response", 1, "message", "Se registró el pedido " + s.p("folio"));
        });
        // notificacion={mensaje,titulo,tipoUsuario,tipoNotificacion,receptor,emisor}: queda en el
        // historial del receptor.
        t.put(VM + "ventas/vista/Notificaciones/EnviaNotificacionNormal.php", (s, bd) -> {
            bd.insertar("""
                    INSERT INTO notificacion (titulo, notificacion, tiponotificacion, tipo_usuario, emisor, receptor)
                    VALUES (?, ?, ?, ?, ?, ?)
                    """, s.campo("notificacion", "titulo"), s.campo("notificacion", "mensaje"),
                    s.campo("notificacion", "tipoNotificacion"), s.campo("notificacion", "tipoUsuario"),
                    s.campo("notificacion", "emisor"), s.campo("notificacion", "receptor"));
            return objeto("response", 1, "message", "Notificación enviada");
        });

        // ------------------------------------------------------------ pedidos y compras
        t.put(VA + "ventas/vista/Reportes/cliente/listarPedidos.php", lista("""
                SELECT o.id, o.folio, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, o.fecha, o.total, o.estado
                FROM orden o
                JOIN cliente c ON c.id = o.cliente_id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                WHERE o.cliente_id = ? AND o.tipo = 'Pedido'
                ORDER BY o.fecha DESC, o.id DESC
                """, "cliente_id"));
        // Los mismos renglones para PedidoDAO (VentasAppV) y ReporteDAO (VentasV).
        t.put(VA + "ventas/vista/Reportes/ruta/detallesPedido.php", lista(DETALLE_ORDEN, "orden_id"));
        t.put(V + "ventas/vista/Reportes/ruta/detallesPedido.php", lista(DETALLE_ORDEN, "orden_id"));
        // Pedidos a consignacion del cliente (cliente_id del cliente).
        t.put(VA + "ventas/vista/Reportes/detallesPedidoCliente.php", lista("""
                SELECT p.imagen_nombre, p.url AS imagen_url, t.nombre AS tipoProducto_nombre, co.nombre AS color,
                       co.hexadecimal, c.nombre AS categoriaProducto_nombre, p.marca, p.modelo, pc.cantidad,
                       pc.precio, pc.cantidad * pc.precio AS total, pc.fecha, p.id AS producto_id,
                       pc.id AS asignacion_id, pc.estado
                FROM pedido_consignacion pc
                JOIN cliente_consignacion cc ON cc.id = pc.clienteConsignacion_id
                JOIN producto p ON p.id = pc.producto_id
                JOIN categoria_producto c ON c.id = p.categoriaProducto_id
                JOIN tipo_producto t ON t.id = c.tipoProducto_id
                JOIN color co ON co.id = pc.color_id
                WHERE cc.cliente_id = ?
                ORDER BY pc.fecha DESC, pc.id DESC
                """, "cliente_id"));
        // Compras entregadas entre dos fechas "yyyy/M/d" (ambas incluidas).
        t.put(V + "ventas/vista/Reportes/ruta/ListarVentasCliente.php", (s, bd) -> objeto("response", "1", "data", bd.filas("""
                SELECT o.cliente_id, CONCAT(o.tipo, ' ', o.tipo_venta) AS tipo_venta, o.id, o.folio,
                       CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, o.fecha, o.total,
                       COALESCE(a.nombre, '') AS tipo_personal
                FROM orden o
                JOIN cliente c ON c.id = o.cliente_id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                LEFT JOIN personal_venta pe ON pe.id = o.personalVenta_id
                LEFT JOIN asignacion a ON a.id = pe.asignacion_id
                WHERE o.cliente_id = ? AND o.estado = 'Entregado'
                  AND o.fecha >= PARSEDATETIME(?, 'yyyy/M/d')
                  AND o.fecha < DATEADD('DAY', 1, PARSEDATETIME(?, 'yyyy/M/d'))
                ORDER BY o.fecha DESC, o.id DESC
                """, s.p("cliente_id"), s.p("fechaInicial"), s.p("fechaFinal"))));

        // ------------------------------------------------------------ creditos
        t.put(V + "ventas/vista/Credito/Creditoscliente.php", (s, bd) -> objeto("response", 1, "data", bd.filas("""
                SELECT o.id, o.folio, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, o.fecha, o.total,
                       COALESCE(SUM(a.cantidad), 0) AS abono,
                       o.total - COALESCE(SUM(a.cantidad), 0) AS adeudo,
                       CASE WHEN o.total - COALESCE(SUM(a.cantidad), 0) <= 0 THEN 'Pagado' ELSE 'Pendiente' END AS estado,
                       DATEDIFF('DAY', o.fecha, LOCALTIMESTAMP) AS dias
                FROM orden o
                JOIN cliente c ON c.id = o.cliente_id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                LEFT JOIN abono a ON a.orden_id = o.id
                WHERE o.cliente_id = ? AND o.tipo_venta = 'Credito' AND o.estado = 'Entregado'
                GROUP BY o.id, o.folio, pv.abreviatura, c.clave_cliente, o.fecha, o.total
                ORDER BY o.fecha DESC
                """, s.p("cliente_id"))));
        t.put(V + "ventas/vista/Credito/Abonos.php", (s, bd) -> objeto("response", 1, "data",
                bd.filas("SELECT cantidad, fecha FROM abono WHERE orden_id = ? ORDER BY fecha, id", s.p("orden_id"))));
        // json=[venta, [renglones]] de la notificacion VentaCredito: los renglones como estan en el
        // inventario apartado; "0" si el apartado (key) ya no esta vigente.
        t.put(VM + "ventas/vista/Ventas/DetallesCreditoEspera.php", (s, bd) -> {
            String key = s.campo("json", 0, "key");
            JsonElement renglones = s.json("json").isJsonArray() && s.json("json").getAsJsonArray().size() > 1
                    ? s.json("json").getAsJsonArray().get(1) : new JsonArray();
            if (key == null || bd.valor("SELECT id FROM tiempo_venta WHERE llave = ? AND activo = 1", key) == null
                    || !renglones.isJsonArray()) {
                return objeto("response", "0", "message", "La venta ya no está en espera");
            }
            List<Map<String, String>> data = new ArrayList<>();
            for (JsonElement r : renglones.getAsJsonArray()) {
                Map<String, String> fila = bd.fila("""
                        SELECT c.nombre AS categoriaProducto, p.id AS producto_id, p.imagen_nombre AS imagen, p.url,
                               p.marca, p.modelo, CAST(? AS VARCHAR) AS precioFinal, CAST(? AS VARCHAR) AS cantidad,
                               CAST(? AS VARCHAR) AS personalVenta_id,
                               co.id AS color_id, co.nombre AS color, co.hexadecimal, iv.id AS inventarioVenta_id
                        FROM inventario_venta iv
                        JOIN producto p ON p.id = iv.producto_id
                        JOIN categoria_producto c ON c.id = p.categoriaProducto_id
                        JOIN color co ON co.id = iv.color_id
                        WHERE iv.id = ?
                        """, Solicitud.texto(r, "precioFinal"), Solicitud.texto(r, "cantidad"),
                        Solicitud.texto(r, "personalVenta_id"), Solicitud.texto(r, "inventarioVenta_id"));
                if (fila != null) {
                    data.add(fila);
                }
            }
            return objeto("response", "1", "data", data);
        });

        // ------------------------------------------------------------ notificaciones
        t.put(VM + "ventas/vista/Productos/ProductosNuevos.php", (s, bd) -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, String> fila : bd.filas(ARTICULO_NUEVO + """
                    WHERE iv.usuario_id = ? AND iv.cantidad > 0 AND p.activo = 1
                      AND (p.promocion IS NOT NULL OR p.fecha_alta >= DATEADD('DAY', -7, LOCALTIMESTAMP))
                    ORDER BY p.fecha_alta DESC, iv.id
                    """, almacen(bd, null))) {
                data.add(conCaracteristicas(bd, fila));
            }
            return objeto("response", 1, "data", data);
        });
        // inventarioVenta_id: el renglon del Almacen que llego (notificacion "Almacen").
        t.put(VM + "ventas/vista/Productos/DatosProductoNuevo.php", (s, bd) -> {
            Map<String, String> fila = bd.fila(ARTICULO_NUEVO + " WHERE iv.id = ?", s.p("inventarioVenta_id"));
            return fila == null
                    ? objeto("response", 0, "message", "El artículo no existe")
                    : objeto("response", 1, "data", conCaracteristicas(bd, fila));
        });
        // emisor: el usuario que consulta. Cliente y Administrador reciben por su usuario,
        // Vendedor por su punto de venta, Consignacion y los administradores tambien por "0".
        t.put(VM + "ventas/vista/Notificaciones/historialNotificaciones.php", (s, bd) -> {
            String usuario = s.p("emisor");
            return "[" + objeto("response", 1, "data", bd.filas("""
                    SELECT n.id, n.titulo, n.notificacion, n.tiponotificacion, n.fecha, n.emisor, n.receptor, n.activo
                    FROM notificacion n
                    WHERE (n.tipo_usuario = 'Cliente' AND n.receptor = ?
                           AND EXISTS (SELECT 1 FROM cliente c WHERE c.usuario_id = ?))
                       OR (n.tipo_usuario = 'Vendedor' AND n.receptor IN
                           (SELECT CAST(pe.puntoVenta_id AS VARCHAR) FROM personal_venta pe
                            WHERE pe.usuario_id = ? AND pe.activo = 1))
                       OR (n.tipo_usuario = 'Administrador' AND n.receptor IN (?, '0')
                           AND EXISTS (SELECT 1 FROM usuario u JOIN permiso p ON p.id = u.permiso_id
                                       WHERE u.id = ? AND p.nombre = 'Administrador'))
                       OR (n.tipo_usuario = 'Consignacion' AND n.receptor = '0'
                           AND EXISTS (SELECT 1 FROM usuario u JOIN permiso p ON p.id = u.permiso_id
                                       WHERE u.id = ? AND p.nombre = 'Consignacion'))
                    ORDER BY n.fecha DESC, n.id DESC
                    """, usuario, usuario, usuario, usuario, usuario, usuario)) + "]";
        });
        // json=[{idNotificacion,activo}]
        t.put(VM + "ventas/vista/Notificaciones/activarDesactivarNotificacion.php", (s, bd) -> {
            int cambios = 0;
            JsonElement json = s.json("json");
            if (json.isJsonArray()) {
                for (JsonElement n : json.getAsJsonArray()) {
                    cambios += bd.ejecutar("UPDATE notificacion SET activo = ? WHERE id = ?",
                            Solicitud.texto(n, "activo"), Solicitud.texto(n, "idNotificacion"));
                }
            }
            return objeto("response", cambios > 0 ? 1 : 0, "message", "Notificaciones actualizadas");
        });

        // ------------------------------------------------------------ consignacion del cliente
        // cliente_id del cliente; vendedor_id (su id de consignacion) es null si no la tiene.
        t.put(V + "consignacion/vista/Vendedor/ValidarVendedor.php", lista("""
                SELECT s.clienteConsignacion_id AS vendedor_id, s.total, s.limite
                FROM cliente c LEFT JOIN saldo_consignacion s ON s.cliente_id = c.id
                WHERE c.id = ?
                """, "cliente_id"));
        // json=[{cliente_id,personalVenta_id,cantidad,precioFinal,color_id,producto_modelo,producto_id}]:
        // "2" si el cliente no tiene consignacion activa o el pedido rebasa lo que le queda de limite.
        t.put(VA + "ventas/vista/Pedido/pedidoConsignacion.php", (s, bd) -> {
            JsonElement json = s.json("json");
            if (!json.isJsonArray() || json.getAsJsonArray().isEmpty()) {
                return objeto("response", 0, "message", "El pedido no tiene artículos");
            }
            JsonArray lineas = json.getAsJsonArray();
            Map<String, String> saldo = bd.fila(
                    "SELECT clienteConsignacion_id, activo, limite, total FROM saldo_consignacion WHERE cliente_id = ?",
                    Solicitud.texto(lineas.get(0), "cliente_id"));
            if (saldo == null || !"1".equals(saldo.get("activo"))) {
                return objeto("response", 2, "message", "El cliente no tiene consignación activa");
            }
            double pedido = 0;
            for (JsonElement linea : lineas) {
                pedido += Double.parseDouble(Solicitud.texto(linea, "cantidad"))
                        * Double.parseDouble(Solicitud.texto(linea, "precioFinal"));
            }
            if (Double.parseDouble(saldo.get("total")) + pedido > Double.parseDouble(saldo.get("limite"))) {
                return objeto("response", 2, "message", "El pedido rebasa el límite de crédito a consignación");
            }
            for (JsonElement linea : lineas) {
                bd.insertar("""
                        INSERT INTO pedido_consignacion (clienteConsignacion_id, producto_id, color_id, cantidad, precio)
                        VALUES (?, ?, ?, ?, ?)
                        """, saldo.get("clienteConsignacion_id"), Solicitud.texto(linea, "producto_id"),
                        Solicitud.texto(linea, "color_id"), Solicitud.texto(linea, "cantidad"),
                        Solicitud.texto(linea, "precioFinal"));
            }
            return objeto("response", 1, "message", "Se registró el pedido a consignación");
        });
        // La mercancia que tiene el cliente (cliente_id del cliente), una tarjeta por producto.
        t.put(VM + "consignacion/vista/inventario/ReporteInventarioCliente.php", (s, bd) -> {
            List<Map<String, String>> articulos = bd.filas("""
                    SELECT p.imagen_nombre, p.url, p.id AS producto_id, p.producto_modelo, p.marca, p.modelo,
                           SUM(ic.cantidad) AS cantidad_disponible, MAX(ic.precio) AS precio_minimo,
                           cc.id AS clienteConsignacion_id
                    FROM inventario_consignacion ic
                    JOIN cliente_consignacion cc ON cc.id = ic.clienteConsignacion_id
                    JOIN producto p ON p.id = ic.producto_id
                    WHERE cc.cliente_id = ? AND ic.cantidad > 0
                    GROUP BY p.id, p.imagen_nombre, p.url, p.producto_modelo, p.marca, p.modelo, cc.id
                    ORDER BY p.id
                    """, s.p("cliente_id"));
            for (Map<String, String> articulo : articulos) {
                articulo.put("color", arreglo(bd.filas("""
                        SELECT co.id AS color_id, co.nombre AS color_nombre, co.hexadecimal,
                               ic.id AS inventarioVenta_id, ic.cantidad
                        FROM inventario_consignacion ic JOIN color co ON co.id = ic.color_id
                        WHERE ic.clienteConsignacion_id = ? AND ic.producto_id = ? AND ic.cantidad > 0
                        ORDER BY ic.id
                        """, articulo.remove("clienteConsignacion_id"), articulo.get("producto_id"))));
            }
            return arreglo(articulos);
        });
        // Venta del cliente de consignacion (vendedor_id) de un renglon de su mercancia: "1", o "0"
        // si no es suya o no alcanza.
        t.put(VM + "consignacion/vista/ventas/VentaConsignacion.php", (s, bd) -> {
            Map<String, String> inventario = bd.fila("""
                    SELECT id, producto_id, color_id, cantidad, precio FROM inventario_consignacion
                    WHERE id = ? AND clienteConsignacion_id = ?
                    """, s.p("inventario_id"), s.p("vendedor_id"));
            int cantidad = Integer.parseInt(s.p("cantidad"));
            if (inventario == null || cantidad <= 0 || cantidad > Integer.parseInt(inventario.get("cantidad"))) {
                return "0";
            }
            bd.ejecutar("UPDATE inventario_consignacion SET cantidad = cantidad - ? WHERE id = ?", cantidad, inventario.get("id"));
            bd.insertar("""
                    INSERT INTO venta_consignacion (clienteConsignacion_id, inventarioConsignacion_id, producto_id, color_id, cantidad, precio)
                    VALUES (?, ?, ?, ?, ?, ?)
                    """, s.p("vendedor_id"), inventario.get("id"), inventario.get("producto_id"),
                    inventario.get("color_id"), cantidad, inventario.get("precio"));
            return "1";
        });
        t.put(VM + "ventas/vista/Reportes/VentasClientes.php", (s, bd) -> arreglo(
                bd.filas(VENTA_CONSIGNACION + " ORDER BY v.fecha DESC, v.id DESC", s.p("cliente_id"), "Pendiente")));
        // Un renglon por cobro (folio); fechaVenta es el dia del cobro, con el que se piden sus detalles.
        t.put(VM + "consignacion/vista/ventas/VentaClientePagada.php", lista("""
                SELECT MAX(v.fecha_pago) AS fechaPago, SUM(v.cantidad) AS articulos,
                       SUM(v.cantidad * v.precio) AS total, CAST(MAX(v.fecha_pago) AS DATE) AS fechaVenta
                FROM venta_consignacion v
                JOIN cliente_consignacion cc ON cc.id = v.clienteConsignacion_id
                WHERE cc.cliente_id = ? AND v.estado = 'Pagado'
                GROUP BY v.folio
                ORDER BY fechaPago DESC
                """, "cliente_id"));
        t.put(VM + "consignacion/vista/ventas/DetallesVentas.php", (s, bd) -> arreglo(bd.filas(VENTA_CONSIGNACION + """
                 AND CAST(v.fecha_pago AS DATE) = CAST(? AS DATE)
                ORDER BY v.fecha DESC, v.id DESC
                """, s.p("cliente_id"), "Pagado", s.p("fecha"))));

        // ------------------------------------------------------------ lineas rezagadas
        t.put(V + "dao/lineas/listarTiposChips.php", lista("SELECT id, nombre FROM carrier ORDER BY id"));
        // tipo: Rezagadas (mas de 30 dias sin recarga), Recargadas o Todas; chip_id, cliente_id y
        // puntoVenta_id filtran cuando no son "0".
        t.put(VA + "recargas/vista/ReportesLineas.php", (s, bd) -> {
            StringBuilder sql = new StringBuilder("""
                    SELECT l.folio, l.digitos, l.monto, ca.nombre AS carrier,
                           CONCAT(pv.abreviatura, '-', c.clave_cliente) AS clave_cliente, l.fecha,
                    """ + DIAS_LINEA + """
                     AS dias
                    FROM linea l
                    JOIN carrier ca ON ca.id = l.carrier_id
                    JOIN cliente c ON c.id = l.cliente_id
                    JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                    WHERE 1 = 1
                    """);
            List<Object> valores = new ArrayList<>();
            filtro(sql, valores, " AND l.carrier_id = ?", s.p("chip_id"));
            filtro(sql, valores, " AND l.cliente_id = ?", s.p("cliente_id"));
            filtro(sql, valores, " AND c.puntoVenta_id = ?", s.p("puntoVenta_id"));
            if ("Rezagadas".equals(s.p("tipo"))) {
                sql.append(" AND ").append(DIAS_LINEA).append(" > 30");
            } else if ("Recargadas".equals(s.p("tipo"))) {
                sql.append(" AND l.fecha_recarga IS NOT NULL AND ").append(DIAS_LINEA).append(" <= 30");
            }
            sql.append(" ORDER BY dias DESC, l.id");
            return "[" + objeto("response", "1", "data", bd.filas(sql.toString(), valores.toArray())) + "]";
        });

        // ------------------------------------------------------------ perfil
        t.put(V + "ventas/vista/Cliente/ActualizarCliente.php", (s, bd) -> {
            int cambios = bd.ejecutar("UPDATE usuario SET nombre = ?, telefono = ? WHERE id = ?",
                    s.p("nombre"), s.p("telefono"), s.p("usuario_id"));
            bd.ejecutar("UPDATE cliente SET direccion = ? WHERE id = ? AND usuario_id = ?",
                    s.p("direccion"), s.p("cliente_id"), s.p("usuario_id"));
            return cambios > 0 ? "1" : "0";
        });
    }

    /** El usuario cuyas existencias surten al punto de venta (por nombre; "Oficina" = Almacen). */
    private static String almacen(Bd bd, String puntoVenta) throws SQLException {
        return bd.valor("""
                SELECT MIN(pe.usuario_id) FROM personal_venta pe JOIN punto_venta pv ON pv.id = pe.puntoVenta_id
                WHERE pv.nombre = ? AND pe.activo = 1
                """, puntoVenta == null ? "Oficina" : puntoVenta);
    }

    /**
     * Articulos del catalogo que cumplen la condicion, con "color": el arreglo (como texto) de sus
     * existencias por color del usuario dado.
     */
    private static List<Map<String, String>> articulos(Bd bd, String usuario, String condicion, boolean soloExistencia)
            throws SQLException {
        List<Map<String, String>> articulos = new ArrayList<>();
        for (Map<String, String> articulo : bd.filas(ARTICULO + condicion + " ORDER BY p.id", usuario)) {
            if (soloExistencia && Integer.parseInt(articulo.get("cantidad")) <= 0) {
                continue;
            }
            articulo.put("color", arreglo(bd.filas("""
                    SELECT iv.cantidad, co.id AS color_id, co.nombre AS color_nombre, co.hexadecimal,
                           iv.id AS inventarioVenta_id
                    FROM inventario_venta iv JOIN color co ON co.id = iv.color_id
                    WHERE iv.usuario_id = ? AND iv.producto_id = ?
                    ORDER BY iv.id
                    """, usuario, articulo.get("producto_id"))));
            articulos.add(articulo);
        }
        return articulos;
    }

    private static Map<String, Object> conCaracteristicas(Bd bd, Map<String, String> fila) throws SQLException {
        Map<String, Object> articulo = new LinkedHashMap<>(fila);
        articulo.put("caracteristicas", bd.filas(
                "SELECT nombre, descripcion FROM caracteristica WHERE producto_id = ? ORDER BY id", fila.get("id")));
        return articulo;
    }

    private static void filtro(StringBuilder sql, List<Object> valores, String condicion, String valor) {
        if (valor != null && !valor.isEmpty() && !"0".equals(valor)) {
            sql.append(condicion);
            valores.add(valor);
        }
    }
}
