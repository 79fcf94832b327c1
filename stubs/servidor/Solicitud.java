/*
 * Parametros de una peticion al servidor de prueba: los del query string (GET) y los del cuerpo
 * application/x-www-form-urlencoded (POST), como $_REQUEST en PHP. Algunos campos traen una
 * cadena JSON (json=[...], datos={...}, notificacion={...}); campo() navega dentro de ella.
 */
package servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Solicitud {

    private final Map<String, String> parametros = new HashMap<>();

    Solicitud(String consultaCruda, String cuerpo) {
        // El query string llega como lo arma java.net.URI: %XX sin '+' por espacio.
        leer(consultaCruda, false);
        leer(cuerpo, true);
    }

    /** El parametro, o null si no vino. */
    String p(String nombre) {
        return parametros.get(nombre);
    }

    /** El parametro leido como JSON (JsonNull si no vino o no es JSON). */
    JsonElement json(String nombre) {
        String valor = parametros.get(nombre);
        if (valor == null) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(valor);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    /**
     * Un valor dentro del JSON de un parametro: campo("json", 0, "usuario_id") lee
     * json=[{"usuario_id":5}] y da "5". Enteros indexan arreglos, cadenas llaves de objetos.
     * Da null si falta algo en el camino; un objeto o arreglo sale como su texto JSON.
     */
    String campo(String nombre, Object... ruta) {
        return texto(json(nombre), ruta);
    }

    static String texto(JsonElement elemento, Object... ruta) {
        for (Object paso : ruta) {
            if (paso instanceof Integer && elemento.isJsonArray()
                    && (Integer) paso < elemento.getAsJsonArray().size()) {
                elemento = elemento.getAsJsonArray().get((Integer) paso);
            } else if (paso instanceof String && elemento.isJsonObject()
                    && elemento.getAsJsonObject().has((String) paso)) {
                elemento = elemento.getAsJsonObject().get((String) paso);
            } else {
                return null;
            }
        }
        if (elemento.isJsonNull()) {
            return null;
        }
        return elemento.isJsonPrimitive() ? elemento.getAsString() : elemento.toString();
    }

    private void leer(String texto, boolean formulario) {
        if (texto == null || texto.isEmpty()) {
            return;
        }
        for (String par : texto.split("&")) {
            if (par.isEmpty()) {
                continue;
            }
            int igual = par.indexOf('=');
            String nombre = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            parametros.put(decodificar(nombre, formulario), decodificar(valor, formulario));
        }
    }

    private static String decodificar(String texto, boolean formulario) {
        return URLDecoder.decode(formulario ? texto : texto.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
