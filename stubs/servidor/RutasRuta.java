/*
 * Rutas del servidor de prueba que llaman las pantallas del Vendedor (RutaActivity); forman parte de la
 * tabla unica de Rutas.tabla(), con sus mismas formas de respuesta.
 */
package servidor;

import static servidor.Rutas.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RutasRuta {

    private RutasRuta() {
    }

    static void agregar(Map<String, Ruta> t) {
        parteA(t);
        parteB(t);
    }

    // ================================================================ parte A (RutaActivity):
    // catalogo y apartado de existencias, venta de contado y a credito, clientes, pedidos por
    // entregar, clientes de consignacion. (Los telefonos del catalogo, la venta, la lista de
    // clientes y los pedidos a consignacion los responde RutasConsignacion.)

    /** Segundos que dura el apartado de existencias de una venta (stock/IndexStock.php). */
    private static final int TIEMPO_APARTADO = 300;

    /** Articulos en existencia del usuario (usuario_id) que cumplen la condicion, sin colores. */
    private static final String CATALOGO_RUTA = """
            SELECT p.marca, p.modelo, p.precio_minimo, SUM(iv.cantidad) AS cantidad, p.imagen_nombre, p.url,
                   t.id AS tipoProducto_id, t.nombre AS tipoProducto_nombre, c.id AS categoriaProducto_id,
                   c.nombre AS categoriaProducto_nombre, p.id AS producto_id, p.codigo, p.tipo, p.producto_modelo,
                   p.precio_consignacion, p.promocion
            FROM inventario_venta iv
            JOIN producto p ON p.id = iv.producto_id
            JOIN categoria_producto c ON c.id = p.categoriaProducto_id
            JOIN tipo_producto t ON t.id = c.tipoProducto_id
            WHERE iv.usuario_id = ? AND p.activo = 1 AND %s
            GROUP BY p.id, p.marca, p.modelo, p.precio_minimo, p.imagen_nombre, p.url, t.id, t.nombre, c.id, c.nombre,
                     p.codigo, p.tipo, p.producto_modelo, p.precio_consignacion, p.promocion
            HAVING SUM(iv.cantidad) > 0
            ORDER BY p.id
            """;

    private static void parteA(Map<String, Ruta> t) {
        // ------------------------------------------------------------ catalogo (ArticuloDAO)
        // usuario_id: el vendedor; solo lo que tiene en existencia, "color" con sus existencias.
        // (Los chips: listarChips.php de RutasCliente.)
        t.put(VM + "ventas/vista/Articulo/listarAccesorios.php",
                (s, bd) -> arreglo(catalogoRuta(bd, s.p("usuario_id"), "t.nombre = 'Accesorio'")));
        t.put(VM + "dao/ruta/catalogo/consultaColorUsuario.php", lista("""
                SELECT co.nombre AS color, co.hexadecimal FROM inventario_venta iv JOIN color co ON co.id = iv.color_id
                WHERE iv.usuario_id = ? AND iv.producto_id = ? AND iv.cantidad > 0 ORDER BY iv.id
                """, "usuario_id", "producto_id"));

        // ------------------------------------------------------------ apartado de existencias
        // json=[{personalventa_id,fecha}]: 1 = apartado nuevo (tiempo en segundos y key); 2 = el
        // vendedor ya tiene uno vigente (su key, para terminarlo y pedir otro).
        t.put(VM + "ventas/vista/stock/IndexStock.php", (s, bd) -> {
            String personal = s.campo("json", 0, "personalventa_id");
            if (bd.valor("SELECT id FROM personal_venta WHERE id = ? AND activo = 1", personal) == null) {
                return objeto("response", 0, "message", "El vendedor no está activo");
            }
            String vigente = bd.valor("""
                    SELECT llave FROM tiempo_venta
                    WHERE personalVenta_id = ? AND activo = 1 AND fecha_inicio > DATEADD('SECOND', ?, LOCALTIMESTAMP)
                    ORDER BY id DESC
                    """, personal, -TIEMPO_APARTADO);
            if (vigente != null) {
                return objeto("response", 2, "message", "El inventario ya está apartado", "data", Map.of("key", vigente));
            }
            bd.ejecutar("UPDATE tiempo_venta SET activo = 0 WHERE personalVenta_id = ? AND activo = 1", personal);
            String llave = java.util.UUID.randomUUID().toString();
            bd.insertar("INSERT INTO tiempo_venta (llave, personalVenta_id) VALUES (?, ?)", llave, personal);
            return objeto("response", 1, "message", "Inventario apartado",
                    "data", Map.of("tiempo", TIEMPO_APARTADO, "key", llave));
        });
        t.put(VM + "ventas/vista/stock/finalizarTiempo.php", (s, bd) ->
                bd.ejecutar("UPDATE tiempo_venta SET activo = 0 WHERE llave = ? AND activo = 1", s.p("key")) > 0
                        ? objeto("response", "1", "message", "Apartado terminado")
                        : objeto("response", "0", "message", "El apartado ya había terminado"));

        // ------------------------------------------------------------ venta (VentaDAO, ClienteDAO)
        // json=[{inventarioVenta_id,cantidad,personalVenta_id,...}]: "1" si el vendedor tiene todo.
        t.put(VM + "dao/ruta/ventas/verificarCantidad.php", (s, bd) -> {
            JsonElement json = s.json("json");
            if (!json.isJsonArray() || json.getAsJsonArray().isEmpty()) {
                return "0";
            }
            Map<String, Integer> pedidas = new LinkedHashMap<>();
            for (JsonElement linea : json.getAsJsonArray()) {
                pedidas.merge(Solicitud.texto(linea, "inventarioVenta_id"),
                        Integer.parseInt(Solicitud.texto(linea, "cantidad")), Integer::sum);
            }
            String personal = Solicitud.texto(json.getAsJsonArray().get(0), "personalVenta_id");
            for (Map.Entry<String, Integer> pedida : pedidas.entrySet()) {
                String existencia = bd.valor("""
                        SELECT iv.cantidad FROM inventario_venta iv JOIN personal_venta pe ON pe.usuario_id = iv.usuario_id
                        WHERE iv.id = ? AND pe.id = ?
                        """, pedida.getKey(), personal);
                if (existencia == null || Integer.parseInt(existencia) < pedida.getValue()) {
                    return "0";
                }
            }
            return "1";
        });
        // credito={mensaje,titulo,tipoUsuario,tipoNotificacion,cliente_id,personalVenta_id,json}: la
        // venta (o el pedido) a credito espera en el telefono del cliente; "2" si no tiene sesion.
        t.put(VM + "ventas/vista/Notificaciones/enviarNotificacionCredito.php", (s, bd) -> {
            String usuario = bd.valor("""
                    SELECT c.usuario_id FROM cliente c
                    JOIN sesion se ON se.usuario_id = c.usuario_id AND se.activo = 1
                    JOIN token tk ON tk.id = se.token_id AND tk.activo = 1 AND tk.tipo_usuario = 'Cliente'
                    WHERE c.id = ?
                    """, s.campo("credito", "cliente_id"));
            if (usuario == null) {
                return objeto("response", "2", "message", "El cliente no tiene la sesión iniciada");
            }
            bd.insertar("""
                    INSERT INTO notificacion (titulo, notificacion, tiponotificacion, tipo_usuario, emisor, receptor, json)
                    VALUES (?, ?, ?, 'Cliente', (SELECT usuario_id FROM personal_venta WHERE id = ?), ?, ?)
                    """, s.campo("credito", "titulo"), s.campo("credito", "mensaje"), s.campo("credito", "tipoNotificacion"),
                    s.campo("credito", "personalVenta_id"), usuario, s.campo("credito", "json"));
            return objeto("response", "1", "message", "Se envió la solicitud al cliente");
        });

        // ------------------------------------------------------------ clientes (ClienteDAO, CiudadDAO)
        t.put(V + "dao/ruta/controlClientes/ultimoCliente.php", valor("""
                SELECT COALESCE(MAX(CAST(clave_cliente AS INT)), 0) + 1 FROM cliente WHERE puntoVenta_id = ?
                """, "puntoVenta_id"));
        t.put(V + "dao/ruta/controlClientes/listarRegion.php", lista("SELECT id, nombre FROM region ORDER BY nombre"));
        t.put(V + "dao/ruta/controlClientes/listarUltimaCiudad.php",
                lista("SELECT id, nombre FROM ciudad ORDER BY fecha_registro DESC, id DESC LIMIT 1"));
        // {nombre,region_id}: "1", o el motivo si no se registra.
        t.put(V + "dao/ruta/controlClientes/registroCiudad.php", (s, bd) -> {
            if (bd.valor("SELECT id FROM region WHERE id = ?", s.p("region_id")) == null) {
                return "La región no existe";
            }
            if (bd.valor("SELECT id FROM ciudad WHERE LOWER(nombre) = LOWER(?)", s.p("nombre")) != null) {
                return "La ciudad ya existe";
            }
            bd.insertar("INSERT INTO ciudad (nombre, region_id) VALUES (?, ?)", s.p("nombre"), s.p("region_id"));
            return "1";
        });
        // {usuario_id,activo}: elimina (0) o restaura (1) la cuenta de un cliente.
        t.put(V + "ventas/vista/Cliente/cambiarEstadoUsuario.php", (s, bd) -> bd.ejecutar("""
                UPDATE usuario SET activo = ?
                WHERE id = ? AND permiso_id = (SELECT id FROM permiso WHERE nombre = 'Cliente')
                """, s.p("activo"), s.p("usuario_id")) > 0
                ? objeto("response", 1, "message", "1".equals(s.p("activo")) ? "Cliente restaurado" : "Cliente eliminado")
                : objeto("response", 0, "message", "El cliente no existe"));

        // ------------------------------------------------------------ consignacion (VendedorDAO, LimiteDAO)
        // {cliente_id,cantidad}: da de alta (o reactiva) al cliente con ese limite; responde su id.
        t.put(VM + "consignacion/vista/Vendedor/InsertarVendedor.php", (s, bd) -> {
            String id = bd.valor("SELECT id FROM cliente_consignacion WHERE cliente_id = ?", s.p("cliente_id"));
            if (id == null) {
                id = String.valueOf(bd.insertar("INSERT INTO cliente_consignacion (cliente_id) VALUES (?)", s.p("cliente_id")));
            } else {
                bd.ejecutar("UPDATE cliente_consignacion SET activo = 1 WHERE id = ?", id);
            }
            bd.ejecutar("UPDATE limite SET activo = 0 WHERE clienteConsignacion_id = ? AND activo = 1", id);
            bd.insertar("INSERT INTO limite (clienteConsignacion_id, cantidad) VALUES (?, ?)", id, s.p("cantidad"));
            return id;
        });
        // {vendedor_id,activo:"true"|"false"}
        t.put(VM + "consignacion/vista/Vendedor/ActualizarVendedor.php", (s, bd) -> String.valueOf(bd.ejecutar(
                "UPDATE cliente_consignacion SET activo = ? WHERE id = ?",
                "true".equals(s.p("activo")) ? 1 : 0, s.p("vendedor_id"))));
        // {vendedor_id,activo}: deja sin limite vigente al cliente de consignacion.
        t.put(V + "consignacion/vista/Limite/ActualizarLimite.php", (s, bd) -> {
            bd.ejecutar("UPDATE limite SET activo = ? WHERE clienteConsignacion_id = ? AND activo = 1",
                    "true".equals(s.p("activo")) ? 1 : 0, s.p("vendedor_id"));
            return "1";
        });
        t.put(V + "consignacion/vista/Limite/InsertarLimite.php", (s, bd) -> String.valueOf(bd.insertar(
                "INSERT INTO limite (clienteConsignacion_id, cantidad) VALUES (?, ?)", s.p("vendedor_id"), s.p("cantidad"))));
        // {cliente_id,personalVenta_id}: el vendedor se lleva la mercancia del cliente y lo da de baja
        // de consignacion; solo sin ventas por cobrar ni pedidos por entregar.
        t.put(VM + "consignacion/vista/Vendedor/DevolverInventario.php", (s, bd) -> {
            String consignacion = bd.valor("SELECT id FROM cliente_consignacion WHERE cliente_id = ? AND activo = 1",
                    s.p("cliente_id"));
            if (consignacion == null) {
                return objeto("response", 0, "message", "El cliente no tiene consignación activa");
            }
            if (bd.valor("""
                    SELECT 1 FROM venta_consignacion WHERE clienteConsignacion_id = ? AND estado = 'Pendiente'
                    UNION SELECT 1 FROM pedido_consignacion WHERE clienteConsignacion_id = ? AND estado = 'Espera'
                    """, consignacion, consignacion) != null) {
                return objeto("response", 0, "message", "El cliente tiene ventas por cobrar o pedidos por entregar");
            }
            String usuario = bd.valor("SELECT usuario_id FROM personal_venta WHERE id = ?", s.p("personalVenta_id"));
            for (Map<String, String> mercancia : bd.filas(
                    "SELECT id, producto_id, color_id, cantidad FROM inventario_consignacion WHERE clienteConsignacion_id = ? AND cantidad > 0",
                    consignacion)) {
                alInventario(bd, usuario, mercancia.get("producto_id"), mercancia.get("color_id"), mercancia.get("cantidad"));
                bd.ejecutar("UPDATE inventario_consignacion SET cantidad = 0, estado = 'Devuelto' WHERE id = ?", mercancia.get("id"));
            }
            bd.ejecutar("UPDATE cliente_consignacion SET activo = 0 WHERE id = ?", consignacion);
            bd.ejecutar("UPDATE limite SET activo = 0 WHERE clienteConsignacion_id = ?", consignacion);
            return objeto("response", 1, "message", "Se retiró la mercancía del cliente");
        });

        // ------------------------------------------------------------ pedidos por entregar
        // puntoVenta_id: el de la ruta; el administrador manda 0 ("General") para todos.
        t.put(V + "ventas/vista/Reportes/ruta/ListarPedidos.php", lista("""
                SELECT o.id, o.folio, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, o.fecha, o.total, o.estado,
                       DATEDIFF('DAY', o.fecha, LOCALTIMESTAMP) AS dias, o.cliente_id
                FROM orden o
                JOIN cliente c ON c.id = o.cliente_id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                WHERE (? = 0 OR o.puntoVenta_id = ?) AND o.tipo = 'Pedido' AND o.estado = 'Espera'
                ORDER BY o.fecha, o.id
                """, "puntoVenta_id", "puntoVenta_id"));
        // json={orden_id,personalVenta_id,usuario_id,credito,abono,json:"[renglones]",descripcion}: se
        // entrega lo que trae cantidad, se cancela lo que trae 0 y lo que no viene (o lo que falta de
        // un renglon) pasa a un pedido nuevo, cuyo folio va en data ("0" si no queda nada).
        t.put(VA + "ventas/vista/Pedido/TerminarPedidoATC.php", (s, bd) -> {
            Map<String, String> orden = bd.fila("""
                    SELECT id, folio, cliente_id, puntoVenta_id, usuario_id, fecha FROM orden
                    WHERE id = ? AND tipo = 'Pedido' AND estado = 'Espera'
                    """, s.campo("json", "orden_id"));
            if (orden == null) {
                return objeto("response", 2, "message", "El pedido ya no está pendiente", "data", "0");
            }
            String personal = s.campo("json", "personalVenta_id");
            String vendedor = bd.valor("SELECT usuario_id FROM personal_venta WHERE id = ?", personal);
            Map<String, Integer> entregas = new LinkedHashMap<>();
            JsonElement renglones = com.google.gson.JsonParser.parseString(String.valueOf(s.campo("json", "json")));
            for (JsonElement renglon : renglones.getAsJsonArray()) {
                entregas.put(Solicitud.texto(renglon, "producto_id") + "-" + Solicitud.texto(renglon, "color_id"),
                        Integer.parseInt(Solicitud.texto(renglon, "cantidad")));
            }
            List<Map<String, String>> detalles = bd.filas("""
                    SELECT id, producto_id, color_id, cantidad, precio,
                           (SELECT iv.id FROM inventario_venta iv WHERE iv.usuario_id = ? AND iv.producto_id = d.producto_id
                              AND iv.color_id = d.color_id) AS inventario,
                           (SELECT iv.cantidad FROM inventario_venta iv WHERE iv.usuario_id = ? AND iv.producto_id = d.producto_id
                              AND iv.color_id = d.color_id) AS existencia
                    FROM orden_detalle d WHERE orden_id = ? ORDER BY id
                    """, vendedor, vendedor, orden.get("id"));
            for (Map<String, String> d : detalles) {
                Integer entrega = entregas.get(d.get("producto_id") + "-" + d.get("color_id"));
                if (entrega != null && entrega > Integer.parseInt(d.get("cantidad"))) {
                    return objeto("response", 2, "message", "No se puede entregar más de lo pedido", "data", "0");
                }
                if (entrega != null && entrega > 0
                        && (d.get("existencia") == null || Integer.parseInt(d.get("existencia")) < entrega)) {
                    return objeto("response", 2, "message", "No hay existencia suficiente para entregar el pedido", "data", "0");
                }
            }
            boolean credito = "1".equals(s.campo("json", "credito"));
            String usuario = s.campo("json", "usuario_id");
            BigDecimal total = BigDecimal.ZERO;
            List<Map<String, String>> pendientes = new ArrayList<>();
            for (Map<String, String> d : detalles) {
                Integer entrega = entregas.get(d.get("producto_id") + "-" + d.get("color_id"));
                int pedida = Integer.parseInt(d.get("cantidad"));
                if (entrega == null) {
                    pendientes.add(d);
                } else if (entrega == 0) {
                    bd.ejecutar("UPDATE orden_detalle SET estado = 'Cancelado' WHERE id = ?", d.get("id"));
                } else {
                    bd.ejecutar("UPDATE inventario_venta SET cantidad = cantidad - ? WHERE id = ?", entrega, d.get("inventario"));
                    bd.ejecutar("""
                            UPDATE orden_detalle SET cantidad = ?, inventarioVenta_id = ?, tipo = ?, estado = 'Entregado'
                            WHERE id = ?
                            """, entrega, d.get("inventario"), credito ? "Credito" : "Contado", d.get("id"));
                    total = total.add(new BigDecimal(d.get("precio")).multiply(BigDecimal.valueOf(entrega)));
                    if (entrega < pedida) {
                        Map<String, String> resto = new LinkedHashMap<>(d);
                        resto.put("cantidad", String.valueOf(pedida - entrega));
                        resto.remove("id");
                        pendientes.add(resto);
                    }
                }
            }
            String descripcion = s.campo("json", "descripcion");
            bd.ejecutar("""
                    UPDATE orden SET estado = ?, tipo_venta = ?, personalVenta_id = ?, total = ?, fecha_entrega = LOCALTIMESTAMP,
                           descripcion = ?
                    WHERE id = ?
                    """, total.signum() > 0 ? "Entregado" : "Cancelado", credito ? "Credito" : "Contado", personal, total,
                    "0".equals(descripcion) ? null : descripcion, orden.get("id"));
            BigDecimal abono = new BigDecimal(String.valueOf(s.campo("json", "abono")));
            if (credito && abono.signum() > 0) {
                bd.insertar("INSERT INTO abono (orden_id, cliente_id, cantidad, personalVenta_id, usuario_id) VALUES (?, ?, ?, ?, ?)",
                        orden.get("id"), orden.get("cliente_id"), abono, personal, usuario);
            }
            BigDecimal caja = credito ? abono : total;
            if (caja.signum() > 0) {
                bd.insertar("""
                        INSERT INTO movimiento_caja (cantidad, descripcion, usuario_id, tipoMovimiento_id)
                        VALUES (?, ?, ?, (SELECT id FROM tipo_movimiento WHERE descripcion = ?))
                        """, caja, "Pedido " + orden.get("folio"), usuario, credito ? "Abono de crédito" : "Venta de contado");
            }
            if (pendientes.isEmpty()) {
                return objeto("response", 1, "message", "Pedido entregado", "data", "0");
            }
            long nuevo = bd.insertar("""
                    INSERT INTO orden (folio, cliente_id, puntoVenta_id, usuario_id, tipo, tipo_venta, estado, fecha)
                    VALUES ('', ?, ?, ?, 'Pedido', 'Contado', 'Espera', ?)
                    """, orden.get("cliente_id"), orden.get("puntoVenta_id"), orden.get("usuario_id"), orden.get("fecha"));
            String folio = "P-" + String.format("%06d", nuevo);
            BigDecimal resto = BigDecimal.ZERO;
            for (Map<String, String> d : pendientes) {
                if (d.containsKey("id")) {
                    bd.ejecutar("UPDATE orden_detalle SET orden_id = ? WHERE id = ?", nuevo, d.get("id"));
                } else {
                    bd.insertar("INSERT INTO orden_detalle (orden_id, producto_id, color_id, cantidad, precio, estado) VALUES (?, ?, ?, ?, ?, 'Pendiente')",
                            nuevo, d.get("producto_id"), d.get("color_id"), d.get("cantidad"), d.get("precio"));
                }
                resto = resto.add(new BigDecimal(d.get("precio")).multiply(new BigDecimal(d.get("cantidad"))));
            }
            bd.ejecutar("UPDATE orden SET folio = ?, total = ? WHERE id = ?", folio, resto, nuevo);
            return objeto("response", 1, "message", "Pedido entregado en parte", "data", folio);
        });
    }

    /** Articulos del vendedor con "color": el arreglo (como texto) de sus existencias por color. */
    private static List<Map<String, String>> catalogoRuta(Bd bd, String usuario, String condicion) throws SQLException {
        List<Map<String, String>> articulos = bd.filas(CATALOGO_RUTA.formatted(condicion), usuario);
        for (Map<String, String> articulo : articulos) {
            articulo.put("color", arreglo(bd.filas("""
                    SELECT co.id AS color_id, co.nombre AS color_nombre, co.hexadecimal, iv.id AS inventarioVenta_id, iv.cantidad
                    FROM inventario_venta iv JOIN color co ON co.id = iv.color_id
                    WHERE iv.usuario_id = ? AND iv.producto_id = ?
                    ORDER BY iv.id
                    """, usuario, articulo.get("producto_id"))));
        }
        return articulos;
    }

    /** Suma la mercancia a las existencias del usuario (el renglon se crea si no lo tiene). */
    private static void alInventario(Bd bd, String usuario, String producto, String color, String cantidad) throws SQLException {
        if (bd.ejecutar("UPDATE inventario_venta SET cantidad = cantidad + ? WHERE usuario_id = ? AND producto_id = ? AND color_id = ?",
                cantidad, usuario, producto, color) == 0) {
            bd.insertar("INSERT INTO inventario_venta (usuario_id, producto_id, color_id, cantidad) VALUES (?, ?, ?, ?)",
                    usuario, producto, color, cantidad);
        }
    }

    // ================================================================ parte B (RutaActivity):
    // creditos, traspasos, caducados, inventario de almacen, reportes, lineas, estadisticas,
    // notificaciones y garantias.
    private static void parteB(Map<String, Ruta> t) {
        // ------------------------------------------------------------ creditos y abonos
        // Un renglon por cliente del punto de venta con ventas a credito; adeudo 0 = liquidado. El
        // administrador empieza en "General" (punto de venta 0): todos.
        t.put(V + "ventas/vista/Credito/Creditos.php", (s, bd) -> objeto("response", 1, "data", bd.filas("""
                SELECT c.id, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, SUM(o.total) AS total,
                       SUM(COALESCE(a.abonado, 0)) AS abono, SUM(o.total - COALESCE(a.abonado, 0)) AS adeudo,
                       COALESCE(DATEDIFF('DAY', MIN(CASE WHEN o.total > COALESCE(a.abonado, 0) THEN o.fecha END),
                                         LOCALTIMESTAMP), 0) AS dias,
                       u.nombre
                FROM orden o
                JOIN cliente c ON c.id = o.cliente_id
                JOIN usuario u ON u.id = c.usuario_id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                LEFT JOIN (SELECT orden_id, SUM(cantidad) AS abonado FROM abono GROUP BY orden_id) a ON a.orden_id = o.id
                WHERE (? = 0 OR o.puntoVenta_id = ?) AND o.tipo_venta = 'Credito' AND o.estado = 'Entregado'
                GROUP BY c.id, pv.abreviatura, c.clave_cliente, u.nombre
                ORDER BY c.id
                """, s.p("puntoVenta_id"), s.p("puntoVenta_id"))));
        t.put(V + "dao/ruta/creditos/listarAbono.php", lista(
                "SELECT cantidad, fecha FROM abono WHERE cliente_id = ? ORDER BY fecha DESC, id DESC", "cliente_id"));
        // {abono,cliente_id,personalVenta_id,usuario_id}: reparte el abono entre las ventas a credito
        // del cliente, de la mas antigua a la mas nueva, y lo asienta en la caja del usuario.
        t.put(V + "ventas/vista/Abonos/creditos.php", (s, bd) -> {
            BigDecimal abono = new BigDecimal(s.p("abono"));
            List<Map<String, String>> adeudos = bd.filas("""
                    SELECT o.id, o.folio, o.total - COALESCE((SELECT SUM(a.cantidad) FROM abono a WHERE a.orden_id = o.id), 0) AS adeudo
                    FROM orden o
                    WHERE o.cliente_id = ? AND o.tipo_venta = 'Credito' AND o.estado = 'Entregado'
                      AND o.total > COALESCE((SELECT SUM(a.cantidad) FROM abono a WHERE a.orden_id = o.id), 0)
                    ORDER BY o.fecha, o.id
                    """, s.p("cliente_id"));
            BigDecimal adeudo = BigDecimal.ZERO;
            for (Map<String, String> orden : adeudos) {
                adeudo = adeudo.add(new BigDecimal(orden.get("adeudo")));
            }
            if (abono.signum() <= 0 || abono.compareTo(adeudo) > 0) {
                return enArreglo("response", "0", "message", "El abono excede el adeudo del cliente");
            }
            BigDecimal resto = abono;
            for (Map<String, String> orden : adeudos) {
                if (resto.signum() == 0) {
                    break;
                }
                BigDecimal parte = resto.min(new BigDecimal(orden.get("adeudo")));
                bd.insertar("INSERT INTO abono (orden_id, cliente_id, cantidad, personalVenta_id, usuario_id) VALUES (?, ?, ?, ?, ?)",
                        orden.get("id"), s.p("cliente_id"), parte, s.p("personalVenta_id"), s.p("usuario_id"));
                bd.insertar("""
                        INSERT INTO movimiento_caja (cantidad, descripcion, usuario_id, tipoMovimiento_id)
                        VALUES (?, ?, ?, (SELECT id FROM tipo_movimiento WHERE descripcion = 'Abono de crédito'))
                        """, parte, "Abono " + orden.get("folio"), s.p("usuario_id"));
                resto = resto.subtract(parte);
            }
            return enArreglo("response", "1", "message", "Abono registrado, resta $" + adeudo.subtract(abono).toPlainString());
        });
        // ------------------------------------------------------------ traspasos
        // id=[{personalventa}]: lo pendiente de entregar por ese vendedor, por punto de venta destino.
        t.put(VM + "ventas/vista/Reportes/ReporteTraspasoPedidoAgrupadoRuta.php", (s, bd) -> objeto("response", "true", "data", bd.filas("""
                SELECT COUNT(*) AS cantidad, pv.nombre AS puntoventa_destino, pv.id AS puntoventa_id
                FROM traspaso_pedido t JOIN punto_venta pv ON pv.id = t.puntoVenta_destino
                WHERE t.personalVenta_id = ? AND t.estado = 'Pendiente'
                GROUP BY pv.id, pv.nombre ORDER BY pv.id
                """, s.campo("id", 0, "personalventa"))));
        // id=[{personalventa},{puntoventa}]: los articulos de ese vendedor para ese destino.
        t.put(VM + "ventas/vista/Reportes/ReporteTraspasoPedidoProductoAgrupadoPersonalVentaGeneral.php", (s, bd) -> objeto(
                "response", "true", "data", bd.filas(TRASPASO + """
                WHERE t.personalVenta_id = ? AND t.puntoVenta_destino = ? AND t.estado = 'Pendiente'
                ORDER BY t.id
                """, s.campo("id", 0, "personalventa"), s.campo("id", 1, "puntoventa"))));
        // traspaso=[{titulo,mensaje,json:[{id,personalVenta_id}],ruta,tipoNotificacion,emisor,personalVenta_id}]:
        // envia los articulos y deja el aviso al punto de venta destino. (El DAO arma "ventas//vista".)
        t.put(VM + "ventas//vista/Notificaciones/enviarNotificacionTraspaso.php", (s, bd) -> {
            JsonArray articulos = s.json("traspaso").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("json");
            String destino = null;
            int enviados = 0;
            for (JsonElement articulo : articulos) {
                String id = Solicitud.texto(articulo, "id");
                int n = bd.ejecutar("""
                        UPDATE traspaso_pedido SET estado = 'Enviado', fecha_envio = LOCALTIMESTAMP
                        WHERE id = ? AND personalVenta_id = ? AND estado = 'Pendiente'
                        """, id, Solicitud.texto(articulo, "personalVenta_id"));
                if (n > 0) {
                    enviados += n;
                    destino = bd.valor("SELECT puntoVenta_destino FROM traspaso_pedido WHERE id = ?", id);
                }
            }
            if (enviados == 0) {
                return objeto("response", 2, "message", "Los artículos ya fueron enviados");
            }
            bd.insertar("""
                    INSERT INTO notificacion (titulo, notificacion, tiponotificacion, tipo_usuario, emisor, receptor, json)
                    VALUES (?, ?, ?, 'Vendedor', ?, ?, ?)
                    """, s.campo("traspaso", 0, "titulo"), s.campo("traspaso", 0, "mensaje"),
                    s.campo("traspaso", 0, "tipoNotificacion"), s.campo("traspaso", 0, "emisor"), destino,
                    articulos.toString());
            return objeto("response", 1, "message", "Traspaso enviado");
        });
        // puntoventa_id={"id":pv}: lo enviado a ese punto de venta y aun no recibido; data es un
        // objeto con llaves "0", "1", ...
        t.put(VM + "ventas/vista/Reportes/ReporteTraspasoPedidoPuntoVenta.php", (s, bd) -> objeto("response", "true", "data",
                indexado(bd.filas(TRASPASO + """
                        WHERE t.puntoVenta_destino = ? AND t.estado = 'Enviado' ORDER BY t.id
                        """, s.campo("puntoventa_id", "id")))));
        // traspasopedido=[{id,personalVenta_id}] (el json de la notificacion)
        t.put(VM + "ventas/vista/Reportes/ReporteTraspasoPedidoPorIdDestino.php", (s, bd) -> {
            List<Map<String, String>> filas = new ArrayList<>();
            for (String id : ids(s, "traspasopedido")) {
                filas.addAll(bd.filas(TRASPASO + " WHERE t.id = ?", id));
            }
            return objeto("response", "true", "data", filas);
        });
        // json=[{id,personalVenta_id}]: recibe los articulos; pasan del inventario de quien los envio al
        // del encargado del punto de venta destino.
        t.put(VM + "ventas/vista/Ventas/TraspasoEstado.php", (s, bd) -> {
            int recibidos = 0;
            for (String id : ids(s, "json")) {
                Map<String, String> traspaso = bd.fila("""
                        SELECT t.producto_id, t.color_id, t.cantidad, t.inventarioVenta_id, t.puntoVenta_destino
                        FROM traspaso_pedido t WHERE t.id = ? AND t.estado = 'Enviado'
                        """, id);
                if (traspaso == null) {
                    continue;
                }
                bd.ejecutar("UPDATE traspaso_pedido SET estado = 'Recibido', fecha_recibido = LOCALTIMESTAMP WHERE id = ?", id);
                bd.ejecutar("UPDATE inventario_venta SET cantidad = GREATEST(cantidad - ?, 0) WHERE id = ?",
                        traspaso.get("cantidad"), traspaso.get("inventarioVenta_id"));
                String usuario = bd.valor("""
                        SELECT usuario_id FROM personal_venta WHERE puntoVenta_id = ? AND activo = 1
                        ORDER BY asignacion_id, id LIMIT 1
                        """, traspaso.get("puntoVenta_destino"));
                sumarInventario(bd, usuario, traspaso.get("producto_id"), traspaso.get("color_id"), traspaso.get("cantidad"));
                recibidos++;
            }
            return recibidos > 0
                    ? objeto("response", "1", "message", "Traspaso recibido")
                    : objeto("response", "0", "message", "El traspaso ya fue recibido o no existe");
        });
        // json={fechaInicial,fechaFinal,puntoVenta_id}: envios (por folio) que salen o llegan al punto de
        // venta; 0 ("General" del administrador) = todos.
        t.put(VM + "ventas/vista/Reportes/ruta/GeneralTraspasos.php", (s, bd) -> objeto("response", 1, "data", bd.filas("""
                SELECT MIN(t.id) AS id, MAX(COALESCE(t.fecha_envio, t.fecha_pedido)) AS fecha,
                       MIN(CONCAT(pvc.abreviatura, '-', c.clave_cliente)) AS cliente, MIN(pvd.nombre) AS nombre, t.folio
                FROM traspaso_pedido t
                JOIN punto_venta pvd ON pvd.id = t.puntoVenta_destino
                LEFT JOIN cliente c ON c.id = t.cliente_id
                LEFT JOIN punto_venta pvc ON pvc.id = c.puntoVenta_id
                WHERE (? = 0 OR t.puntoVenta_origen = ? OR t.puntoVenta_destino = ?)
                  AND COALESCE(t.fecha_envio, t.fecha_pedido) >= ? AND COALESCE(t.fecha_envio, t.fecha_pedido) < ?
                GROUP BY t.folio ORDER BY fecha DESC
                """, s.campo("json", "puntoVenta_id"), s.campo("json", "puntoVenta_id"), s.campo("json", "puntoVenta_id"),
                desde(s.campo("json", "fechaInicial")), hasta(s.campo("json", "fechaFinal")))));
        // json={tipo,id}: los articulos del envio (folio) al que pertenece el renglon id.
        t.put(VM + "ventas/vista/Reportes/ruta/detallesTraspasos.php", (s, bd) -> objeto("response", 1, "data", bd.filas("""
                SELECT p.imagen_nombre, p.url AS imagen_url, co.nombre AS color_nombre, co.hexadecimal,
                       COALESCE(t.fecha_recibido, t.fecha_envio, t.fecha_pedido) AS fecha, t.cantidad, p.modelo, p.marca,
                       pvo.nombre, t.estado
                FROM traspaso_pedido t
                JOIN producto p ON p.id = t.producto_id
                JOIN color co ON co.id = t.color_id
                JOIN punto_venta pvo ON pvo.id = t.puntoVenta_origen
                WHERE t.folio = (SELECT folio FROM traspaso_pedido WHERE id = ?)
                ORDER BY t.id
                """, s.campo("json", "id"))));

        // ------------------------------------------------------------ caducados (consignacion > 30 dias)
        t.put(V + "consignacion/vista/Producto/GeneralCaducados.php", (s, bd) -> objeto("response", "true", "data", bd.filas("""
                SELECT c.id AS cliente_id, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS clave_cliente,
                       u.nombre AS cliente_nombre, SUM(i.cantidad) AS total
                FROM inventario_consignacion i
                JOIN cliente_consignacion cc ON cc.id = i.clienteConsignacion_id
                JOIN cliente c ON c.id = cc.cliente_id
                JOIN usuario u ON u.id = c.usuario_id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                WHERE c.puntoVenta_id = ? AND i.cantidad > 0 AND i.fecha_entregado < DATEADD('DAY', -30, LOCALTIMESTAMP)
                GROUP BY c.id, pv.abreviatura, c.clave_cliente, u.nombre ORDER BY c.id
                """, s.p("puntoVenta_id"))));
        // filtro={tipo_filtro:"cliente_id"|"puntoventa", id:{cliente|puntoventa}}; sin filtro (GET),
        // todos. data es un objeto con llaves "0", "1", ...
        t.put(V + "consignacion/vista/inventario/ProductosCaducados.php", (s, bd) -> {
            String cliente = s.campo("filtro", "id", "cliente");
            String puntoVenta = s.campo("filtro", "id", "puntoventa");
            return objeto("response", "true", "data", indexado(bd.filas("""
                    SELECT i.id AS inventario_id, p.id AS id_producto, p.marca, p.modelo, p.codigo AS codigo_producto,
                           i.estado AS estado_nombre, i.cantidad AS total_fisico,
                           CONCAT(pv.abreviatura, '-', c.clave_cliente) AS punto_clave, i.precio AS precio_consignia,
                           DATEDIFF('DAY', i.fecha_entregado, LOCALTIMESTAMP) AS dias_transcurridos,
                           i.fecha_entregado, co.id AS color_id, co.nombre AS color, co.hexadecimal AS color_hexadecimal,
                           p.imagen_nombre AS imagen, p.url
                    FROM inventario_consignacion i
                    JOIN cliente_consignacion cc ON cc.id = i.clienteConsignacion_id
                    JOIN cliente c ON c.id = cc.cliente_id
                    JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                    JOIN producto p ON p.id = i.producto_id
                    JOIN color co ON co.id = i.color_id
                    WHERE i.cantidad > 0 AND i.fecha_entregado < DATEADD('DAY', -30, LOCALTIMESTAMP)
                      AND (CAST(? AS VARCHAR) IS NULL OR c.id = CAST(? AS INT))
                      AND (CAST(? AS VARCHAR) IS NULL OR c.puntoVenta_id = CAST(? AS INT))
                    ORDER BY i.fecha_entregado
                    """, cliente, cliente, puntoVenta, puntoVenta)));
        });
        // {inventario_id,cantidad,producto_id,color_id,personalVenta_id}: el articulo vuelve del
        // cliente de consignacion al inventario del vendedor. "1" si se hizo.
        t.put(VM + "consignacion/vista/inventario/DevolucionArticulo.php", (s, bd) -> {
            int devuelto = bd.ejecutar("UPDATE inventario_consignacion SET cantidad = cantidad - ? WHERE id = ? AND cantidad >= ?",
                    s.p("cantidad"), s.p("inventario_id"), s.p("cantidad"));
            if (devuelto == 0) {
                return "No hay existencia para devolver";
            }
            sumarInventario(bd, bd.valor("SELECT usuario_id FROM personal_venta WHERE id = ?", s.p("personalVenta_id")),
                    s.p("producto_id"), s.p("color_id"), s.p("cantidad"));
            return "1";
        });

        // ------------------------------------------------------------ inventario del almacen
        // {puntoVenta:"Oficina", tipo:"Chip"}
        t.put(VM + "dao/ruta/catalogo/inventarioAlmacenCopia.php", (s, bd) -> arreglo(bd.filas(ALMACEN, s.p("puntoVenta"), s.p("tipo"))));

        // ------------------------------------------------------------ reportes del vendedor
        // {personalVenta_id,fechaInicial,fechaFinal} -> [{id,folio,cliente,tipo_venta,fecha,total}]
        t.put(V + "ventas/vista/Reportes/ruta/listarVentas.php", (s, bd) -> arreglo(bd.filas("""
                SELECT o.id, o.folio, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, o.tipo_venta, o.fecha, o.total
                FROM orden o JOIN cliente c ON c.id = o.cliente_id JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                WHERE o.personalVenta_id = ? AND o.estado = 'Entregado' AND o.fecha >= ? AND o.fecha < ?
                ORDER BY o.fecha DESC
                """, rango(s))));
        t.put(V + "ventas/vista/Reportes/ruta/listarComisiones.php", (s, bd) -> arreglo(bd.filas("""
                SELECT o.id, o.folio, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, o.tipo_venta, o.fecha,
                       SUM(d.comision) AS total
                FROM orden o JOIN cliente c ON c.id = o.cliente_id JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                JOIN orden_detalle d ON d.orden_id = o.id
                WHERE o.personalVenta_id = ? AND o.estado = 'Entregado' AND o.fecha >= ? AND o.fecha < ?
                GROUP BY o.id, o.folio, pv.abreviatura, c.clave_cliente, o.tipo_venta, o.fecha
                ORDER BY o.fecha DESC
                """, rango(s))));
        // Caja: descripcion en folio, la operacion en cliente.
        t.put(V + "ventas/vista/Reportes/ruta/listarCaja.php", (s, bd) -> arreglo(bd.filas("""
                SELECT m.id, m.descripcion AS folio, tm.descripcion AS cliente, tm.tipo AS tipo_venta, m.fecha,
                       CASE WHEN tm.tipo = 'Salida' THEN -m.cantidad ELSE m.cantidad END AS total
                FROM movimiento_caja m JOIN tipo_movimiento tm ON tm.id = m.tipoMovimiento_id
                WHERE m.usuario_id = (SELECT usuario_id FROM personal_venta WHERE id = ?) AND m.fecha >= ? AND m.fecha < ?
                ORDER BY m.fecha DESC
                """, rango(s))));
        // Creditos: tipo_venta lleva el adeudo (la app lo lee como numero).
        t.put(V + "ventas/vista/Reportes/ruta/listarCreditos.php", (s, bd) -> arreglo(bd.filas("""
                SELECT o.id, o.folio, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente,
                       o.total - COALESCE((SELECT SUM(a.cantidad) FROM abono a WHERE a.orden_id = o.id), 0) AS tipo_venta,
                       o.fecha, o.total
                FROM orden o JOIN cliente c ON c.id = o.cliente_id JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                WHERE o.personalVenta_id = ? AND o.tipo_venta = 'Credito' AND o.estado = 'Entregado'
                  AND o.fecha >= ? AND o.fecha < ?
                ORDER BY o.fecha DESC
                """, rango(s))));
        t.put(V + "ventas/vista/Reportes/ruta/listarAbonos.php", (s, bd) -> arreglo(bd.filas("""
                SELECT a.id, o.folio, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, 'Abono' AS tipo_venta,
                       a.fecha, a.cantidad AS total
                FROM abono a JOIN orden o ON o.id = a.orden_id
                JOIN cliente c ON c.id = a.cliente_id JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                WHERE a.personalVenta_id = ? AND a.fecha >= ? AND a.fecha < ?
                ORDER BY a.fecha DESC
                """, rango(s))));
        // {orden_id}: renglones de la venta; en comisiones el total es la comision del renglon.
        t.put(V + "ventas/vista/Reportes/ruta/detallesVentas.php", lista(DETALLE_REPORTE.formatted("d.cantidad * d.precio"), "orden_id"));
        t.put(V + "ventas/vista/Reportes/ruta/detallesComisiones.php", lista(DETALLE_REPORTE.formatted("d.comision"), "orden_id"));

        // ------------------------------------------------------------ reporte de ventas en Excel
        t.put(VM + "ventas/vista/Reportes/ruta/listarVentasExcel.php", (s, bd) -> arreglo(bd.filas("""
                SELECT CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, d.cantidad,
                       CONCAT(p.marca, ' ', p.modelo) AS descripcion, co.nombre AS color, d.precio,
                       d.cantidad * d.precio AS total, d.comision, o.tipo_venta AS tipo
                FROM orden o JOIN orden_detalle d ON d.orden_id = o.id
                JOIN cliente c ON c.id = o.cliente_id JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                JOIN producto p ON p.id = d.producto_id JOIN color co ON co.id = d.color_id
                WHERE o.personalVenta_id = ? AND o.estado = 'Entregado' AND o.fecha >= ? AND o.fecha < ?
                ORDER BY o.fecha, d.id
                """, rango(s))));
        t.put(VM + "ventas/vista/Reportes/ruta/reporteVentasContado.php", (s, bd) -> arreglo(bd.filas("""
                SELECT COALESCE(SUM(total), 0) AS total FROM orden
                WHERE personalVenta_id = ? AND estado = 'Entregado' AND tipo_venta = 'Contado' AND fecha >= ? AND fecha < ?
                """, rango(s))));
        t.put(VM + "ventas/vista/Reportes/ruta/totalVentasCredito.php", (s, bd) -> arreglo(bd.filas("""
                SELECT COALESCE(SUM(total), 0) AS total FROM orden
                WHERE personalVenta_id = ? AND estado = 'Entregado' AND tipo_venta = 'Credito' AND fecha >= ? AND fecha < ?
                """, rango(s))));
        t.put(VM + "ventas/vista/Reportes/ruta/totalAbonos.php", (s, bd) -> arreglo(bd.filas("""
                SELECT COALESCE(SUM(cantidad), 0) AS total FROM abono WHERE personalVenta_id = ? AND fecha >= ? AND fecha < ?
                """, rango(s))));
        // usuario_id: entradas menos salidas de la caja del usuario.
        t.put(VM + "ventas/vista/Reportes/ruta/totalReporteCaja.php", (s, bd) -> arreglo(bd.filas("""
                SELECT COALESCE(SUM(CASE WHEN tm.tipo = 'Entrada' THEN m.cantidad ELSE -m.cantidad END), 0) AS total
                FROM movimiento_caja m JOIN tipo_movimiento tm ON tm.id = m.tipoMovimiento_id
                WHERE m.usuario_id = ? AND m.fecha >= ? AND m.fecha < ?
                """, s.p("usuario_id"), desde(s.p("fechaInicial")), hasta(s.p("fechaFinal")))));
        // Lo cobrado de ventas de consignacion.
        t.put(VM + "ventas/vista/Reportes/ruta/totalConsignacion.php", (s, bd) -> arreglo(bd.filas("""
                SELECT COALESCE(SUM(cantidad * precio), 0) AS total FROM venta_consignacion
                WHERE personalVenta_id = ? AND estado = 'Pagado' AND fecha_pago >= ? AND fecha_pago < ?
                """, rango(s))));

        // ------------------------------------------------------------ reporte de lineas (chips)
        t.put(V + "dao/lineas/listarClientes.php", lista("""
                SELECT c.id, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS nombre
                FROM cliente c JOIN punto_venta pv ON pv.id = c.puntoVenta_id JOIN usuario u ON u.id = c.usuario_id
                WHERE c.puntoVenta_id = ? AND u.activo = 1 ORDER BY c.clave_cliente
                """, "puntoVenta_id"));
        // ------------------------------------------------------------ estadisticas (":3020")
        // param={fechaInicial,fechaFinal,puntoVenta_id,tipo:mas|menos,categoria:Telefonos|Kit|Accesorios};
        // puntoVenta_id 0 ("General" del administrador) = todos.
        t.put("getReporteVendidos", (s, bd) -> objeto("response", 1, "data", bd.filas("""
                SELECT x.categoria AS tipo, cp.nombre AS categoria, p.marca, p.modelo, cp.id AS categoriaProductoId,
                       p.precio_factura AS precio, p.imagen_nombre AS imagen, p.url, SUM(d.cantidad) AS cantidad
                FROM orden o JOIN orden_detalle d ON d.orden_id = o.id
                JOIN producto p ON p.id = d.producto_id
                JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
                JOIN tipo_producto tp ON tp.id = cp.tipoProducto_id
                JOIN (SELECT p2.id, CASE WHEN tp2.nombre = 'Telefono' AND p2.tipo = 'Telcel' THEN 'Kit'
                                         WHEN tp2.nombre = 'Telefono' THEN 'Telefonos'
                                         WHEN tp2.nombre = 'Accesorio' THEN 'Accesorios' ELSE tp2.nombre END AS categoria
                      FROM producto p2 JOIN categoria_producto cp2 ON cp2.id = p2.categoriaProducto_id
                      JOIN tipo_producto tp2 ON tp2.id = cp2.tipoProducto_id) x ON x.id = p.id
                WHERE (? = 0 OR o.puntoVenta_id = ?) AND o.estado = 'Entregado' AND o.fecha >= ? AND o.fecha < ? AND x.categoria = ?
                GROUP BY x.categoria, cp.nombre, p.id, p.marca, p.modelo, cp.id, p.precio_factura, p.imagen_nombre, p.url
                ORDER BY SUM(d.cantidad) * CASE WHEN ? = 'menos' THEN 1 ELSE -1 END, p.id
                """, s.campo("param", "puntoVenta_id"), s.campo("param", "puntoVenta_id"), desde(s.campo("param", "fechaInicial")),
                hasta(s.campo("param", "fechaFinal")), s.campo("param", "categoria"), s.campo("param", "tipo"))));
        // param={fechaInicial,fechaFinal,puntoVenta_id}: total por dia, y lo de pedidos y ventas.
        t.put("getVentasRutaPorFecha", (s, bd) -> {
            Object[] rango = {s.campo("param", "puntoVenta_id"), desde(s.campo("param", "fechaInicial")),
                    hasta(s.campo("param", "fechaFinal"))};
            String donde = " FROM orden WHERE puntoVenta_id = ? AND estado = 'Entregado' AND fecha >= ? AND fecha < ?";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", bd.filas("SELECT CAST(fecha AS DATE) AS fecha, SUM(total) AS total" + donde
                    + " GROUP BY CAST(fecha AS DATE) ORDER BY 1", rango));
            data.put("pedido", bd.valor("SELECT COALESCE(SUM(CASE WHEN tipo = 'Pedido' THEN total END), 0)" + donde, rango));
            data.put("venta", bd.valor("SELECT COALESCE(SUM(CASE WHEN tipo = 'Venta' THEN total END), 0)" + donde, rango));
            return objeto("response", 1, "data", data);
        });

        // ------------------------------------------------------------ garantias
        // datos={clave,puntoventa_id}: el cliente de esa clave en el punto de venta; estado = puede
        // comprar a credito. (La usan tambien la venta y la entrega de pedidos.)
        t.put(V + "ventas/vista/Cliente/verificarCreditoCliente.php", (s, bd) -> {
            List<Map<String, String>> cliente = bd.filas("""
                    SELECT c.id AS cliente_id, c.credito AS estado FROM cliente c JOIN usuario u ON u.id = c.usuario_id
                    WHERE c.clave_cliente = ? AND c.puntoVenta_id = ? AND u.activo = 1
                    """, s.campo("datos", "clave"), s.campo("datos", "puntoventa_id"));
            return cliente.isEmpty()
                    ? objeto("response", 0, "message", "No se encontró el cliente", "data", cliente)
                    : objeto("response", 1, "message", "Cliente encontrado", "data", cliente);
        });
        // tipo = nombre del tipo de producto (Telefono, Chip, Accesorio).
        t.put(V + "dao/ruta/garantias/listarProducto.php", lista("""
                SELECT p.imagen_nombre, p.url, cp.id AS categoriaProducto_id, cp.nombre AS categoriaProducto_nombre,
                       p.id AS producto_id, p.marca, p.modelo
                FROM producto p JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
                JOIN tipo_producto tp ON tp.id = cp.tipoProducto_id
                WHERE tp.nombre = ? AND p.activo = 1 ORDER BY p.id
                """, "tipo"));
        t.put(V + "dao/ruta/garantias/listarConcepto.php", lista("SELECT id, nombre FROM concepto_garantia ORDER BY id"));
        // "1" si el vendedor tiene existencias del producto para dejar de cambio.
        t.put(V + "dao/ruta/garantias/verificarGarantia.php", (s, bd) -> {
            String existencia = bd.valor("""
                    SELECT COALESCE(SUM(i.cantidad), 0) FROM inventario_venta i
                    WHERE i.producto_id = ? AND i.usuario_id = (SELECT usuario_id FROM personal_venta WHERE id = ?)
                    """, s.p("producto_id"), s.p("personalVenta_id"));
            return Integer.parseInt(existencia) > 0 ? "1" : "Sin existencias del producto";
        });
        // Colores del producto en el inventario del usuario (con existencia).
        t.put(VM + "dao/ruta/catalogo/consultaColor.php", lista("""
                SELECT co.nombre AS color, co.hexadecimal, i.id AS inventarioVenta_id, i.cantidad
                FROM inventario_venta i JOIN color co ON co.id = i.color_id
                WHERE i.usuario_id = ? AND i.producto_id = ? AND i.cantidad > 0 ORDER BY i.id
                """, "usuario", "producto"));
        // {tipo:1 sin articulo de cambio | 2 se deja el articulo inventarioVenta_id, cantidad, producto_id,
        // personalVenta_id, conceptoGarantia_id, cliente_id}: "1" si se registro.
        t.put(V + "dao/ruta/garantias/registrarGarantia.php", (s, bd) -> {
            String inventario = "2".equals(s.p("tipo")) ? s.p("inventarioVenta_id") : null;
            if (inventario != null && bd.ejecutar(
                    "UPDATE inventario_venta SET cantidad = cantidad - ? WHERE id = ? AND cantidad >= ?",
                    s.p("cantidad"), inventario, s.p("cantidad")) == 0) {
                return "No hay existencias para dejar de cambio";
            }
            registrarGarantia(bd, s.p("cantidad"), s.p("producto_id"), inventario, s.p("personalVenta_id"),
                    s.p("cliente_id"), s.p("conceptoGarantia_id"));
            return "1";
        });
        // Articulos del vendedor por tipo (garantia con varios articulos de cambio).
        for (String[] tipo : new String[][]{{"consultaTelefono.php", "Telefono"}, {"consultaChip.php", "Chip"},
                {"consultaAccesorio.php", "Accesorio"}}) {
            t.put(VM + "ventas/vista/Articulo/" + tipo[0], (s, bd) -> arreglo(bd.filas("""
                    SELECT p.imagen_nombre, p.url, tp.id AS tipoProducto_id, tp.nombre AS tipoProducto_nombre,
                           cp.nombre AS categoriaProducto_nombre, p.id AS producto_id, p.codigo, p.marca, p.modelo,
                           p.promocion, p.promocion AS nombreImagen, p.precio_minimo, SUM(i.cantidad) AS cantidad
                    FROM inventario_venta i JOIN producto p ON p.id = i.producto_id
                    JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
                    JOIN tipo_producto tp ON tp.id = cp.tipoProducto_id
                    WHERE i.usuario_id = ? AND tp.nombre = ? AND i.cantidad > 0
                    GROUP BY p.id, p.imagen_nombre, p.url, tp.id, tp.nombre, cp.nombre, p.codigo, p.marca, p.modelo,
                             p.promocion, p.precio_minimo
                    ORDER BY p.id
                    """, s.p("usuario"), tipo[1])));
        }
        // {cantidad,producto_id,personalVenta_id,cliente_id,conceptoGarantia_id,json:[{inventarioVenta_id,cantidad}]}:
        // la garantia y los articulos que se dejan de cambio salen del inventario del vendedor.
        t.put(V + "dao/ruta/garantias/procesoGarantia.php", (s, bd) -> {
            for (JsonElement articulo : s.json("json").getAsJsonArray()) {
                if (bd.ejecutar("UPDATE inventario_venta SET cantidad = cantidad - ? WHERE id = ? AND cantidad >= ?",
                        Solicitud.texto(articulo, "cantidad"), Solicitud.texto(articulo, "inventarioVenta_id"),
                        Solicitud.texto(articulo, "cantidad")) == 0) {
                    throw new IllegalStateException("Sin existencias del inventario " + articulo);
                }
            }
            registrarGarantia(bd, s.p("cantidad"), s.p("producto_id"), null, s.p("personalVenta_id"),
                    s.p("cliente_id"), s.p("conceptoGarantia_id"));
            return "1";
        });
        t.put(V + "dao/ruta/garantias/listarGarantia.php", lista("""
                SELECT cp.nombre AS categoria, p.marca, p.modelo, g.cantidad,
                       CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, cg.nombre AS concepto, g.fecha,
                       p.imagen_nombre, p.url
                FROM garantia g
                JOIN producto p ON p.id = g.producto_id
                JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
                JOIN concepto_garantia cg ON cg.id = g.conceptoGarantia_id
                LEFT JOIN cliente c ON c.id = g.cliente_id
                LEFT JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                WHERE g.personalVenta_id = ? ORDER BY g.fecha DESC, g.id DESC
                """, "personalVenta_id"));
    }

    /** Columnas de un articulo de traspaso; el llamador agrega WHERE. */
    private static final String TRASPASO = """
            SELECT t.id AS traspasopedido_id, t.fecha_pedido, t.cantidad, COALESCE(c.clave_cliente, '') AS clave,
                   p.modelo, co.id AS color_id, co.nombre AS color, co.hexadecimal AS color_hexadecimal, p.marca,
                   cp.nombre AS categoria, p.imagen_nombre AS imagen, p.url, pvd.nombre AS puntoventa_destino,
                   pvo.nombre AS puntoventa_origen, t.tipo
            FROM traspaso_pedido t
            JOIN producto p ON p.id = t.producto_id
            JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
            JOIN color co ON co.id = t.color_id
            JOIN punto_venta pvd ON pvd.id = t.puntoVenta_destino
            JOIN punto_venta pvo ON pvo.id = t.puntoVenta_origen
            LEFT JOIN cliente c ON c.id = t.cliente_id
            """;

    /** Inventario del almacen (primer personal del punto de venta ?) de un tipo de producto ?, con sus colores. */
    private static final String ALMACEN = """
            SELECT p.marca, p.modelo, p.precio_minimo, SUM(i.cantidad) AS cantidad, p.imagen_nombre, p.url,
                   tp.id AS tipoProducto_id, tp.nombre AS tipoProducto_nombre, cp.nombre AS categoriaProducto_nombre,
                   p.id AS producto_id, p.codigo, p.tipo, p.producto_modelo, p.precio_consignacion, p.promocion,
                   JSON_ARRAYAGG(JSON_OBJECT('color_id': co.id, 'color_nombre': co.nombre, 'hexadecimal': co.hexadecimal,
                                             'cantidad': i.cantidad, 'inventarioVenta_id': i.id) ORDER BY co.id) AS color
            FROM inventario_venta i
            JOIN producto p ON p.id = i.producto_id
            JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
            JOIN tipo_producto tp ON tp.id = cp.tipoProducto_id
            JOIN color co ON co.id = i.color_id
            WHERE i.usuario_id = (SELECT pe.usuario_id FROM personal_venta pe JOIN punto_venta pv ON pv.id = pe.puntoVenta_id
                                  WHERE pv.nombre = ? ORDER BY pe.id LIMIT 1)
              AND tp.nombre = ? AND p.activo = 1
            GROUP BY p.id, p.marca, p.modelo, p.precio_minimo, p.imagen_nombre, p.url, tp.id, tp.nombre, cp.nombre,
                     p.codigo, p.tipo, p.producto_modelo, p.precio_consignacion, p.promocion
            ORDER BY p.id
            """;

    /** Renglones de una venta para el detalle de un reporte; %s = la columna total. */
    private static final String DETALLE_REPORTE = """
            SELECT p.imagen_nombre, p.url AS imagen_url, tp.nombre AS tipoProducto_nombre, co.nombre AS color_nombre,
                   co.hexadecimal, cp.nombre AS categoriaProducto_nombre, p.marca, p.modelo, d.cantidad, d.precio,
                   %s AS total
            FROM orden_detalle d
            JOIN producto p ON p.id = d.producto_id
            JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
            JOIN tipo_producto tp ON tp.id = cp.tipoProducto_id
            JOIN color co ON co.id = d.color_id
            WHERE d.orden_id = ?
            ORDER BY d.id
            """;

    /** personalVenta_id y el rango [fechaInicial, fechaFinal] de la peticion, en el orden de los "?". */
    private static Object[] rango(Solicitud s) {
        return new Object[]{s.p("personalVenta_id"), desde(s.p("fechaInicial")), hasta(s.p("fechaFinal"))};
    }

    /** Inicio del dia de una fecha "2024/5/3" o "2024-5-3" (como las arma la app). */
    private static LocalDateTime desde(String fecha) {
        String[] partes = fecha.trim().split("[/-]");
        return LocalDate.of(Integer.parseInt(partes[0]), Integer.parseInt(partes[1]), Integer.parseInt(partes[2])).atStartOfDay();
    }

    /** Inicio del dia siguiente: el rango incluye todo el dia final. */
    private static LocalDateTime hasta(String fecha) {
        return desde(fecha).plusDays(1);
    }

    /** Arreglo de un solo objeto: [{llave: valor, ...}]. */
    private static String enArreglo(Object... pares) {
        return "[" + objeto(pares) + "]";
    }

    /** Los "id" de un parametro json=[{id,...},...]. */
    private static List<String> ids(Solicitud s, String parametro) {
        List<String> ids = new ArrayList<>();
        for (JsonElement elemento : s.json(parametro).getAsJsonArray()) {
            ids.add(Solicitud.texto(elemento, "id"));
        }
        return ids;
    }

    /** Renglones como objeto {"0":{...},"1":{...}} (forma que leen algunos DAO). */
    private static Map<String, Map<String, String>> indexado(List<Map<String, String>> filas) {
        Map<String, Map<String, String>> objeto = new LinkedHashMap<>();
        for (int i = 0; i < filas.size(); i++) {
            objeto.put(String.valueOf(i), filas.get(i));
        }
        return objeto;
    }

    /** Suma existencias al inventario de un usuario (crea el renglon del color si no existe). */
    private static void sumarInventario(Bd bd, String usuario, String producto, String color, String cantidad) throws SQLException {
        if (bd.ejecutar("UPDATE inventario_venta SET cantidad = cantidad + ? WHERE usuario_id = ? AND producto_id = ? AND color_id = ?",
                cantidad, usuario, producto, color) == 0) {
            bd.insertar("INSERT INTO inventario_venta (usuario_id, producto_id, color_id, cantidad) VALUES (?, ?, ?, ?)",
                    usuario, producto, color, cantidad);
        }
    }

    private static void registrarGarantia(Bd bd, String cantidad, String producto, String inventario, String personal,
                                          String cliente, String concepto) throws SQLException {
        bd.insertar("""
                INSERT INTO garantia (tipo, cantidad, producto_id, inventarioVenta_id, personalVenta_id, cliente_id, conceptoGarantia_id)
                VALUES ((SELECT tp.nombre FROM producto p JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
                         JOIN tipo_producto tp ON tp.id = cp.tipoProducto_id WHERE p.id = ?), ?, ?, ?, ?, ?, ?)
                """, producto, cantidad, producto, inventario, personal, cliente, concepto);
    }
}
