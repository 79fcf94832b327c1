/*
 * Acceso a la base H2 en memoria del servidor de prueba. Toda consulta va con parametros (?).
 * Los valores de cada renglon salen como texto, igual que los entrega PHP con mysqli: numeros
 * como "12" o "1500.00", fechas "yyyy-MM-dd HH:mm:ss", banderas "1"/"0" y NULL como null.
 */
package servidor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.util.ScriptReader;

final class Bd {

    private static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Connection conexion;

    Bd(Connection conexion) {
        this.conexion = conexion;
    }

    /** Ejecuta un guion SQL del classpath (p. ej. "/servidor/esquema.sql"). */
    void guion(String recurso) throws SQLException, IOException {
        try (InputStream entrada = Bd.class.getResourceAsStream(recurso)) {
            if (entrada == null) {
                throw new IOException("No esta en el classpath: " + recurso);
            }
            Reader lector = new InputStreamReader(entrada, StandardCharsets.UTF_8);
            ScriptReader guion = new ScriptReader(lector);
            try (Statement sentencia = conexion.createStatement()) {
                for (String sql; (sql = guion.readStatement()) != null; ) {
                    if (!sql.isBlank()) {
                        sentencia.execute(sql);
                    }
                }
            }
        }
    }

    /** Todos los renglones de la consulta. */
    List<Map<String, String>> filas(String sql, Object... parametros) throws SQLException {
        try (PreparedStatement sentencia = preparar(sql, false, parametros);
             ResultSet resultado = sentencia.executeQuery()) {
            ResultSetMetaData columnas = resultado.getMetaData();
            List<Map<String, String>> filas = new ArrayList<>();
            while (resultado.next()) {
                Map<String, String> fila = new LinkedHashMap<>();
                for (int i = 1; i <= columnas.getColumnCount(); i++) {
                    fila.put(columnas.getColumnLabel(i), texto(resultado, i, columnas.getColumnType(i)));
                }
                filas.add(fila);
            }
            return filas;
        }
    }

    /** El primer renglon, o null si no hay. */
    Map<String, String> fila(String sql, Object... parametros) throws SQLException {
        List<Map<String, String>> filas = filas(sql, parametros);
        return filas.isEmpty() ? null : filas.get(0);
    }

    /** La primera columna del primer renglon, o null si no hay. */
    String valor(String sql, Object... parametros) throws SQLException {
        Map<String, String> fila = fila(sql, parametros);
        return fila == null ? null : fila.values().iterator().next();
    }

    /** INSERT, UPDATE o DELETE; devuelve los renglones afectados. */
    int ejecutar(String sql, Object... parametros) throws SQLException {
        try (PreparedStatement sentencia = preparar(sql, false, parametros)) {
            return sentencia.executeUpdate();
        }
    }

    /** INSERT; devuelve el id generado. */
    long insertar(String sql, Object... parametros) throws SQLException {
        try (PreparedStatement sentencia = preparar(sql, true, parametros)) {
            sentencia.executeUpdate();
            try (ResultSet llaves = sentencia.getGeneratedKeys()) {
                llaves.next();
                return llaves.getLong(1);
            }
        }
    }

    /** Corre una ruta como una sola transaccion: si falla, no queda nada a medias. */
    <T> T transaccion(Trabajo<T> trabajo) throws SQLException {
        conexion.setAutoCommit(false);
        try {
            T resultado = trabajo.hacer();
            conexion.commit();
            return resultado;
        } catch (SQLException | RuntimeException e) {
            conexion.rollback();
            throw e;
        } finally {
            conexion.setAutoCommit(true);
        }
    }

    interface Trabajo<T> {
        T hacer() throws SQLException;
    }

    void cerrar() throws SQLException {
        try (Statement sentencia = conexion.createStatement()) {
            sentencia.execute("SHUTDOWN");
        }
        conexion.close();
    }

    private PreparedStatement preparar(String sql, boolean llaves, Object... parametros) throws SQLException {
        PreparedStatement sentencia = llaves
                ? conexion.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
                : conexion.prepareStatement(sql);
        for (int i = 0; i < parametros.length; i++) {
            sentencia.setObject(i + 1, parametros[i]);
        }
        return sentencia;
    }

    private static String texto(ResultSet resultado, int columna, int tipo) throws SQLException {
        if (tipo == Types.OTHER || tipo == Types.VARBINARY) {
            // JSON_OBJECT / JSON_ARRAYAGG: su texto (la app lee "color" como cadena JSON)
            return resultado.getString(columna);
        }
        Object valor = resultado.getObject(columna);
        if (valor == null) {
            return null;
        }
        if (valor instanceof BigDecimal) {
            return ((BigDecimal) valor).toPlainString();
        }
        if (valor instanceof java.sql.Timestamp) {
            return ((java.sql.Timestamp) valor).toLocalDateTime().format(FECHA_HORA);
        }
        if (valor instanceof LocalDateTime) {
            return ((LocalDateTime) valor).format(FECHA_HORA);
        }
        if (valor instanceof java.sql.Date) {
            return ((java.sql.Date) valor).toLocalDate().toString();
        }
        if (valor instanceof LocalDate) {
            return valor.toString();
        }
        if (valor instanceof Boolean) {
            return (Boolean) valor ? "1" : "0";
        }
        return valor.toString();
    }
}
