/*
 * Rutas del servidor de prueba que llaman las pantallas de Consignacion (ConsignacionActivity); forman parte de la
 * tabla unica de Rutas.tabla(), con sus mismas formas de respuesta.
 */
package servidor;

import static servidor.Rutas.*;

import java.util.Map;

final class RutasConsignacion {

    private RutasConsignacion() {
    }

    static void agregar(Map<String, Ruta> t) {
    }
}
