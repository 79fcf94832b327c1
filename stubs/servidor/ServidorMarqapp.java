/*
 * Stand-in for the app's PHP backend, which can't be had: a JDK HttpServer on
 * 127.0.0.1 over an in-memory H2 database (MySQL mode) built at start from esquema.sql and
 * datos.sql (classpath /servidor/). It answers only the paths in Rutas.tabla(), each from the
 * stored rows, and serves the placeholder images under /imagenes/. The same server answers the
 * HOST paths and the ":3020" HOST_PUERTO paths.
 *
 *   ServidorMarqapp servidor = ServidorMarqapp.iniciar(0);   // 0 = a free port
 *   System.setProperty("marqapp.host", servidor.getHost());
 *   System.setProperty("marqapp.hostPuerto", servidor.getHostPuerto());
 *   ...
 *   servidor.detener();
 *
 * Every server gets its own fresh database (reiniciar() puts a fresh one in place). Requests are served one at a time, each route in
 * one transaction. Unknown path: 404; a route that fails: 500 (and the stack trace on stderr).
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServidorMarqapp {

    private static final AtomicInteger BASES = new AtomicInteger();

    private final HttpServer http;
    private Bd bd;
    private final Map<String, Rutas.Ruta> rutas = Rutas.tabla();

    private ServidorMarqapp(HttpServer http, Bd bd) {
        this.http = http;
        this.bd = bd;
    }

    /** Starts a server with a fresh database on 127.0.0.1:puerto (0 = a free port). */
    public static ServidorMarqapp iniciar(int puerto) {
        try {
            Bd bd = baseNueva();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
            ServidorMarqapp servidor = new ServidorMarqapp(http, bd);
            http.createContext("/", servidor::atender);
            http.start();
            return servidor;
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("No arranco el servidor de prueba", e);
        }
    }

    // The driver is called directly, not through DriverManager, which may refuse a driver loaded
    // by another class loader (Robolectric's).
    private static Bd baseNueva() throws IOException, SQLException {
        Bd bd = new Bd(org.h2.Driver.load().connect("jdbc:h2:mem:marqapp" + BASES.incrementAndGet()
                + ";MODE=MySQL;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE",
                new Properties()));
        bd.guion("/servidor/esquema.sql");
        bd.guion("/servidor/datos.sql");
        return bd;
    }

    /**
     * Puts a fresh database built from the scripts in place of the present one, on the same
     * port: the app reads its host once, so tests share one server and start each from the seed.
     */
    public void reiniciar() {
        try {
            Bd nueva = baseNueva();
            synchronized (this) {
                bd.cerrar();
                bd = nueva;
            }
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("No se reinicio la base de prueba", e);
        }
    }

    /** Rows of a query over the present database (tests check with it what a screen wrote). */
    public synchronized java.util.List<Map<String, String>> consultar(String sql, Object... parametros) {
        try {
            return bd.filas(sql, parametros);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Value for marqapp.host: "http://127.0.0.1:PORT/". */
    public String getHost() {
        return "http://127.0.0.1:" + getPuerto() + "/";
    }

    /** Value for marqapp.hostPuerto: the same server answers the ":3020" paths. */
    public String getHostPuerto() {
        return getHost();
    }

    public int getPuerto() {
        return http.getAddress().getPort();
    }

    /** Stops the server and drops its database. */
    public void detener() {
        http.stop(0);
        synchronized (this) {
            try {
                bd.cerrar();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts it on the port given (default: a free one) and prints the host. */
    public static void main(String[] args) {
        ServidorMarqapp servidor = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(servidor.getHost());
    }

    private void atender(HttpExchange intercambio) throws IOException {
        try (intercambio) {
            String ruta = intercambio.getRequestURI().getPath().substring(1);
            if (ruta.startsWith(Rutas.IMAGENES)) {
                imagen(intercambio, ruta.substring(Rutas.IMAGENES.length()));
                return;
            }
            Rutas.Ruta respuesta = rutas.get(ruta);
            if (respuesta == null) {
                enviar(intercambio, 404, "text/plain", ("No existe: " + ruta).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String cuerpo;
            try (InputStream entrada = intercambio.getRequestBody()) {
                cuerpo = new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
            }
            Solicitud solicitud = new Solicitud(intercambio.getRequestURI().getRawQuery(), cuerpo);
            String texto;
            try {
                synchronized (this) {
                    Bd base = bd;
                    texto = base.transaccion(() -> respuesta.responder(solicitud, base));
                }
            } catch (SQLException | RuntimeException e) {
                System.err.println("servidor: " + ruta + " fallo");
                e.printStackTrace();
                enviar(intercambio, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            enviar(intercambio, 200, "text/html; charset=UTF-8", texto.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void imagen(HttpExchange intercambio, String nombre) throws IOException {
        InputStream archivo = nombre.matches("[A-Za-z0-9_.-]+")
                ? ServidorMarqapp.class.getResourceAsStream("/servidor/imagenes/" + nombre) : null;
        if (archivo == null) {
            enviar(intercambio, 404, "text/plain", ("No existe: " + nombre).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream entrada = archivo) {
            enviar(intercambio, 200, "image/png", entrada.readAllBytes());
        }
    }

    private static void enviar(HttpExchange intercambio, int estado, String tipo, byte[] cuerpo) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        if (cuerpo.length > 0) {
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(cuerpo);
            }
        }
    }
}
