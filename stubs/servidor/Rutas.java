/*
 * La tabla de rutas del servidor de prueba: cada ruta es el camino exacto que arma el DAO despues
 * de Constantes.HOST (o HOST_PUERTO), una consulta o actualizacion con parametros sobre la base,
 * y la forma de respuesta que ese DAO lee. Formas (un ayudante cada una):
 *   lista(sql, params...)  -> arreglo de renglones            [ {...}, ... ]
 *   valor(sql, params...)  -> un valor crudo                  1234.50
 *   objeto(llave, valor, ...) -> objeto                       {"response":1,"data":[...]}
 *   acceso(sql)            -> {"response":true,"data":{renglon}} o {"response":false,...}
 * Los params de lista/valor son nombres de parametros de la peticion, en el orden de los "?".
 * Todo valor de renglon sale como texto (la app hace parseInt(getString(...))).
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Rutas {

    static final String V = "android/VentasV.3.3/";
    static final String VM = "android/VentasMarquesadaV.3.3/";
    static final String VA = "android/VentasAppV.3.3/";
    static final String VERSIONES = "android/versiones/vista/";
    /** Prefijo de las imagenes que sirve el servidor (url de productos y usuarios). */
    static final String IMAGENES = "imagenes/";

    interface Ruta {
        String responder(Solicitud s, Bd bd) throws SQLException;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom AZAR = new SecureRandom();

    private Rutas() {
    }

    static Map<String, Ruta> tabla() {
        Map<String, Ruta> t = new HashMap<>() {
            @Override
            public Ruta put(String ruta, Ruta respuesta) {
                if (containsKey(ruta)) {
                    throw new IllegalStateException("Ruta repetida: " + ruta);
                }
                return super.put(ruta, respuesta);
            }
        };

        // ------------------------------------------------------------ entrada (LoginDAO)
        t.put(VM + "ventas/vista/Login/accesoCliente.php", acceso("""
                SELECT p.id AS permiso_id, p.nombre AS permiso_nombre,
                       CASE WHEN p.activo = 1 THEN 'true' ELSE 'false' END AS permiso_activo,
                       u.id AS usuario_id, u.nombre AS usuario_nombre, u.telefono,
                       CASE WHEN u.activo = 1 THEN 'true' ELSE 'false' END AS usuario_activo,
                       t.id AS tipoPuntoVenta_id, t.tipo AS tipoPuntoVenta_tipo,
                       pv.id AS puntoVenta_id, pv.nombre AS puntoVenta_nombre, pv.abreviatura,
                       c.clave_cliente, c.id AS cliente_id, c.direccion AS cliente_direccion, u.email,
                       c.fecha_registro AS fecha,
                       COALESCE(s.limite, 0) AS limite,
                       COALESCE(cc.activo, 0) AS clienteConsignacion_estado,
                       COALESCE(cc.id, 0) AS clienteConsignacion_id,
                       COALESCE(s.limite - s.total, 0) AS limite_restante
                FROM usuario u
                JOIN permiso p ON p.id = u.permiso_id
                JOIN cliente c ON c.usuario_id = u.id
                JOIN punto_venta pv ON pv.id = c.puntoVenta_id
                JOIN tipo_punto_venta t ON t.id = pv.tipoPuntoVenta_id
                LEFT JOIN cliente_consignacion cc ON cc.cliente_id = c.id
                LEFT JOIN saldo_consignacion s ON s.clienteConsignacion_id = cc.id
                WHERE u.nick = ? AND u.pass = ? AND u.activo = 1
                """));
        t.put(VM + "ventas/vista/Login/accesoRuta.php", acceso("""
                SELECT p.id AS permiso_id, p.nombre AS permiso_nombre,
                       CASE WHEN p.activo = 1 THEN 'true' ELSE 'false' END AS permiso_activo,
                       u.imagen_nombre, u.url, u.id AS usuario_id, u.nombre AS usuario_nombre,
                       CASE WHEN u.activo = 1 THEN 'true' ELSE 'false' END AS usuario_activo,
                       t.id AS tipoPuntoVenta_id, t.tipo AS tipoPuntoVenta_tipo,
                       pv.id AS puntoVenta_id, pv.nombre AS puntoVenta_nombre, pv.abreviatura,
                       a.id AS asignacion_id, a.nombre AS asignacion_nombre,
                       CASE WHEN a.activo = 1 THEN 'true' ELSE 'false' END AS asignacion_activo,
                       pe.id AS personalVenta_id
                FROM usuario u
                JOIN permiso p ON p.id = u.permiso_id
                JOIN personal_venta pe ON pe.usuario_id = u.id AND pe.activo = 1
                JOIN punto_venta pv ON pv.id = pe.puntoVenta_id
                JOIN tipo_punto_venta t ON t.id = pv.tipoPuntoVenta_id
                JOIN asignacion a ON a.id = pe.asignacion_id
                WHERE u.nick = ? AND u.pass = ? AND u.activo = 1
                """));
        t.put(VM + "ventas/vista/Login/accesoAdministrador.php", acceso("""
                SELECT p.id AS permiso_id, p.nombre AS permiso_nombre,
                       CASE WHEN p.activo = 1 THEN 'true' ELSE 'false' END AS permiso_activo,
                       u.imagen_nombre, u.url, u.id AS usuario_id, u.nombre AS usuario_nombre,
                       CASE WHEN u.activo = 1 THEN 'true' ELSE 'false' END AS usuario_activo
                FROM usuario u
                JOIN permiso p ON p.id = u.permiso_id
                WHERE u.nick = ? AND u.pass = ? AND u.activo = 1 AND p.nombre = 'Administrador'
                """));
        t.put(VERSIONES + "Limite/ObtenerVersion.php", (s, bd) -> {
            Map<String, String> version = bd.fila(
                    "SELECT version, numeroVersion FROM version_app WHERE identificador = ?", s.p("identificador"));
            return version == null
                    ? objeto("response", 0, "message", "Aplicación no registrada")
                    : objeto("response", 1, "data", version);
        });

        // ------------------------------------------------------------ sesion (NotificacionDAO)
        // json=[{token,tipoUsuario,usuario_id}]. "2" = el usuario tiene otra sesion abierta con
        // otro token; data lleva esa sesion para cerrarla (EnviaNotificacionCerrarSesion.php).
        t.put(VM + "ventas/vista/Notificaciones/registroToken.php", (s, bd) -> {
            String token = s.campo("json", 0, "token");
            String tipo = s.campo("json", 0, "tipoUsuario");
            String usuario = s.campo("json", 0, "usuario_id");
            String sesiones = """
                    SELECT se.id AS sesion_id, tk.id AS token_id FROM sesion se
                    JOIN token tk ON tk.id = se.token_id
                    WHERE se.usuario_id = ? AND se.activo = 1 AND tk.activo = 1 AND
                    """;
            Map<String, String> otra = bd.fila(sesiones + " tk.token <> ? ORDER BY se.id DESC", usuario, token);
            String deEsteDispositivo = sesiones + " tk.token = ? AND tk.tipo_usuario = ?";
            Map<String, String> propia = bd.fila(deEsteDispositivo, usuario, token, tipo);
            if (propia == null) {
                long tokenId = bd.insertar(
                        "INSERT INTO token (usuario_id, token, tipo_usuario) VALUES (?, ?, ?)", usuario, token, tipo);
                bd.insertar("INSERT INTO sesion (usuario_id, token_id) VALUES (?, ?)", usuario, tokenId);
                propia = bd.fila(deEsteDispositivo, usuario, token, tipo);
            }
            return otra != null
                    ? objeto("response", "2", "message", "Existe una sesión activa en otro dispositivo", "data", otra)
                    : objeto("response", "1", "message", "Token registrado", "data", propia);
        });
        // json=[{usuario_id,activo:"false",tipo}]: cierra (o abre) los tokens y sesiones del usuario
        // en ese tipo de usuario; "0" si no habia nada que cambiar.
        t.put(VM + "ventas/vista/Notificaciones/cambioEstadoToken.php", (s, bd) -> {
            String usuario = s.campo("json", 0, "usuario_id");
            String tipo = s.campo("json", 0, "tipo");
            int activo = "true".equals(s.campo("json", 0, "activo")) ? 1 : 0;
            bd.ejecutar("""
                    UPDATE sesion SET activo = ?, fecha_fin = CASE WHEN ? = 0 THEN LOCALTIMESTAMP END
                    WHERE usuario_id = ? AND activo <> ?
                      AND token_id IN (SELECT id FROM token WHERE tipo_usuario = ?)
                    """, activo, activo, usuario, activo, tipo);
            int tokens = bd.ejecutar(
                    "UPDATE token SET activo = ? WHERE usuario_id = ? AND tipo_usuario = ? AND activo <> ?",
                    activo, usuario, tipo, activo);
            return tokens > 0
                    ? objeto("response", "1", "message", "Sesión actualizada")
                    : objeto("response", "0", "message", "No hay sesión registrada");
        });
        // notificacion={titulo,mensaje,tipoNotificacion,usuario_id,sesion_id,tipoUsuario,token_id}:
        // cierra esa sesion y deja el aviso para el otro dispositivo.
        t.put(VM + "ventas/vista/Notificaciones/EnviaNotificacionCerrarSesion.php", (s, bd) -> {
            String usuario = s.campo("notificacion", "usuario_id");
            int sesiones = bd.ejecutar(
                    "UPDATE sesion SET activo = 0, fecha_fin = LOCALTIMESTAMP WHERE id = ? AND usuario_id = ? AND activo = 1",
                    s.campo("notificacion", "sesion_id"), usuario);
            bd.ejecutar("UPDATE token SET activo = 0 WHERE id = ? AND usuario_id = ?",
                    s.campo("notificacion", "token_id"), usuario);
            bd.insertar("""
                    INSERT INTO notificacion (titulo, notificacion, tiponotificacion, tipo_usuario, emisor, receptor)
                    VALUES (?, ?, ?, ?, ?, ?)
                    """, s.campo("notificacion", "titulo"), s.campo("notificacion", "mensaje"),
                    s.campo("notificacion", "tipoNotificacion"), s.campo("notificacion", "tipoUsuario"),
                    usuario, usuario);
            return sesiones > 0
                    ? objeto("response", "1", "message", "Notificación enviada")
                    : objeto("response", "0", "message", "La sesión ya estaba cerrada");
        });

        // ------------------------------------------------------------ al arrancar el rol
        t.put(V + "ventas/vista/Localizacion/registroLocalizacionRuta.php", (s, bd) -> {
            bd.insertar("INSERT INTO localizacion (personalVenta_id, latitud, longitud) VALUES (?, ?, ?)",
                    s.p("personalVenta_id"), s.p("latitud"), s.p("longitud"));
            return objeto("response", true);
        });
        // Bolsa de comisiones: lo que aun no se le paga al vendedor de sus ventas entregadas.
        t.put(V + "ventas/vista/Comision/BolsaComisiones.php", valor("""
                SELECT COALESCE(SUM(d.comision), 0) FROM orden_detalle d
                JOIN orden o ON o.id = d.orden_id
                WHERE o.personalVenta_id = ? AND o.tipo = 'Venta' AND o.estado = 'Entregado'
                  AND o.comision_pagada = 0
                """, "personalVenta_id"));
        // Para los spinners; PuntoVentaDAO antepone "General" (id 0).
        t.put(VM + "ventas/vista/PuntoVenta/listarPuntoVenta.php",
                lista("SELECT id, nombre FROM punto_venta WHERE activo = 1 ORDER BY id"));

        // ------------------------------------------------------------ credenciales (UsuarioDAO)
        // json=[{usuario,correo}]: si coinciden, "envia" las credenciales al correo.
        t.put(VM + "correo/vista/correo.php", (s, bd) -> {
            Map<String, String> usuario = bd.fila(
                    "SELECT id, nick, pass, email FROM usuario WHERE nick = ? AND email = ? AND activo = 1",
                    s.campo("json", 0, "usuario"), s.campo("json", 0, "correo"));
            if (usuario == null) {
                return objeto("response", "0", "message", "El usuario y el correo no coinciden");
            }
            bd.insertar("INSERT INTO correo (usuario_id, correo, asunto, mensaje) VALUES (?, ?, ?, ?)",
                    usuario.get("id"), usuario.get("email"), "Credenciales de acceso",
                    "Usuario: " + usuario.get("nick") + " Contraseña: " + usuario.get("pass"));
            return objeto("response", "1", "message", "Credenciales enviadas a " + usuario.get("email"));
        });
        // json={id,nick,pass,telefono}; pass o telefono vacios no se cambian.
        t.put(VM + "ventas/vista/Usuarios/ActualizarUsuario.php", (s, bd) -> {
            String id = s.campo("json", "id");
            String nick = s.campo("json", "nick");
            if (bd.valor("SELECT id FROM usuario WHERE nick = ? AND id <> ?", nick, id) != null) {
                return objeto("response", false, "message", "El usuario " + nick + " ya existe");
            }
            int cambios = bd.ejecutar("""
                    UPDATE usuario SET nick = COALESCE(NULLIF(?, ''), nick),
                                       pass = COALESCE(NULLIF(?, ''), pass),
                                       telefono = COALESCE(NULLIF(?, ''), telefono)
                    WHERE id = ?
                    """, nick, s.campo("json", "pass"), s.campo("json", "telefono"), id);
            return cambios > 0
                    ? objeto("response", true, "message", "Credenciales actualizadas")
                    : objeto("response", false, "message", "El usuario no existe");
        });

        // ------------------------------------------------------------ registro con codigo (ClienteDAO)
        // datos={nombre,telefono,direccion,email,codigo,puntoVenta_id,ciudad_id}; un pre-registro
        // pendiente por correo: pedir otro codigo lo reemplaza. El codigo se "envia" al correo.
        t.put(V + "ventas/vista/ClientePotencial/RegistrarClientePotencial.php", (s, bd) -> {
            String email = s.campo("datos", "email");
            String codigo = s.campo("datos", "codigo");
            Object[] datos = {s.campo("datos", "nombre"), s.campo("datos", "telefono"),
                    s.campo("datos", "direccion"), codigo, s.campo("datos", "puntoVenta_id"),
                    s.campo("datos", "ciudad_id"), email};
            if (bd.ejecutar("""
                    UPDATE cliente_potencial SET nombre = ?, telefono = ?, direccion = ?, codigo = ?,
                           puntoVenta_id = ?, ciudad_id = ?, fecha = LOCALTIMESTAMP
                    WHERE email = ? AND registrado = 0
                    """, datos) == 0) {
                bd.insertar("""
                        INSERT INTO cliente_potencial (nombre, telefono, direccion, codigo, puntoVenta_id, ciudad_id, email)
                        VALUES (?, ?, ?, ?, ?, ?, ?)
                        """, datos);
            }
            bd.insertar("INSERT INTO correo (correo, asunto, mensaje) VALUES (?, ?, ?)",
                    email, "Código de verificación", "Su código de verificación es " + codigo);
            return objeto("response", 1, "message", "Se envió el código de verificación a " + email);
        });
        t.put(V + "ventas/vista/ClientePotencial/BuscarClientePotencial.php", (s, bd) -> {
            List<Map<String, String>> encontrados = bd.filas("""
                    SELECT nombre, telefono, direccion, email, puntoVenta_id, ciudad_id, fecha
                    FROM cliente_potencial WHERE codigo = ? AND registrado = 0
                    """, s.p("codigo"));
            return encontrados.isEmpty()
                    ? objeto("response", 0, "message", "El código no existe", "data", encontrados)
                    : objeto("response", 1, "message", "Código encontrado", "data", encontrados);
        });
        // Crea el usuario y el cliente con la siguiente clave del punto de venta; tambien lo usan
        // el registro de clientes de Ruta y Administracion.
        t.put(V + "ventas/vista/Cliente/RegistrarCliente.php", (s, bd) -> {
            String puntoVenta = s.p("puntoventa_id");
            String abreviatura = bd.valor("SELECT abreviatura FROM punto_venta WHERE id = ?", puntoVenta);
            if (abreviatura == null) {
                return objeto("response", false, "message", "El punto de venta no existe");
            }
            String clave = bd.valor("""
                    SELECT LPAD(CAST(COALESCE(MAX(CAST(clave_cliente AS INT)), 0) + 1 AS VARCHAR), 3, '0')
                    FROM cliente WHERE puntoVenta_id = ?
                    """, puntoVenta);
            String nick = abreviatura.toLowerCase() + clave;
            for (int n = 2; bd.valor("SELECT id FROM usuario WHERE nick = ?", nick) != null; n++) {
                nick = abreviatura.toLowerCase() + clave + "-" + n;
            }
            String pass = String.valueOf(100000 + AZAR.nextInt(900000));
            long usuario = bd.insertar("""
                    INSERT INTO usuario (nombre, telefono, email, nick, pass, permiso_id)
                    VALUES (?, ?, ?, ?, ?, (SELECT id FROM permiso WHERE nombre = 'Cliente'))
                    """, s.p("nombre"), s.p("telefono"), s.p("email"), nick, pass);
            bd.insertar("""
                    INSERT INTO cliente (usuario_id, clave_cliente, puntoVenta_id, ciudad_id, direccion)
                    VALUES (?, ?, ?, ?, ?)
                    """, usuario, clave, puntoVenta, s.p("ciudad_id"), s.p("direccion"));
            bd.ejecutar("UPDATE cliente_potencial SET registrado = 1 WHERE email = ? AND registrado = 0", s.p("email"));
            return objeto("response", true, "message", "Cliente registrado",
                    "data", Map.of("usuario", nick, "password", pass, "clave", abreviatura + "-" + clave));
        });
        t.put(V + "dao/ruta/controlClientes/listarCiudades.php",
                lista("SELECT id, nombre FROM ciudad ORDER BY nombre"));

        // Las rutas de cada rol, en un archivo cada uno.
        RutasRuta.agregar(t);
        RutasCliente.agregar(t);
        RutasAdministracion.agregar(t);
        RutasConsignacion.agregar(t);
        return t;
    }

    // ---------------------------------------------------------------- formas de respuesta

    /** Ruta que responde el arreglo de renglones de la consulta. */
    static Ruta lista(String sql, String... parametros) {
        return (s, bd) -> arreglo(bd.filas(sql, valores(s, parametros)));
    }

    /** Ruta que responde el primer valor de la consulta, crudo ("" si no hay). */
    static Ruta valor(String sql, String... parametros) {
        return (s, bd) -> {
            String valor = bd.valor(sql, valores(s, parametros));
            return valor == null ? "" : valor;
        };
    }

    /** Ruta de acceso con nick y pass: {"response":true,"data":{renglon}} o response false. */
    static Ruta acceso(String sql) {
        return (s, bd) -> {
            Map<String, String> fila = bd.fila(sql, s.p("nick"), s.p("pass"));
            return fila == null
                    ? objeto("response", false, "message", "Usuario o contraseña incorrectos")
                    : objeto("response", true, "data", fila);
        };
    }

    static String arreglo(List<Map<String, String>> filas) {
        return GSON.toJson(filas);
    }

    /** Objeto JSON de pares llave, valor (cadenas, numeros, booleanos, renglones, listas). */
    static String objeto(Object... pares) {
        Map<String, Object> objeto = new LinkedHashMap<>();
        for (int i = 0; i < pares.length; i += 2) {
            objeto.put((String) pares[i], pares[i + 1]);
        }
        return GSON.toJson(objeto);
    }

    private static Object[] valores(Solicitud s, String... parametros) {
        Object[] valores = new Object[parametros.length];
        for (int i = 0; i < parametros.length; i++) {
            valores[i] = s.p(parametros[i]);
        }
        return valores;
    }
}
