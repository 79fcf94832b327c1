/*
 * Stand-in for the HTTP helper library com.ixdavex.morpheus (WebService.Peticion), which no
 * registry serves. Written from the app's calls: new Peticion.GET(Context, url) and
 * new Peticion.POST(Context, url, Map params), then getResponse(listener). The request runs on a
 * background thread over HttpURLConnection; POST params go form-encoded. The listener is called on
 * the main thread: onSuccess(body) for HTTP 200, onFailed(message, code) otherwise, where code is
 * the HTTP status, or 0 when no connection could be made (Constantes.errorComunicacion errors).
 */
package com.ixdavex.morpheus.WebService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class Peticion {

    public interface OnPeticionListener<T> {
        void onSuccess(T resultado);

        void onFailed(String mensaje, int codigo);
    }

    private static final Handler PRINCIPAL = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final String url;

    protected Peticion(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Form body of the request, or null for none. */
    protected abstract String cuerpo();

    // Each request runs on its own thread, named "Peticion", that ends once the answer is posted.
    public void getResponse(final OnPeticionListener<String> listener) {
        Thread hilo = new Thread(() -> {
            String resultado = null;
            String mensaje = null;
            int codigo;
            try {
                HttpURLConnection conexion = (HttpURLConnection) direccion(url).openConnection();
                conexion.setConnectTimeout(10000);
                conexion.setReadTimeout(20000);
                String cuerpo = cuerpo();
                if (cuerpo != null) {
                    conexion.setRequestMethod("POST");
                    conexion.setDoOutput(true);
                    conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream salida = conexion.getOutputStream()) {
                        salida.write(cuerpo.getBytes(StandardCharsets.UTF_8));
                    }
                }
                codigo = conexion.getResponseCode();
                if (codigo == HttpURLConnection.HTTP_OK) {
                    resultado = leer(conexion.getInputStream());
                } else {
                    mensaje = conexion.getResponseMessage();
                }
                conexion.disconnect();
            } catch (IOException e) {
                codigo = 0;
                mensaje = String.valueOf(e.getMessage());
            }
            final String respuesta = resultado;
            final String error = mensaje;
            final int estado = codigo;
            PRINCIPAL.post(() -> {
                if (respuesta != null) {
                    listener.onSuccess(respuesta);
                } else {
                    listener.onFailed(error, estado);
                }
            });
        }, "Peticion");
        hilo.setDaemon(true);
        hilo.start();
    }

    // Quotes what a URL may not hold raw (spaces, quotes, braces of a JSON parameter).
    private static URL direccion(String texto) throws IOException {
        try {
            URL url = new URL(texto);
            return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), url.getRef()).toURL();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static String leer(InputStream entrada) throws IOException {
        try (InputStream in = entrada) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    public static class GET extends Peticion {
        public GET(Context context, String url) {
            super(context, url);
        }

        @Override
        protected String cuerpo() {
            return null;
        }
    }

    public static class POST extends Peticion {
        private final Map<String, String> parametros;

        public POST(Context context, String url, Map<String, String> parametros) {
            super(context, url);
            this.parametros = parametros;
        }

        @Override
        protected String cuerpo() {
            StringBuilder sb = new StringBuilder();
            if (parametros == null) {
                return "";
            }
            try {
                for (Map.Entry<String, String> p : parametros.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return sb.toString();
        }
    }
}
