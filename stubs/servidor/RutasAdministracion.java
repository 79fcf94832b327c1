/*
 * Rutas del servidor de prueba que llaman las pantallas del Administrador (AdministracionActivity); forman parte de la
 * tabla unica de Rutas.tabla(), con sus mismas formas de respuesta.
 * En los filtros, el punto de venta, el personal o el usuario "0" (o "General") quieren decir todos.
 */
package servidor;

import static servidor.Rutas.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RutasAdministracion {

    /** Ordenes entregadas con sus renglones, filtradas por punto de venta, personal y fechas. */
    private static final String ORDENES = """
            FROM orden o
            JOIN orden_detalle d ON d.orden_id = o.id
            JOIN producto p ON p.id = d.producto_id
            JOIN cliente c ON c.id = o.cliente_id
            JOIN punto_venta pv ON pv.id = o.puntoVenta_id
            WHERE o.estado = 'Entregado' AND (? = 0 OR o.puntoVenta_id = ?) AND (? = 0 OR o.personalVenta_id = ?)
              AND o.fecha >= ? AND o.fecha < ?
            """;

    /** Creditos (ordenes a credito entregadas) con lo abonado. */
    private static final String CREDITOS = """
            FROM orden o
            JOIN cliente c ON c.id = o.cliente_id
            JOIN punto_venta pv ON pv.id = c.puntoVenta_id
            JOIN usuario u ON u.id = c.usuario_id
            LEFT JOIN (SELECT orden_id, SUM(cantidad) AS abonado FROM abono GROUP BY orden_id) a ON a.orden_id = o.id
            WHERE o.tipo_venta = 'Credito' AND o.estado = 'Entregado' AND (? = 0 OR o.puntoVenta_id = ?)
            """;

    /** Renglones de los pedidos a consignacion de un cliente de consignacion. */
    private static final String PEDIDO_CONSIGNACION = """
            SELECT p.imagen_nombre, p.url AS imagen_url, t.nombre AS tipoProducto_nombre, co.id AS color_id,
                   co.nombre AS color, co.hexadecimal, c.nombre AS categoriaProducto_nombre, p.marca, p.modelo,
                   pc.cantidad, pc.precio, pc.cantidad * pc.precio AS total, pc.fecha, p.id AS producto_id,
                   pc.id AS asignacion_id, pc.estado, DATEDIFF('DAY', pc.fecha, LOCALTIMESTAMP) AS dias,
                   pc.cancelacion
            FROM pedido_consignacion pc
            JOIN cliente_consignacion cc ON cc.id = pc.clienteConsignacion_id
            JOIN producto p ON p.id = pc.producto_id
            JOIN categoria_producto c ON c.id = p.categoriaProducto_id
            JOIN tipo_producto t ON t.id = c.tipoProducto_id
            JOIN color co ON co.id = pc.color_id
            """;

    private RutasAdministracion() {
    }

    static void agregar(Map<String, Ruta> t) {
        // ------------------------------------------------------------ personal y usuarios (spinners)
        // Todo el personal de venta (el Almacen es el usuario 2); la app antepone "General".
        t.put(VA + "ventas/vista/PersonalVenta/ListarTodosPersonal.php", (s, bd) -> objeto("response", 1,
                "message", "Personal de venta", "data", bd.filas("""
                        SELECT u.id AS usuario_id, u.nombre FROM usuario u
                        WHERE u.activo = 1 AND u.id IN (SELECT usuario_id FROM personal_venta WHERE activo = 1)
                        ORDER BY u.id
                        """)));
        // puntoVenta: id del punto de venta.
        t.put(VA + "ventas/vista/PersonalVenta/ListarPersonal.php", (s, bd) -> objeto("response", 1,
                "message", "Personal del punto de venta", "data", bd.filas("""
                        SELECT pe.id AS personalVenta_id, u.nombre FROM personal_venta pe
                        JOIN usuario u ON u.id = pe.usuario_id
                        WHERE pe.puntoVenta_id = ? AND pe.activo = 1 ORDER BY pe.id
                        """, s.p("puntoVenta"))));
        // Los usuarios que mueven la caja: todos menos los clientes.
        t.put(VA + "ventas/vista/Usuarios/ListarUsuarios.php", (s, bd) -> objeto("response", 1,
                "message", "Usuarios", "data", bd.filas("""
                        SELECT u.id AS usuario_id, u.nombre FROM usuario u JOIN permiso p ON p.id = u.permiso_id
                        WHERE u.activo = 1 AND p.nombre <> 'Cliente' ORDER BY u.id
                        """)));

        // ------------------------------------------------------------ reportes de ventas
        // tipo: Ventas, Comisiones, Ganancias, Utilidades, Abonos o Creditos; fechas "2024/3/5".
        t.put(V + "ventas/vista/Reportes/administracion/reportes.php", (s, bd) -> {
            Object[] filtro = {s.p("puntoVenta_id"), s.p("puntoVenta_id"), s.p("personalVenta_id"),
                    s.p("personalVenta_id"), desde(s.p("fechaInicial")), hasta(s.p("fechaFinal"))};
            String porOrden = " GROUP BY o.id, o.folio, pv.nombre, o.tipo_venta, o.fecha ORDER BY o.fecha DESC, o.id DESC";
            switch (String.valueOf(s.p("tipo"))) {
                case "Ventas":
                    return arreglo(bd.filas("""
                            SELECT o.cliente_id,
                                   CASE WHEN o.tipo = 'Pedido' THEN CONCAT('Pedido ', o.tipo_venta) ELSE o.tipo_venta END AS tipo_venta,
                                   o.id, o.folio, CONCAT(cpv.abreviatura, '-', c.clave_cliente) AS cliente, o.fecha, o.total,
                                   COALESCE(a.nombre, 'Cliente') AS tipo_personal
                            FROM orden o
                            JOIN cliente c ON c.id = o.cliente_id
                            JOIN punto_venta cpv ON cpv.id = c.puntoVenta_id
                            LEFT JOIN personal_venta pe ON pe.id = o.personalVenta_id
                            LEFT JOIN asignacion a ON a.id = pe.asignacion_id
                            WHERE o.estado = 'Entregado' AND (? = 0 OR o.puntoVenta_id = ?)
                              AND (? = 0 OR o.personalVenta_id = ?) AND o.fecha >= ? AND o.fecha < ?
                            ORDER BY o.fecha DESC, o.id DESC
                            """, filtro));
                case "Comisiones":
                    return arreglo(bd.filas("SELECT o.id, o.folio, pv.nombre AS cliente, o.tipo_venta, o.fecha, "
                            + "SUM(d.comision) AS total " + ORDENES + porOrden, filtro));
                case "Ganancias":
                    return arreglo(bd.filas("SELECT o.id, o.folio, pv.nombre AS cliente, o.tipo_venta, o.fecha, "
                            + "SUM(d.cantidad * (d.precio - p.precio_factura)) AS total " + ORDENES + porOrden, filtro));
                case "Utilidades":
                    return arreglo(bd.filas("SELECT o.id, o.folio, pv.nombre AS cliente, o.tipo_venta, o.fecha, "
                            + "SUM(d.cantidad * (d.precio - p.precio_factura) - d.comision) AS total " + ORDENES + porOrden,
                            filtro));
                case "Abonos":
                    return arreglo(bd.filas("""
                            SELECT ab.id, o.folio, pv.nombre AS cliente, o.tipo_venta, ab.fecha, ab.cantidad AS total
                            FROM abono ab
                            JOIN orden o ON o.id = ab.orden_id
                            JOIN punto_venta pv ON pv.id = o.puntoVenta_id
                            WHERE (? = 0 OR o.puntoVenta_id = ?) AND (? = 0 OR ab.personalVenta_id = ?)
                              AND ab.fecha >= ? AND ab.fecha < ?
                            ORDER BY ab.fecha DESC, ab.id DESC
                            """, filtro));
                case "Creditos":
                    // fecha lleva el total del credito y tipo_venta lo abonado (la app los lee como numeros).
                    return arreglo(bd.filas("""
                            SELECT o.id, o.folio, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente,
                                   CAST(COALESCE(a.abonado, 0) AS VARCHAR) AS tipo_venta, CAST(o.total AS VARCHAR) AS fecha,
                                   o.total - COALESCE(a.abonado, 0) AS total
                            """ + CREDITOS + """
                              AND o.fecha >= ? AND o.fecha < ?
                            ORDER BY o.fecha DESC, o.id DESC
                            """, s.p("puntoVenta_id"), s.p("puntoVenta_id"), desde(s.p("fechaInicial")),
                            hasta(s.p("fechaFinal"))));
                default:
                    return arreglo(List.of());
            }
        });
        // Lo abonado en el periodo (fechaInicial, fechaFinal "2024/3/5").
        t.put(V + "dao/administracion/reportes/totalAbono.php", (s, bd) -> bd.valor("""
                SELECT COALESCE(SUM(ab.cantidad), 0) FROM abono ab JOIN orden o ON o.id = ab.orden_id
                WHERE (? = 0 OR o.puntoVenta_id = ?) AND (? = 0 OR ab.personalVenta_id = ?)
                  AND ab.fecha >= ? AND ab.fecha < ?
                """, s.p("puntoVenta_id"), s.p("puntoVenta_id"), s.p("personalVenta_id"), s.p("personalVenta_id"),
                desde(s.p("fechaInicial")), hasta(s.p("fechaFinal"))));
        // Lo que las rutas cobraron (ventas de contado entregadas y abonos) y aun no entregan a la caja.
        t.put(V + "dao/administracion/caja/totalPendiente.php", valor("""
                SELECT COALESCE((SELECT SUM(total) FROM orden WHERE estado = 'Entregado' AND tipo_venta = 'Contado'
                                 AND personalVenta_id IS NOT NULL), 0)
                     + COALESCE((SELECT SUM(cantidad) FROM abono WHERE personalVenta_id IS NOT NULL), 0)
                     - COALESCE((SELECT SUM(m.cantidad) FROM movimiento_caja m
                                 JOIN tipo_movimiento tm ON tm.id = m.tipoMovimiento_id
                                 WHERE tm.tipo = 'Entrada'
                                   AND m.usuario_id IN (SELECT usuario_id FROM personal_venta)), 0)
                """));

        // ------------------------------------------------------------ caja
        // inicial, final "2024-3-5"; usuario_id y movimiento_id "0" = todos; tipo General, Entrada o Salida.
        t.put(V + "ventas/vista/Caja/EntradasSalidasCaja.php", (s, bd) -> arreglo(bd.filas("""
                SELECT m.cantidad, m.fecha, u.nombre, m.descripcion, tm.descripcion AS tipoMovimiento
                FROM movimiento_caja m
                JOIN usuario u ON u.id = m.usuario_id
                JOIN tipo_movimiento tm ON tm.id = m.tipoMovimiento_id
                WHERE m.fecha >= ? AND m.fecha < ? AND (? = 0 OR m.usuario_id = ?)
                  AND (? = 0 OR m.tipoMovimiento_id = ?) AND (? = 'General' OR tm.tipo = ?)
                ORDER BY m.fecha DESC, m.id DESC
                """, desde(s.p("inicial")), hasta(s.p("final")), s.p("usuario_id"), s.p("usuario_id"),
                s.p("movimiento_id"), s.p("movimiento_id"), s.p("tipo"), s.p("tipo"))));
        // tipo: General, Entrada o Salida.
        t.put(V + "ventas/vista/Caja/movimiento.php", lista("""
                SELECT id, descripcion FROM tipo_movimiento WHERE ? = 'General' OR tipo = ? ORDER BY id
                """, "tipo", "tipo"));
        // Lo que hay en la caja de la oficina: entradas menos salidas.
        t.put(V + "dao/administracion/caja/totalCajaFisico.php", valor("""
                SELECT COALESCE(SUM(CASE WHEN tm.tipo = 'Entrada' THEN m.cantidad ELSE -m.cantidad END), 0)
                FROM movimiento_caja m JOIN tipo_movimiento tm ON tm.id = m.tipoMovimiento_id
                """));

        // ------------------------------------------------------------ pedidos cancelados
        // fechaInicial, fechaFinal "2024-3-5"; puntoVenta_id 0 = todos. descripcion: el motivo.
        t.put(VA + "ventas/vista/Reportes/administracion/PedidosCancelados.php", (s, bd) -> objeto("response", 1,
                "data", bd.filas("""
                        SELECT o.id, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente, o.total, o.folio,
                               COALESCE(uv.nombre, u.nombre) AS nombre, o.estado AS Cancelacion, o.fecha,
                               o.descripcion
                        FROM orden o
                        JOIN cliente c ON c.id = o.cliente_id
                        JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                        JOIN usuario u ON u.id = c.usuario_id
                        LEFT JOIN personal_venta pe ON pe.id = o.personalVenta_id
                        LEFT JOIN usuario uv ON uv.id = pe.usuario_id
                        WHERE o.estado = 'Cancelado' AND (? = 0 OR o.puntoVenta_id = ?) AND o.fecha >= ? AND o.fecha < ?
                        ORDER BY o.fecha DESC, o.id DESC
                        """, s.p("puntoVenta_id"), s.p("puntoVenta_id"), desde(s.p("fechaInicial")),
                        hasta(s.p("fechaFinal")))));
        t.put(VA + "ventas/vista/Reportes/administracion/DetallesPedidosCancelado.php", (s, bd) -> objeto("response", 1,
                "data", bd.filas("""
                        SELECT p.imagen_nombre, p.url AS imagen_url, co.nombre AS color_nombre, co.hexadecimal,
                               t.nombre AS tipoProducto_nombre, c.nombre AS categoriaProducto_nombre, p.marca, p.modelo,
                               d.cantidad, d.precio, d.cantidad * d.precio AS total, d.estado
                        FROM orden_detalle d
                        JOIN producto p ON p.id = d.producto_id
                        JOIN categoria_producto c ON c.id = p.categoriaProducto_id
                        JOIN tipo_producto t ON t.id = c.tipoProducto_id
                        JOIN color co ON co.id = d.color_id
                        WHERE d.orden_id = ? ORDER BY d.id
                        """, s.p("orden_id"))));
        // Un renglon por cliente de consignacion (id = vendedor_id) y dia.
        t.put(VA + "consignacion/vista/Pedido/PedidosCancelados.php", (s, bd) -> objeto("response", 1,
                "data", bd.filas("""
                        SELECT cc.id, CAST(pc.fecha AS DATE) AS fecha, CONCAT(pv.abreviatura, '-', c.clave_cliente) AS cliente,
                               SUM(pc.cantidad) AS cantidad
                        FROM pedido_consignacion pc
                        JOIN cliente_consignacion cc ON cc.id = pc.clienteConsignacion_id
                        JOIN cliente c ON c.id = cc.cliente_id
                        JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                        WHERE pc.estado = 'Cancelado' AND (? = 0 OR c.puntoVenta_id = ?) AND pc.fecha >= ? AND pc.fecha < ?
                        GROUP BY cc.id, CAST(pc.fecha AS DATE), pv.abreviatura, c.clave_cliente
                        ORDER BY 2 DESC, cc.id
                        """, s.p("puntoVenta_id"), s.p("puntoVenta_id"), desde(s.p("fechaInicial")),
                        hasta(s.p("fechaFinal")))));
        // fecha "2024-3-5", vendedor_id: el cliente de consignacion.
        t.put(VA + "consignacion/vista/Pedido/DetallesPedidosCancelados.php", (s, bd) -> objeto("response", 1,
                "data", bd.filas(PEDIDO_CONSIGNACION + """
                        WHERE cc.id = ? AND pc.estado = 'Cancelado' AND pc.fecha >= ? AND pc.fecha < ?
                        ORDER BY pc.id
                        """, s.p("vendedor_id"), desde(s.p("fecha")), hasta(s.p("fecha")))));

        // ------------------------------------------------------------ creditos por punto de venta
        t.put(V + "dao/administracion/creditos/listarCreditos.php", lista("""
                SELECT c.id AS cliente_id, CONCAT(pv.abreviatura, '-', c.clave_cliente, ' ', u.nombre) AS cliente,
                       SUM(o.total) AS totalCredito, SUM(COALESCE(a.abonado, 0)) AS abonos,
                       SUM(o.total - COALESCE(a.abonado, 0)) AS adeudo
                """ + CREDITOS + """
                GROUP BY c.id, pv.abreviatura, c.clave_cliente, u.nombre
                ORDER BY c.id
                """, "puntoVenta_id", "puntoVenta_id"));

        // ------------------------------------------------------------ estadisticas (":3020")
        // param={fechaInicial,fechaFinal}: por punto de venta, de lo entregado en el periodo.
        t.put("getGananciasGeneral", (s, bd) -> {
            Object[] rango = {desde(s.campo("param", "fechaInicial")), hasta(s.campo("param", "fechaFinal"))};
            String porPunto = """
                     AS total FROM orden o JOIN orden_detalle d ON d.orden_id = o.id
                    JOIN producto p ON p.id = d.producto_id JOIN punto_venta pv ON pv.id = o.puntoVenta_id
                    WHERE o.estado = 'Entregado' AND o.fecha >= ? AND o.fecha < ?
                    GROUP BY pv.id, pv.nombre ORDER BY pv.id
                    """;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Ganancia", bd.filas("SELECT pv.nombre AS puntoVenta, SUM(d.cantidad * (d.precio - p.precio_factura))"
                    + porPunto, rango));
            data.put("CantidadArticulos", bd.filas("SELECT pv.nombre AS puntoVenta, SUM(d.cantidad)" + porPunto, rango));
            data.put("TotalVentas", bd.filas("SELECT pv.nombre AS puntoVenta, SUM(d.cantidad * d.precio)" + porPunto, rango));
            data.put("Subsidio", bd.filas("SELECT pv.nombre AS puntoVenta, "
                    + "SUM(d.cantidad * GREATEST(p.precio_minimo - d.precio, 0))" + porPunto, rango));
            data.put("Utilidad", bd.filas("SELECT pv.nombre AS puntoVenta, "
                    + "SUM(d.cantidad * (d.precio - p.precio_factura) - d.comision)" + porPunto, rango));
            return objeto("response", 1, "data", List.of(data));
        });
        // param={fechaInicial,fechaFinal}: chips vendidos por punto de venta.
        t.put("getRutasVentasChip", (s, bd) -> objeto("response", 1, "data", bd.filas("""
                SELECT SUM(d.cantidad) AS cantidad, pv.nombre AS ruta
                FROM orden o JOIN orden_detalle d ON d.orden_id = o.id
                JOIN producto p ON p.id = d.producto_id
                JOIN categoria_producto cp ON cp.id = p.categoriaProducto_id
                JOIN punto_venta pv ON pv.id = o.puntoVenta_id
                WHERE o.estado = 'Entregado' AND cp.nombre = 'Chip' AND o.fecha >= ? AND o.fecha < ?
                GROUP BY pv.id, pv.nombre ORDER BY cantidad DESC, pv.id
                """, desde(s.campo("param", "fechaInicial")), hasta(s.campo("param", "fechaFinal")))));
        // param={fechaInicial,fechaFinal}: lo vendido por punto de venta en pedidos y en ventas; pedido y
        // venta del primer objeto cuentan las ordenes de cada tipo.
        t.put("getRutasMasVendedoras", (s, bd) -> {
            Object[] rango = {desde(s.campo("param", "fechaInicial")), hasta(s.campo("param", "fechaFinal"))};
            String entregadas = " FROM orden o WHERE o.estado = 'Entregado' AND o.fecha >= ? AND o.fecha < ?";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", bd.filas("""
                    SELECT pv.nombre,
                           COALESCE(SUM(CASE WHEN o.tipo = 'Pedido' THEN o.total END), 0) AS pedido,
                           COALESCE(SUM(CASE WHEN o.tipo = 'Venta' THEN o.total END), 0) AS venta,
                           SUM(o.total) AS total
                    FROM orden o JOIN punto_venta pv ON pv.id = o.puntoVenta_id
                    WHERE o.estado = 'Entregado' AND o.fecha >= ? AND o.fecha < ?
                    GROUP BY pv.id, pv.nombre ORDER BY total DESC, pv.id
                    """, rango));
            data.put("pedido", Integer.parseInt(bd.valor("SELECT COUNT(*)" + entregadas + " AND o.tipo = 'Pedido'", rango)));
            data.put("venta", Integer.parseInt(bd.valor("SELECT COUNT(*)" + entregadas + " AND o.tipo = 'Venta'", rango)));
            return objeto("data", List.of(data));
        });
        // param={fechaInicial,fechaFinal,puntoVenta_id,tipo:Pedido|Venta|General}: clientes por
        // numero de ordenes entregadas.
        t.put("getClientes/Compras", (s, bd) -> objeto("response", 1, "data", bd.filas("""
                SELECT CONCAT(pv.abreviatura, '-', c.clave_cliente, ' ', u.nombre) AS cliente, opv.nombre AS ruta,
                       COUNT(*) AS total
                FROM orden o
                JOIN cliente c ON c.id = o.cliente_id
                JOIN usuario u ON u.id = c.usuario_id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                JOIN punto_venta opv ON opv.id = o.puntoVenta_id
                WHERE o.estado = 'Entregado' AND (? = 0 OR o.puntoVenta_id = ?) AND (? = 'General' OR o.tipo = ?)
                  AND o.fecha >= ? AND o.fecha < ?
                GROUP BY c.id, pv.abreviatura, c.clave_cliente, u.nombre, opv.nombre
                ORDER BY total DESC, c.id
                """, s.campo("param", "puntoVenta_id"), s.campo("param", "puntoVenta_id"), s.campo("param", "tipo"),
                s.campo("param", "tipo"), desde(s.campo("param", "fechaInicial")),
                hasta(s.campo("param", "fechaFinal")))));

        // ------------------------------------------------------------ localizacion
        // personalVenta_id 0: la ultima ubicacion de cada vendedor; otro: la ultima de ese vendedor.
        t.put(V + "ventas/vista/Localizacion/reporteLocalizacion.php", (s, bd) -> objeto("response", true,
                "data", bd.filas("""
                        SELECT l.latitud, l.longitud, u.telefono AS numero, l.personalVenta_id, u.nombre, l.fecha
                        FROM localizacion l
                        JOIN personal_venta pe ON pe.id = l.personalVenta_id
                        JOIN usuario u ON u.id = pe.usuario_id
                        WHERE (? = 0 OR l.personalVenta_id = ?)
                          AND l.id = (SELECT MAX(l2.id) FROM localizacion l2 WHERE l2.personalVenta_id = l.personalVenta_id)
                        ORDER BY l.personalVenta_id
                        """, s.p("personalVenta_id"), s.p("personalVenta_id"))));
        // notificacion={titulo,mensaje,tipoNotificacion,emisor,receptor}: receptor es el personal de
        // venta. "1" si tiene una sesion abierta que recibe el aviso, "2" si esta desconectado.
        t.put(VM + "ventas/vista/Notificaciones/EnviaNotificacionUbicacion.php", (s, bd) -> {
            String personal = s.campo("notificacion", "receptor");
            Map<String, String> vendedor = bd.fila(
                    "SELECT usuario_id, puntoVenta_id FROM personal_venta WHERE id = ? AND activo = 1", personal);
            if (vendedor == null) {
                return objeto("response", "0", "message", "El personal de venta no existe");
            }
            bd.insertar("""
                    INSERT INTO notificacion (titulo, notificacion, tiponotificacion, tipo_usuario, emisor, receptor, json)
                    VALUES (?, ?, ?, 'Vendedor', ?, ?, ?)
                    """, s.campo("notificacion", "titulo"), s.campo("notificacion", "mensaje"),
                    s.campo("notificacion", "tipoNotificacion"), s.campo("notificacion", "emisor"),
                    vendedor.get("puntoVenta_id"), s.p("notificacion"));
            String sesion = bd.valor("""
                    SELECT se.id FROM sesion se JOIN token tk ON tk.id = se.token_id
                    WHERE se.usuario_id = ? AND se.activo = 1 AND tk.activo = 1 AND tk.tipo_usuario = 'Vendedor'
                    """, vendedor.get("usuario_id"));
            return sesion != null
                    ? objeto("response", "1", "message", "Ubicación solicitada")
                    : objeto("response", "2", "message", "El usuario se encuentra desconectado");
        });
        // notificacion={titulo,mensaje,tipoNotificacion,emisor,receptor}: el personal de venta
        // (emisor) avisa al administrador que le pidio la ubicacion (receptor, su usuario) que ya la
        // registro; el json va con el aviso, como en las otras notificaciones.
        t.put(VM + "ventas/vista/Notificaciones/EnviarNotificacionActualizarUbicacion.php", (s, bd) -> {
            String usuario = bd.valor("SELECT usuario_id FROM personal_venta WHERE id = ?", s.campo("notificacion", "emisor"));
            if (usuario == null) {
                return objeto("response", "0", "message", "El personal de venta no existe");
            }
            bd.insertar("""
                    INSERT INTO notificacion (titulo, notificacion, tiponotificacion, tipo_usuario, emisor, receptor, json)
                    VALUES (?, ?, ?, 'Administrador', ?, ?, ?)
                    """, s.campo("notificacion", "titulo"), s.campo("notificacion", "mensaje"),
                    s.campo("notificacion", "tipoNotificacion"), usuario, s.campo("notificacion", "receptor"),
                    s.p("notificacion"));
            return objeto("response", "1", "message", "Ubicación enviada");
        });
    }

    /** Inicio del dia de una fecha "2024/5/3" o "2024-5-3" (como las arma la app). */
    private static LocalDateTime desde(String fecha) {
        String[] partes = fecha.trim().split("[/-]");
        return LocalDate.of(Integer.parseInt(partes[0]), Integer.parseInt(partes[1]), Integer.parseInt(partes[2].split(" ")[0]))
                .atStartOfDay();
    }

    /** Inicio del dia siguiente: el rango incluye todo el dia final. */
    private static LocalDateTime hasta(String fecha) {
        return desde(fecha).plusDays(1);
    }
}
