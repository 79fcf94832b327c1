/*
 * Rutas del servidor de prueba que llaman las pantallas del Vendedor (RutaActivity); forman parte de la
 * tabla unica de Rutas.tabla(), con sus mismas formas de respuesta.
 */
package servidor;

import static servidor.Rutas.*;

import java.util.Map;

final class RutasRuta {

    private RutasRuta() {
    }

    static void agregar(Map<String, Ruta> t) {
    }
}
