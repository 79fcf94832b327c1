package com.ixdavex.marqapp.Recursos;

import com.ixdavex.marqapp.R;

/**
 * Catálogo de errores: deja en {@link #error} el icono, título, descripción y solución del código
 * buscado. Los códigos internos que no están en {@link ErrorInterno} se resuelven aquí; los demás
 * se le piden a ErrorInterno.
 */
public class BuscadorErrores {

    public Error error;

    public BuscadorErrores() {
    }

    /**
     * Errores de comunicación con el servidor. El código es el que reporta la petición HTTP: el
     * estado HTTP de la respuesta, o 0 cuando no se pudo conectar o se agotó el tiempo.
     */
    public void erroresComunicacion(int codigoError) {
        switch (codigoError) {
            case 0:
                error = new Error(codigoError, "Sin Conexión",
                        "No se pudo establecer comunicación con el servidor",
                        "- Verifique su conexión a internet.\n- Intente nuevamente.",
                        R.drawable.ic_error_general);
                break;
            case 404:
                error = new Error(codigoError, "Servicio No Encontrado",
                        "El servidor no encontró el servicio solicitado",
                        "- Verifique que la aplicación esté actualizada.\n- Si el problema persiste contacte a soporte técnico.",
                        R.drawable.ic_error_general);
                break;
            case 500:
                error = new Error(codigoError, "Error En El Servidor",
                        "El servidor no pudo procesar la solicitud",
                        "- Intente más tarde.\n- Si el problema persiste contacte a soporte técnico.",
                        R.drawable.ic_error_general);
                break;
            default:
                error = new Error(codigoError, "Error De Comunicación",
                        "El servidor respondió de forma inesperada",
                        "- Intente nuevamente.\n- Si el problema persiste contacte a soporte técnico y proporcione el codigo de error.",
                        R.drawable.ic_error_desconocido);
                break;
        }
    }

    /**
     * Errores internos de la aplicación. Si mensaje trae texto (por ejemplo el "message" del
     * servidor), ese texto se muestra como descripción.
     */
    public void erroresInternos(int codigoError, String mensaje) {
        switch (codigoError) {
            case 6:
                error = new Error(codigoError, "Cliente No Encontrado",
                        "No se encontró un cliente con la clave ingresada",
                        "- Verifique la clave del cliente.\n- Intente nuevamente.",
                        R.drawable.ic_error_sin_resultado);
                break;
            case 7:
                error = new Error(codigoError, "Orden No Registrada",
                        "No se pudo registrar la orden",
                        "- Intente nuevamente.\n- Si el problema persiste contacte a soporte.",
                        R.drawable.ic_error_general);
                break;
            case 8:
                error = new Error(codigoError, "Valor No Válido",
                        "No se ingresó una cantidad o el valor es cero",
                        "- Ingrese un valor mayor a cero.",
                        R.drawable.ic_error_campo_vacio);
                break;
            case 9:
                error = new Error(codigoError, "Precio Menor Al Mínimo",
                        "El precio ingresado es menor al precio mínimo del artículo",
                        "- Ingrese un precio igual o mayor al precio mínimo.",
                        R.drawable.ic_error_general);
                break;
            case 12:
                error = new Error(codigoError, "Inventario Insuficiente",
                        "No hay existencias suficientes de los artículos solicitados",
                        "- Verifique las cantidades disponibles en su inventario.\n- Ajuste las cantidades e intente nuevamente.",
                        R.drawable.ic_error_general);
                break;
            case 14:
                error = new Error(codigoError, "Sin Cambios",
                        "No se modificó ningún dato",
                        "- Cambie algún dato antes de guardar.",
                        R.drawable.ic_error_general);
                break;
            case 15:
                error = new Error(codigoError, "Información No Actualizada",
                        "No se pudo actualizar la información",
                        "- Intente nuevamente.\n- Si el problema persiste contacte a soporte.",
                        R.drawable.ic_error_general);
                break;
            case 17:
                error = new Error(codigoError, "Ciudad No Registrada",
                        "No se pudo registrar la ciudad",
                        "- Verifique el nombre de la ciudad.\n- Intente nuevamente.",
                        R.drawable.ic_error_general);
                break;
            case 34:
                error = new Error(codigoError, "Sin Información Para Exportar",
                        "No hay registros para generar el archivo",
                        "- Consulte primero un reporte con información.\n- Seleccione otro rango de fechas o punto de venta.",
                        R.drawable.ic_error_sin_resultado);
                break;
            case 35:
                error = new Error(codigoError, "Sin Registros De Consignación",
                        "No se encontraron clientes con artículos en consignación",
                        "- Verifique el punto de venta seleccionado.\n- Intente más tarde.",
                        R.drawable.ic_error_sin_resultado);
                break;
            case 36:
                error = new Error(codigoError, "Cliente Sin Consignación",
                        "El cliente no pertenece a consignación",
                        "- Verifique la clave del cliente.\n- Solicite que el cliente sea dado de alta en consignación.",
                        R.drawable.ic_error_acceso_denegado);
                break;
            case 37:
                error = new Error(codigoError, "Límite De Consignación Excedido",
                        "Lo que el cliente tiene en consignación más el carrito supera su límite",
                        "- Reduzca las cantidades del carrito.\n- Solicite un aumento del límite del cliente.",
                        R.drawable.ic_error_general);
                break;
            case 39:
                error = new Error(codigoError, "Operación No Realizada",
                        "No se pudo completar la operación",
                        "- Intente nuevamente.\n- Si el problema persiste contacte a soporte.",
                        R.drawable.ic_error_general);
                break;
            case 40:
                error = new Error(codigoError, "Límite Insuficiente",
                        "El importe de los artículos supera el saldo disponible de su límite de consignación",
                        "- Reduzca la cantidad.\n- Solicite un aumento de su límite.",
                        R.drawable.ic_error_general);
                break;
            case 41:
                error = new Error(codigoError, "Pedido Sin Artículos",
                        "El pedido ya no tiene artículos",
                        "- Regrese a la lista de pedidos.",
                        R.drawable.ic_carrito_sin_articulos);
                break;
            case 42:
                error = new Error(codigoError, "Sin Artículos Seleccionados",
                        "No se seleccionó ni se quitó ningún artículo del pedido",
                        "- Seleccione al menos un artículo para entregar.",
                        R.drawable.ic_error_campo_vacio);
                break;
            case 43:
                error = new Error(codigoError, "Límite Menor Al Total",
                        "El límite ingresado es menor al total en consignación",
                        "- Ingrese un límite igual o mayor al total en consignación.",
                        R.drawable.ic_error_general);
                break;
            case 50:
                error = new Error(codigoError, "Artículo Sin Consignación",
                        "Este artículo no se puede dar en consignación",
                        "- Elija otro artículo o véndalo de contado.",
                        R.drawable.ic_error_general);
                break;
            case 51:
                error = new Error(codigoError, "Cliente No Eliminado",
                        "No se pudo quitar al cliente de consignación",
                        "- Intente nuevamente.\n- Si el problema persiste contacte a soporte.",
                        R.drawable.ic_error_general);
                break;
            case 52:
                error = new Error(codigoError, "Cliente Con Saldo Pendiente",
                        "El cliente tiene un total pendiente o un límite asignado",
                        "- Solo se puede eliminar un cliente con total pendiente y límite en cero.",
                        R.drawable.ic_error_general);
                break;
            case 53:
                error = new Error(codigoError, "Sin Pedidos Seleccionados",
                        "No se seleccionó ningún pedido para traspasar",
                        "- Seleccione al menos un pedido.",
                        R.drawable.ic_error_campo_vacio);
                break;
            case 54:
                error = new Error(codigoError, "Pedido No Registrado",
                        "Hubo un problema al registrar el pedido",
                        "- Verifique el pedido e intente nuevamente.",
                        R.drawable.ic_error_general);
                break;
            case 55:
                error = new Error(codigoError, "Traspaso No Solicitado",
                        "No se pudo enviar la solicitud de traspaso",
                        "- Intente nuevamente.\n- Si el problema persiste contacte a soporte.",
                        R.drawable.ic_error_general);
                break;
            case 56:
                error = new Error(codigoError, "Pedido No Completado",
                        "Algunos artículos del pedido ya no están disponibles",
                        "- Revise su carrito y vuelva a hacer el pedido.",
                        R.drawable.ic_carrito_sin_articulos);
                break;
            case 57:
                error = new Error(codigoError, "Sesión No Cerrada",
                        "No se pudo cerrar la sesión en el servidor",
                        "- Verifique su conexión a internet.\n- Intente nuevamente.",
                        R.drawable.ic_error_general);
                break;
            case 58:
                error = new Error(codigoError, "Contraseña Incorrecta",
                        "La contraseña actual no es correcta",
                        "- Verifique su contraseña actual.",
                        R.drawable.ic_error_acceso_denegado);
                break;
            case 59:
                error = new Error(codigoError, "Las Contraseñas No Coinciden",
                        "La nueva contraseña y su confirmación son diferentes",
                        "- Escriba la misma contraseña en ambos campos.",
                        R.drawable.ic_error_general);
                break;
            case 60:
                error = new Error(codigoError, "Información No Guardada",
                        "No se pudo guardar la información",
                        "- Verifique los datos e intente nuevamente.",
                        R.drawable.ic_error_general);
                break;
            case 61:
                error = new Error(codigoError, "Correo No Enviado",
                        "No se pudieron enviar las credenciales al correo",
                        "- Verifique su usuario y su correo electrónico.\n- Intente nuevamente.",
                        R.drawable.ic_error_general);
                break;
            case 62:
                error = new Error(codigoError, "Traspaso No Permitido",
                        "La solicitud de traspaso no fue aceptada",
                        "- Revise el mensaje e intente más tarde.",
                        R.drawable.ic_error_general);
                break;
            case 63:
                error = new Error(codigoError, "Archivos No Disponibles",
                        "No se pudo leer la carpeta de registros",
                        "- Verifique que la aplicación tenga permiso de almacenamiento.",
                        R.drawable.ic_error_general);
                break;
            case 64:
                error = new Error(codigoError, "Inventario No Disponible",
                        "No se pudo apartar el inventario para la venta",
                        "- Intente nuevamente en unos momentos.",
                        R.drawable.ic_error_general);
                break;
            case 70:
                error = new Error(codigoError, "Límite Menor Al Actual",
                        "El límite ingresado es menor al límite calculado de sus pedidos",
                        "- Ingrese un límite igual o mayor al actual.",
                        R.drawable.ic_error_general);
                break;
            case 71:
                error = new Error(codigoError, "Pedido Rechazado",
                        "El pedido no pudo registrarse",
                        "- Revise el mensaje y ajuste su pedido.",
                        R.drawable.ic_error_general);
                break;
            case 72:
                error = new Error(codigoError, "Sin Respuesta Del Servidor",
                        "El servidor no devolvió ninguna respuesta",
                        "- Intente nuevamente.\n- Si el problema persiste contacte a soporte.",
                        R.drawable.ic_error_general);
                break;
            case 73:
                error = new Error(codigoError, "Código No Válido",
                        "No se encontró un registro con el código ingresado",
                        "- Verifique el código que se envió a su correo.\n- Intente nuevamente.",
                        R.drawable.ic_error_acceso_denegado);
                break;
            case 74:
                error = new Error(codigoError, "Crédito No Disponible",
                        "No se pudo verificar o actualizar el crédito del cliente",
                        "- Verifique la clave del cliente.\n- Verifique que el cliente tenga crédito activo.",
                        R.drawable.ic_error_acceso_denegado);
                break;
            case 75:
                error = new Error(codigoError, "Solicitud No Enviada",
                        "No se pudo notificar al cliente la venta a crédito",
                        "- Verifique que el cliente tenga su sesión iniciada en la aplicación.\n- Intente nuevamente.",
                        R.drawable.ic_error_general);
                break;
            default:
                error = new ErrorInterno().buscarError(codigoError);
                break;
        }
        if (mensaje != null && mensaje.length() > 0) {
            error.setDescripcion(mensaje);
        }
    }
}
