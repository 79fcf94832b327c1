package com.ixdavex.marqapp.Recursos;

import com.ixdavex.marqapp.R;

/**
 * Maps numeric error codes to a title, description, suggested fix and icon for display.
 */
public class ErrorInterno extends Error implements OnObtenerError {
    private  String titulo;
    private String descripcion;
    private String solucion;
    private int iconoError;
    /**
     * buscarError fills and returns this same instance on every call, so a returned Error changes
     * when the method is called again.
     */
    Error error = new Error();

    public ErrorInterno() {
    }

    public ErrorInterno(int codigoError, String titulo, String descripcion, String solucion, int iconoError) {
        // Values passed here go to the superclass; buscarError does not read them and writes into
        // the separate error field.
        super(codigoError, titulo, descripcion, solucion, iconoError);
    }

    @Override
    public Error buscarError(int codigoError) {

        // The codes are not consecutive; any value without a case, such as 6 or 61, gets the
        // unknown-error text.
        switch (codigoError) {
            case 1: /*Error 1: Codigo reservado a los errores de campos vacios (missing data) */
                titulo = "Campos Vacios";
                descripcion = "Al parecer falta información";
                solucion = "- Por favor, complete todos los campos.";
                iconoError = R.drawable.ic_error_campo_vacio;

                break;

            case 2: /*Error 2: Codigo reservado a los errores relacionados al usuario (registro,acceso usuario) */
                titulo = "Acceso Denegado";
                descripcion = "No se encontro el usuario";
                solucion = "- Por favor, verifique su usuario y contraseña.\n- Solicite sus credenciales de acceso a su proveedor.";
                iconoError = R.drawable.ic_error_acceso_denegado;
                break;

            case 3: /*Error 3: Codigo reservado a los numeros ingresados que no coinciden*/
                titulo = "Los Números No Coinciden";
                descripcion = "Los número ingresados son diferentes";
                solucion = "- Por favor, verifique que la información sea correcta.\n- Intente nuevamente.";
                iconoError = R.drawable.ic_error_general;
                break;

            case 4: /*Error 4: Codigo reservado a los mensajes de No Match (Cuando los parametros de busqueda son incorrectos o cuando una operacion retorna vacio)*/
                titulo = "No Hay Coincidencias";
                descripcion = "No se encontro el  número en la Base de Datos";
                solucion = "- Por favor, verifique que el número ingresado sea correcto.\n- Si el número es " +
                        " correcto verifique los datos de registro de la línea.";
                iconoError = R.drawable.ic_error_numero_no_encontrado;
                break;

            // Code 5 reports success and not an error, and its text is fixed to a completed
            // top-up.
            case 5:  /*Error 5: Codigo reservado a los mensajes de exito;*/
                titulo = "Procceso Exitoso";
                descripcion = "Recarga Realizada Correctamente";
                solucion = "";
                iconoError = R.drawable.ic_proceso_exitoso;
                break;

            case 10 : /*Error 10: Codigo reservado a los mensajes de NO NUMERO ENCONTRADO */
                titulo = "Número No Encontrado";
                descripcion = "No hay número relacionado con el ICCID";
                solucion = "- Por favor, verifique que el número este registrado en la base de datos.";
                iconoError = R.drawable.ic_error_general;
                break;

            case 11 : /*Error 11: Codigo reservado a los mensajes de NO RESULTADOS */
                titulo = "No Se Encontraron Resultados";
                descripcion = "No se encontraron coincidencias en la busqueda";
                solucion = "- Verifique posibles errores ortográficos.";
                iconoError = R.drawable.ic_error_sin_resultado;
                break;

            case 13 : /*Error 13: Codigo reservado a los mensajes de datos incorrectos */
                titulo = "La Información No Es Correcta";
                descripcion = "Alguno de los datos solicitados no es correcto\n";
                solucion = "- Verificar los datos.";
                iconoError = R.drawable.ic_error_general;
                break;

            case 16: /*Error 16: Codigo reservado a los mensajes de reportes sin informacion */
                titulo = "Sin Información Para Mostrar";
                descripcion = "No se encontraron registros en esta fecha";
                solucion = "- Selecione otro rango de fechas.\n- Por favor ingrese la información necesaria para generar el  reporte.";
                iconoError = R.drawable.ic_reportes_calendario;
                break;

            case 18: /*Error 18: Codigo reservado a los mensajes sin registros */
                titulo = "Sin Información Para Mostrar";
                descripcion = "No se encontraron registros ";
                solucion = "";
                iconoError = R.drawable.ic_error_general;
                break;

            case 19: /*Error 19: Codigo reservado a los ICCID sin numero relacionado */
                titulo = "No hay numero relacionado con el iccid";
                descripcion = "No se encontraron registros ";
                solucion = "Si el problema persiste contacte a soporte";
                iconoError = R.drawable.ic_error_general;
                break;
            case 20: /*Error 20: Codigo reservado a los numeros ya activados*/
                titulo = "El número ya fue activado";
                descripcion = "El número ya fue activado con anterioridad";
                solucion = "Verifique si la información es correcta";
                iconoError = R.drawable.ic_error_general;
                break;
            case 21: /*Error 21: Codigo reservado a las cuentas inactivas*/
                titulo = "Cliente inactivo";
                descripcion = "El cliente se encuentra inactivo";
                solucion = "Verifique si la información es correcta ";
                iconoError = R.drawable.ic_error_general;

                break;
            case 22: /*Error 22: Codigo reservado a las cuentas sin saldo*/
                titulo = "Saldo insuficiente";
                descripcion = "La cuenta no cuenta con saldo disponible para procesar la recarga";
                solucion = "Contacte a soporte ";
                iconoError = R.drawable.ic_error_general;
                break;

            // The solution text asks for the error code, which is stored below together with the
            // messages.
            default:
                titulo = "¡Ups!,Parece que algo salio mal";
                descripcion = "Error Desconocido";
                solucion = "Por favor, contacte a soporte técnico.\n- Proporcione el codigo de error";
                iconoError = R.drawable.ic_error_desconocido;

                break;

        }
        error.setTitulo(titulo);
        error.setDescripcion(descripcion);
        error.setSolucion(solucion);
        error.setIconoError(iconoError);
        // The code is stored even when the default branch was used, so the original unknown code
        // is kept.
        error.setCodigoError(codigoError);
        return this.error;
    }
}
