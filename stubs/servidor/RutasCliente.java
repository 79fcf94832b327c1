/*
 * Rutas del servidor de prueba que llaman las pantallas del Cliente y del cliente sin cuenta; forman parte de la
 * tabla unica de Rutas.tabla(), con sus mismas formas de respuesta.
 */
package servidor;

import static servidor.Rutas.*;

import java.util.Map;

final class RutasCliente {

    private RutasCliente() {
    }

    static void agregar(Map<String, Ruta> t) {
    }
}
