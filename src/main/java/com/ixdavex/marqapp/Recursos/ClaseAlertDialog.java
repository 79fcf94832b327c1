/*
 * Builds a styled error dialog. BuscadorErrores looks up a title, icon, description and solution
 * for a code, and those values fill an inflated custom layout. The header and button are then
 * recoloured for success or warning codes. The phone vibrates each time a dialog is built, and the
 * dialog is returned unshown, so callers chain show(). The view fields and the error label are
 * instance state that every call overwrites.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.R;

public class ClaseAlertDialog {
    
    private ImageView iconoError;
    private TextView txtTitulo, txtDescripcion, txtSolucion, txtCodigo, intente;
    private Button btnAceptar;
    private Vibracion vibracion = new Vibracion();
    /**
     * Label for the error kind, set from tipoError and shown in the code line; it keeps its value
     * between calls on the same instance.
     */
    private String error;

    public ClaseAlertDialog() {
    }
    
    public AlertDialog crearDialogError(final Context contexto, int codigoError, int tipoError, String mensaje){

        //******************************************************* ERRORES ************************************
        BuscadorErrores errores = new BuscadorErrores();
        // Only tipoError 0 (communication) and 1 (internal) run a lookup; any other value skips
        // both and leaves error as an earlier call set it.
        if (tipoError == 0) {
            //ERROR DE COMUNICACIÒN CON EL SERVER
            errores.erroresComunicacion(codigoError);
            error = "Comunicación";
        }else if (tipoError == 1) {
            //ERROR INTERNO
            errores.erroresInternos(codigoError, mensaje);
            error = "Interno";
        }

        //******************************************************* ALERT DIALOG ERROR *************************
        View vistaAlertDialog = null;
        LayoutInflater inflaterAlertDialog = LayoutInflater.from(contexto);
        vistaAlertDialog = inflaterAlertDialog.inflate(R.layout.item_alertdialog_error, null);

        //Bindeo
        txtTitulo = (TextView) vistaAlertDialog.findViewById(R.id.txtvTituloAlertDialog);
        intente = (TextView) vistaAlertDialog.findViewById(R.id.txtvIntenteAlertDialog);
        txtDescripcion = (TextView) vistaAlertDialog.findViewById(R.id.txtvDescripcionAlertDialog);
        txtSolucion = (TextView) vistaAlertDialog.findViewById(R.id.txtvSolucionAlertDialog);
        txtCodigo = (TextView) vistaAlertDialog.findViewById(R.id.txtvCodigoAlertDialog);
        iconoError = (ImageView) vistaAlertDialog.findViewById(R.id.imgIconoAlertDialog);
        btnAceptar = (Button) vistaAlertDialog.findViewById(R.id.btnAceptarAlertDialog);

        //Ponemos los datos del formulario
        txtTitulo.setText(errores.error.getTitulo());
        iconoError.setImageResource(errores.error.getIconoError());
        txtDescripcion.setText(errores.error.getDescripcion());
        txtSolucion.setText(errores.error.getSolucion());
        // For tipoError 1 and code 58 this reads "Código Interno: 58".
        txtCodigo.setText("Código "+error+": "+codigoError);

        // Vibration happens for every code, including the success code 22.
        vibracion.VibrarError(contexto);

        //Dependiendo de los tipos de errores, cambiamos el diseño
        if (codigoError == 22) {
            //Diseño correcto
            txtTitulo.setBackgroundResource(R.color.colorExito);
            // Code 22 is styled as success: the header and button take the success colour, and the
            // code line and retry hint are hidden.
            btnAceptar.setTextColor(contexto.getResources().getColor(R.color.colorExito));
            txtCodigo.setVisibility(View.GONE);
            intente.setVisibility(View.GONE);
        }else if(codigoError == 4 || codigoError == 3 || codigoError==5 || codigoError==58 || codigoError==62){
            //Diseño de advertencia
            txtTitulo.setBackgroundResource(R.color.colorAdvertencia);
            // Codes 3, 4, 5, 58 and 62 get the warning colour; every other code keeps the layout's
            // default styling.
            btnAceptar.setTextColor(contexto.getResources().getColor(R.color.colorAdvertencia));
        }

        final AlertDialog.Builder builderAlertDialog = new AlertDialog.Builder(contexto);
        builderAlertDialog.setView(vistaAlertDialog);

        final AlertDialog alertDialogError = builderAlertDialog.create();

        // The listener is attached after create() because it needs the dialog reference in order
        // to dismiss it.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {
                alertDialogError.dismiss();
            }
        });

        return alertDialogError;
    }

}
