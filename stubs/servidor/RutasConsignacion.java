/*
 * Rutas del servidor de prueba que llaman las pantallas de Consignacion (ConsignacionActivity); forman parte de la
 * tabla unica de Rutas.tabla(), con sus mismas formas de respuesta.
 * Varias las llaman tambien el Vendedor y el Administrador con el mismo DAO (venta, listas de
 * clientes, credenciales, pedidos a consignacion); responden lo que leen todos.
 */
package servidor;

import static servidor.Rutas.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RutasConsignacion {

    /**
     * Clientes con su punto de venta, ciudad y consignacion (0 si no la tienen). "estado" = puede
     * comprar a credito; limite_restante = lo que ya ocupa su mercancia del limite (VendedorAdapter no
     * deja bajar el limite de ahi ni quitar al cliente si no es 0); PedienteEntrega = sus
     * pedidos a consignacion por entregar.
     */
    private static final String CLIENTES = """
            SELECT c.id AS cliente_id, u.id AS usuario_id, u.nombre AS usuario_nombre, u.telefono, u.nick, u.pass,
                   p.id AS permiso_id, p.nombre AS permiso_nombre, c.direccion, u.email, c.fecha_registro,
                   ci.id AS ciudad_id, ci.nombre AS ciudad_nombre, pv.id AS puntoVenta_id,
                   pv.nombre AS puntoVenta_nombre, pv.abreviatura, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS clave_cliente,
                   c.promedio, c.credito AS estado,
                   COALESCE(s.limite, 0) AS limite, COALESCE(s.total, 0) AS limite_restante,
                   COALESCE((SELECT SUM(pc.cantidad * pc.precio) FROM pedido_consignacion pc
                             WHERE pc.clienteConsignacion_id = s.clienteConsignacion_id AND pc.estado = 'Espera'), 0)
                       AS PedienteEntrega,
                   COALESCE(s.clienteConsignacion_id, 0) AS cliente_consignacion,
                   COALESCE(s.activo, 0) AS activo_consignacion
            FROM cliente c
            JOIN usuario u ON u.id = c.usuario_id
            JOIN permiso p ON p.id = u.permiso_id
            JOIN ciudad ci ON ci.id = c.ciudad_id
            JOIN punto_venta pv ON pv.id = c.puntoVenta_id
            LEFT JOIN saldo_consignacion s ON s.cliente_id = c.id
            WHERE u.activo = ? AND (? = 'General' OR pv.abreviatura = ? OR pv.nombre = ?)
            ORDER BY pv.id, c.clave_cliente
            """;

    private RutasConsignacion() {
    }

    static void agregar(Map<String, Ruta> t) {
        // ------------------------------------------------------------ inventario propio
        // usuario_id: los telefonos (libres y kits) que tiene el usuario, con "color": el arreglo
        // (como texto) de sus existencias por color.
        t.put(VM + "ventas/vista/Articulo/listarTelefonos.php", (s, bd) -> {
            List<Map<String, String>> articulos = bd.filas("""
                    SELECT p.imagen_nombre, p.url, tp.id AS tipoProducto_id, tp.nombre AS tipoProducto_nombre,
                           cp.id AS categoriaProducto_id, cp.nombre AS categoriaProducto_nombre, p.id AS producto_id,
                           p.codigo, p.marca, p.modelo, p.precio_minimo, p.precio_consignacion, p.promocion, p.tipo,
                           p.producto_modelo, SUM(iv.cantidad) AS cantidad
                    FROM inventario_venta iv
                    JOIN producto p ON p.id = iv.producto_id
                    JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
                    JOIN tipo_producto tp ON tp.id = cp.tipoProducto_id
                    WHERE iv.usuario_id = ? AND cp.nombre = 'Teléfono' AND p.activo = 1
                    GROUP BY p.id, p.imagen_nombre, p.url, tp.id, tp.nombre, cp.id, cp.nombre, p.codigo, p.marca,
                             p.modelo, p.precio_minimo, p.precio_consignacion, p.promocion, p.tipo, p.producto_modelo
                    HAVING SUM(iv.cantidad) > 0
                    ORDER BY p.id
                    """, s.p("usuario_id"));
            for (Map<String, String> articulo : articulos) {
                articulo.put("color", arreglo(bd.filas("""
                        SELECT iv.id AS inventarioVenta_id, co.id AS color_id, co.nombre AS color_nombre,
                               co.hexadecimal, iv.cantidad
                        FROM inventario_venta iv JOIN color co ON co.id = iv.color_id
                        WHERE iv.usuario_id = ? AND iv.producto_id = ? ORDER BY iv.id
                        """, s.p("usuario_id"), articulo.get("producto_id"))));
            }
            return arreglo(articulos);
        });

        // ------------------------------------------------------------ venta (VentaDAO.registroOrden)
        // json=[{cliente_id,folio,credito,abono,usuario,key}, [{producto_id,cantidad,precioFinal,
        // personalVenta_id,tipo:"Venta"|"Consignacion",color_id,inventarioVenta_id,...}]]. Los
        // renglones salen del inventario del vendedor (inventarioVenta_id): los "Consignacion" pasan
        // a la mercancia del cliente de consignacion (activa y dentro de su limite), los demas forman
        // la venta de contado o a credito (credito 1, con su enganche "abono"). Una orden por tipo
        // de venta, con el folio. key distinto de "0": el apartado de la venta a credito debe seguir
        // vigente, y se cierra.
        t.put(VM + "ventas/vista/Ventas/ProcesoVenta.php", (s, bd) -> {
            JsonElement json = s.json("json");
            if (!json.isJsonArray() || json.getAsJsonArray().size() < 2 || !json.getAsJsonArray().get(1).isJsonArray()
                    || json.getAsJsonArray().get(1).getAsJsonArray().isEmpty()) {
                return objeto("response", 0, "message", "La venta no tiene artículos");
            }
            JsonElement venta = json.getAsJsonArray().get(0);
            JsonArray renglones = json.getAsJsonArray().get(1).getAsJsonArray();
            String cliente = Solicitud.texto(venta, "cliente_id");
            String usuario = Solicitud.texto(venta, "usuario");
            String folio = Solicitud.texto(venta, "folio");
            String key = Solicitud.texto(venta, "key");
            boolean apartado = key != null && !"0".equals(key);
            if (apartado && bd.valor("SELECT id FROM tiempo_venta WHERE llave = ? AND activo = 1", key) == null) {
                return objeto("response", 0, "message", "La venta ya no está en espera");
            }
            BigDecimal consignacion = BigDecimal.ZERO;
            for (JsonElement r : renglones) {
                String existencia = bd.valor("SELECT cantidad FROM inventario_venta WHERE id = ?",
                        Solicitud.texto(r, "inventarioVenta_id"));
                if (existencia == null || Integer.parseInt(existencia) < Integer.parseInt(Solicitud.texto(r, "cantidad"))) {
                    return objeto("response", 0, "message", "Sin existencias del producto " + Solicitud.texto(r, "producto_id"));
                }
                if ("Consignacion".equals(Solicitud.texto(r, "tipo"))) {
                    consignacion = consignacion.add(importe(r));
                }
            }
            Map<String, String> saldo = bd.fila(
                    "SELECT clienteConsignacion_id, activo, limite, total FROM saldo_consignacion WHERE cliente_id = ?", cliente);
            if (consignacion.signum() > 0) {
                if (saldo == null || !"1".equals(saldo.get("activo"))) {
                    return objeto("response", 0, "message", "El cliente no tiene consignación activa");
                }
                if (new BigDecimal(saldo.get("total")).add(consignacion).compareTo(new BigDecimal(saldo.get("limite"))) > 0) {
                    return objeto("response", 0, "message", "La asignación rebasa el límite del cliente");
                }
            }
            String personal = Solicitud.texto(renglones.get(0), "personalVenta_id");
            String puntoVenta = bd.valor("SELECT puntoVenta_id FROM personal_venta WHERE id = ?", personal);
            boolean credito = "1".equals(Solicitud.texto(venta, "credito"));
            Map<String, Long> ordenes = new LinkedHashMap<>();
            for (JsonElement r : renglones) {
                String tipo = Solicitud.texto(r, "tipo");
                String tipoVenta = "Consignacion".equals(tipo) ? "Consignacion" : credito ? "Credito" : "Contado";
                Long orden = ordenes.get(tipoVenta);
                if (orden == null) {
                    orden = bd.insertar("""
                            INSERT INTO orden (folio, cliente_id, puntoVenta_id, personalVenta_id, usuario_id, tipo, tipo_venta,
                                               estado, fecha_entrega)
                            VALUES (?, ?, ?, ?, ?, 'Venta', ?, 'Entregado', LOCALTIMESTAMP)
                            """, folio, cliente, puntoVenta, personal, usuario, tipoVenta);
                    ordenes.put(tipoVenta, orden);
                }
                // Comision del vendedor: 5% de lo vendido; lo asignado a consignacion no la genera.
                BigDecimal comision = "Consignacion".equals(tipoVenta) ? BigDecimal.ZERO : importe(r).multiply(new BigDecimal("0.05"));
                bd.insertar("""
                        INSERT INTO orden_detalle (orden_id, producto_id, color_id, inventarioVenta_id, cantidad, precio,
                                                   comision, tipo, estado)
                        VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'Entregado')
                        """, orden, Solicitud.texto(r, "producto_id"), Solicitud.texto(r, "color_id"),
                        Solicitud.texto(r, "inventarioVenta_id"), Solicitud.texto(r, "cantidad"),
                        Solicitud.texto(r, "precioFinal"), comision, tipoVenta);
                bd.ejecutar("UPDATE inventario_venta SET cantidad = cantidad - ? WHERE id = ?",
                        Solicitud.texto(r, "cantidad"), Solicitud.texto(r, "inventarioVenta_id"));
                if ("Consignacion".equals(tipoVenta)) {
                    bd.insertar("""
                            INSERT INTO inventario_consignacion (clienteConsignacion_id, producto_id, color_id, cantidad, precio,
                                                                 personalVenta_id)
                            VALUES (?, ?, ?, ?, ?, ?)
                            """, saldo.get("clienteConsignacion_id"), Solicitud.texto(r, "producto_id"),
                            Solicitud.texto(r, "color_id"), Solicitud.texto(r, "cantidad"),
                            Solicitud.texto(r, "precioFinal"), personal);
                }
            }
            for (Map.Entry<String, Long> orden : ordenes.entrySet()) {
                bd.ejecutar("UPDATE orden SET total = (SELECT SUM(cantidad * precio) FROM orden_detalle WHERE orden_id = ?) WHERE id = ?",
                        orden.getValue(), orden.getValue());
                if ("Contado".equals(orden.getKey())) {
                    bd.insertar("""
                            INSERT INTO movimiento_caja (cantidad, descripcion, usuario_id, tipoMovimiento_id)
                            VALUES ((SELECT total FROM orden WHERE id = ?), ?, ?,
                                    (SELECT id FROM tipo_movimiento WHERE descripcion = 'Venta de contado'))
                            """, orden.getValue(), "Venta " + folio, usuario);
                }
            }
            String abono = Solicitud.texto(venta, "abono");
            if (ordenes.containsKey("Credito") && abono != null && new BigDecimal(abono).signum() > 0) {
                bd.insertar("INSERT INTO abono (orden_id, cliente_id, cantidad, personalVenta_id, usuario_id) VALUES (?, ?, ?, ?, ?)",
                        ordenes.get("Credito"), cliente, abono, personal, usuario);
                bd.insertar("""
                        INSERT INTO movimiento_caja (cantidad, descripcion, usuario_id, tipoMovimiento_id)
                        VALUES (?, ?, ?, (SELECT id FROM tipo_movimiento WHERE descripcion = 'Abono de crédito'))
                        """, abono, "Abono " + folio, usuario);
            }
            if (apartado) {
                bd.ejecutar("UPDATE tiempo_venta SET activo = 0 WHERE llave = ?", key);
            }
            return objeto("response", 1, "message", "Se registró la venta " + folio);
        });

        // ------------------------------------------------------------ clientes
        // {puntoVenta: "General" | abreviatura | nombre del punto de venta, activo: 1|0}. La clave
        // sale con el punto de venta ("RC-002": las tarjetas la muestran asi y el perfil envia lo
        // que sigue al guion). La contrasena sale cifrada (desencriptar.php la devuelve en claro).
        // VentasMarquesadaV la lee VendedorDAO (clientes de consignacion) y VentasV ClienteDAO (cartera).
        Ruta clientes = (s, bd) -> {
            String puntoVenta = s.p("puntoVenta");
            List<Map<String, String>> filas = bd.filas(CLIENTES, s.p("activo"), puntoVenta, puntoVenta, puntoVenta);
            for (Map<String, String> fila : filas) {
                fila.put("pass", Base64.getEncoder().encodeToString(fila.get("pass").getBytes(StandardCharsets.UTF_8)));
            }
            return arreglo(filas);
        };
        t.put(VM + "ventas/vista/Cliente/ListarCliente.php", clientes);
        t.put(V + "ventas/vista/Cliente/ListarCliente.php", clientes);
        // cadena: la contrasena cifrada de ListarCliente; responde el texto en claro ("" si no es valida).
        t.put(V + "library/seguridad/desencriptar.php", (s, bd) -> {
            try {
                return new String(Base64.getDecoder().decode(s.p("cadena")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException | NullPointerException e) {
                return "";
            }
        });

        // ------------------------------------------------------------ pedidos a consignacion
        // puntoVenta_id: id del punto de venta del cliente o "General"; un renglon por cliente con
        // pedidos en espera (fecha: la del ultimo).
        t.put(VA + "ventas/vista/Reportes/PendientesConsignacion.php", lista("""
                SELECT c.id AS cliente_id, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS clave_cliente,
                       SUM(pc.cantidad) AS elementos, SUM(pc.cantidad * pc.precio) AS total, MAX(pc.fecha) AS fecha
                FROM pedido_consignacion pc
                JOIN cliente_consignacion cc ON cc.id = pc.clienteConsignacion_id
                JOIN cliente c ON c.id = cc.cliente_id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                WHERE pc.estado = 'Espera' AND (? = 'General' OR CAST(c.puntoVenta_id AS VARCHAR) = ?)
                GROUP BY c.id, pv.abreviatura, c.clave_cliente
                ORDER BY c.id
                """, "puntoVenta_id", "puntoVenta_id"));
        // cliente_id: los renglones en espera de sus pedidos (asignacion_id = el renglon). estado
        // "Espera" cuando nadie tiene existencias para surtirlo; "Pendiente" si se puede entregar.
        t.put(VA + "ventas/vista/Reportes/DetallesConsignacion.php", lista("""
                SELECT pc.id AS asignacion_id, p.id AS producto_id, co.id AS color_id, co.nombre AS color, co.hexadecimal,
                       p.marca, p.modelo, pc.cantidad, pc.precio, pc.cantidad * pc.precio AS total, pc.fecha,
                       DATEDIFF('DAY', pc.fecha, LOCALTIMESTAMP) AS dias,
                       CASE WHEN EXISTS (SELECT 1 FROM inventario_venta iv
                                         JOIN personal_venta pe ON pe.usuario_id = iv.usuario_id AND pe.activo = 1
                                         WHERE iv.producto_id = pc.producto_id AND iv.color_id = pc.color_id
                                           AND iv.cantidad >= pc.cantidad)
                            THEN 'Pendiente' ELSE 'Espera' END AS estado,
                       p.imagen_nombre, p.url AS imagen_url, cp.nombre AS categoriaProducto_nombre,
                       tp.nombre AS tipoProducto_nombre
                FROM pedido_consignacion pc
                JOIN cliente_consignacion cc ON cc.id = pc.clienteConsignacion_id
                JOIN producto p ON p.id = pc.producto_id
                JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
                JOIN tipo_producto tp ON tp.id = cp.tipoProducto_id
                JOIN color co ON co.id = pc.color_id
                WHERE cc.cliente_id = ? AND pc.estado = 'Espera'
                ORDER BY pc.fecha, pc.id
                """, "cliente_id"));
        // json=[{cantidad,producto_id,color_id,asignacion_id}], personalVenta_id: los renglones con
        // cantidad salen del inventario de quien entrega y pasan a la mercancia del cliente; los de
        // cantidad 0 se retiran del pedido.
        t.put(VA + "consignacion/vista/Pedido/EntregaPedidos.php", (s, bd) -> {
            JsonElement json = s.json("json");
            if (!json.isJsonArray() || json.getAsJsonArray().isEmpty()) {
                return objeto("response", 0, "message", "No hay artículos por entregar");
            }
            String personal = s.p("personalVenta_id");
            String usuario = bd.valor("SELECT usuario_id FROM personal_venta WHERE id = ?", personal);
            String pedido = "SELECT id, clienteConsignacion_id, producto_id, color_id, precio FROM pedido_consignacion WHERE id = ? AND estado = 'Espera'";
            for (JsonElement r : json.getAsJsonArray()) {
                if (bd.fila(pedido, Solicitud.texto(r, "asignacion_id")) == null) {
                    return objeto("response", 0, "message", "El pedido ya fue entregado o retirado");
                }
                int cantidad = Integer.parseInt(Solicitud.texto(r, "cantidad"));
                String existencia = bd.valor("SELECT cantidad FROM inventario_venta WHERE usuario_id = ? AND producto_id = ? AND color_id = ?",
                        usuario, Solicitud.texto(r, "producto_id"), Solicitud.texto(r, "color_id"));
                if (cantidad > 0 && (existencia == null || Integer.parseInt(existencia) < cantidad)) {
                    return objeto("response", 0, "message", "Sin existencias del producto " + Solicitud.texto(r, "producto_id"));
                }
            }
            for (JsonElement r : json.getAsJsonArray()) {
                Map<String, String> renglon = bd.fila(pedido, Solicitud.texto(r, "asignacion_id"));
                String cantidad = Solicitud.texto(r, "cantidad");
                if (Integer.parseInt(cantidad) == 0) {
                    bd.ejecutar("UPDATE pedido_consignacion SET estado = 'Cancelado', cancelacion = ?, personalVenta_id = ? WHERE id = ?",
                            "Retirado al entregar", personal, renglon.get("id"));
                    continue;
                }
                bd.ejecutar("UPDATE inventario_venta SET cantidad = cantidad - ? WHERE usuario_id = ? AND producto_id = ? AND color_id = ?",
                        cantidad, usuario, renglon.get("producto_id"), renglon.get("color_id"));
                bd.insertar("""
                        INSERT INTO inventario_consignacion (clienteConsignacion_id, producto_id, color_id, cantidad, precio,
                                                             personalVenta_id)
                        VALUES (?, ?, ?, ?, ?, ?)
                        """, renglon.get("clienteConsignacion_id"), renglon.get("producto_id"), renglon.get("color_id"),
                        cantidad, renglon.get("precio"), personal);
                bd.ejecutar("""
                        UPDATE pedido_consignacion SET estado = 'Entregado', cantidad = ?, personalVenta_id = ?,
                               fecha_entrega = LOCALTIMESTAMP
                        WHERE id = ?
                        """, cantidad, personal, renglon.get("id"));
            }
            return objeto("response", 1, "message", "Pedido entregado");
        });

        // ------------------------------------------------------------ cobro de ventas a consignacion
        // {folio,cliente_id,personalventa_id,usuario_id,producto:[{ventaconsignacion_id,...}]}: las
        // ventas pendientes del cliente quedan pagadas con ese folio.
        t.put(VM + "consignacion/vista/ventas/RecibirVentaConsignacion.php", (s, bd) -> {
            int cobradas = 0;
            JsonElement productos = s.json("producto");
            if (productos.isJsonArray()) {
                for (JsonElement p : productos.getAsJsonArray()) {
                    cobradas += bd.ejecutar("""
                            UPDATE venta_consignacion SET estado = 'Pagado', folio = ?, personalVenta_id = ?, usuario_id = ?,
                                   fecha_pago = LOCALTIMESTAMP
                            WHERE id = ? AND estado = 'Pendiente'
                              AND clienteConsignacion_id = (SELECT id FROM cliente_consignacion WHERE cliente_id = ?)
                            """, s.p("folio"), s.p("personalventa_id"), s.p("usuario_id"),
                            Solicitud.texto(p, "ventaconsignacion_id"), s.p("cliente_id"));
                }
            }
            return cobradas > 0
                    ? objeto("response", "1", "message", "Se recibieron " + cobradas + " ventas")
                    : objeto("response", "0", "message", "No hay ventas pendientes por recibir");
        });
    }

    /** cantidad x precioFinal de un renglon de venta. */
    private static BigDecimal importe(JsonElement renglon) {
        return new BigDecimal(Solicitud.texto(renglon, "precioFinal"))
                .multiply(new BigDecimal(Solicitud.texto(renglon, "cantidad")));
    }
}
