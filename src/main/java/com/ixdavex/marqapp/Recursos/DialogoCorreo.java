/*
 * Collects a user name and an email, sends them as a one-element JSON array through
 * UsuarioDAO.enviarCorreo, and keeps a progress dialog open until the callback returns. A
 * "response" of "1" opens a confirmation dialog, and any other response opens an error dialog.
 * Pressing OK on the confirmation resets both preference stores, then either just closes the
 * fragment (when the "OPCION" argument is "Login") or opens LoginActivity and finishes the host
 * activity. The calls must run in this order: getInstance sets the arguments, onCreate reads
 * opcion, onCreateDialog binds the views and preferences, and only then can onClick and the
 * callbacks use them.
 */
package com.ixdavex.marqapp.Recursos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.UsuarioDAO;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogoCorreo extends DialogFragment implements View.OnClickListener{

    /**
     * Created anew on every send and dismissed by whichever callback runs, so both paths close the
     * spinner.
     */
    private ProgressDialog dialogoProgreso;
    private View vistaToast;
    private CrearProgressDialog progressDialog;
    private UsuarioDAO usuarioDAO;
    private Button btnContinuar,btnCancelar;
    private EditText edtCorreoCreden,edtUsuario;
    private PreferenciasIniciales preferenciasIniciales;
    private PreferenciasLogin preferenciasLogin;
    private ClaseAlertDialog alertDialogError;
    /**
     * Must be non-null by the time OK is pressed, because both confirmation handlers call equals
     * on it; getInstance is what stores it.
     */
    private String opcion;

    /**
     * The framework rebuilds fragments through this no-argument constructor, so the option travels
     * in the arguments Bundle instead of a parameter.
     */
    public DialogoCorreo() {
        // Required empty public constructor
        usuarioDAO = UsuarioDAO.getInstance();
        alertDialogError = new ClaseAlertDialog();
    }

    /**
     * Stores opcion under "OPCION" so it survives recreation; onCreate reads it back with the same
     * key.
     */
    public static DialogoCorreo getInstance(String opcion) {
        DialogoCorreo dialog = new DialogoCorreo();
        Bundle bundle = new Bundle();
        bundle.putString("OPCION", opcion);
        dialog.setArguments(bundle);
        return dialog;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            opcion = getArguments().getString("OPCION");

        }
    }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // The root is null because the builder hosts this view in its own window.
            View vista = inflater.inflate(R.layout.dialog_fragment_correo, null);
            builder.setView(vista);
            // Built here because a Context is needed; they are only used later by the OK handlers.
            preferenciasIniciales = new PreferenciasIniciales(getContext());
            preferenciasLogin = new PreferenciasLogin(getContext());
            edtCorreoCreden = vista.findViewById(R.id.edtCorreoCreden);
            edtUsuario = vista.findViewById(R.id.edtusuario);
            btnCancelar = vista.findViewById(R.id.btCancelar);
            btnContinuar = vista.findViewById(R.id.btContinuar);
            progressDialog = new CrearProgressDialog();
            // Both buttons share this fragment's onClick, which tells them apart by view id.
            btnContinuar.setOnClickListener(this);
            btnCancelar.setOnClickListener(this);
            return builder.create();
        }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btContinuar:

                // Both fields only have to be non-empty: whitespace counts as content and the
                // email format is not checked.
                if(edtUsuario.getText().length() > 0 && edtCorreoCreden.getText().length() > 0){

                    String Json = generarJson();
                    Log.i("respuesta",Json);
                    enviarCorreo(Json);

                }else {
                    // The fragment stays open, so the user can correct the fields and press
                    // Continuar again.
                    alertDialogError.crearDialogError(getContext(),13,Constantes.errorInterno,"").show();
                }

            break;

            case R.id.btCancelar:
                this.dismiss();
                break;

        }

    }

    public String generarJson(){

        JSONArray JSONlstCliente = new JSONArray();
        JSONObject Cliente;
        try {
            Cliente = new JSONObject();
            Cliente.put("usuario", edtUsuario.getText().toString());
            Cliente.put("correo", edtCorreoCreden.getText().toString());
            JSONlstCliente.put(Cliente);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONlstCliente.toString();

    }

    /**
     * The DAO calls back exactly one of consultaSuccess or consultaFailed, and both run on this
     * fragment's context.
     */
    public void enviarCorreo(String parametro){

        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();
        usuarioDAO.enviarCorreo(getContext(), parametro,new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject result) {
                // Dismissed before any check, so the spinner also closes when the result is null
                // or unparsable.
                dialogoProgreso.dismiss();
                if(result != null){
                    try {

                        // Both keys must be present; a missing key throws JSONException, which is
                        // caught below, so no dialog is shown at all.
                        String respuesta = result.getString("response");
                        String message = result.getString("message");
                        // Only the exact string "1" counts as success; "0", "01" or anything else
                        // leads to the error dialog.
                        if(respuesta.equals("1")){
                            dialogoEnviarCorreo().show();
                        }else {

                            alertDialogError.crearDialogError(getContext(),61,Constantes.errorInterno,"").show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // On failure the progress dialog is closed and the error is shown.
            @Override
            public void consultaFailed(String error, int codeError) {
                dialogoProgreso.dismiss();
                // The DAO's own codeError is passed through, so the dialog shows the server or
                // transport code instead of a fixed one.
                alertDialogError.crearDialogError(getContext(), codeError, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Uses the same layout as dialogoEnviarCorreo but shows the given message plus a request for a
     * phone number; its OK clears the preferences but does not finish the host activity.
     */
    private AlertDialog dialogoEnviarCorreoSoporte(String mensaje){

        View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito,null);
        EditText wArt = mView.findViewById(R.id.edtAlertDialogCarrito);
               // The layout's input box is hidden because this dialog only informs.
               wArt.setVisibility(View.GONE);
        TextView Titulo = mView.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView Descripcion = mView.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout linearAlert = mView.findViewById(R.id.relativeAlert);
        linearAlert.setBackgroundColor(getResources().getColor(R.color.colorVerdeOscuro));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        Titulo.setText("Envío de credenciales");
        Descripcion.setText(mensaje +"\n Proporcione su número de teléfono para ponernos en contacto con usted.");
        ImageView imagenAlert = mView.findViewById(R.id.imagenAlert);
        imagenAlert.setImageResource(R.drawable.ic_email);
        builder.setView(mView);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Both preference stores are reset, to empty strings and "false", before the
                // screen changes.
                preferenciasIniciales.setValues("","");
                preferenciasLogin.setValues("","false");
                // Any option other than "Login" sends the user to LoginActivity; in the "Login"
                // case the fragment just closes.
                if(!opcion.equals("Login")){
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    DialogoCorreo.this.dismiss();
                    startActivity(intent);
                }else {
                    DialogoCorreo.this.dismiss();
                }

            }
        });

        return builder.create();
    }

    private AlertDialog dialogoEnviarCorreo(){

        View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito,null);
        EditText wArt = mView.findViewById(R.id.edtAlertDialogCarrito);
        wArt.setVisibility(View.GONE);
        TextView Titulo = mView.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView Descripcion = mView.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout linearAlert = mView.findViewById(R.id.relativeAlert);
        linearAlert.setBackgroundColor(getResources().getColor(R.color.colorVerdeOscuro));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        Titulo.setText("Envío de credenciales");
        // Html.fromHtml renders the font tag, so the entered email appears in blue within the
        // sentence.
        Descripcion.setText(Html.fromHtml("Las nuevas credenciales fueron enviadas al correo: <font color='#0000FF'>"+ edtCorreoCreden.getText().toString() +"</font>. Para" +
                " cualquier aclaración contactar al equipo de soporte."));
        ImageView imagenAlert = mView.findViewById(R.id.imagenAlert);
        imagenAlert.setImageResource(R.drawable.ic_email);
        builder.setView(mView);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                preferenciasIniciales.setValues("","");
                preferenciasLogin.setValues("","false");
                if(!opcion.equals("Login")){
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    DialogoCorreo.this.dismiss();
                    startActivity(intent);
                    // Finishing the host removes it from the back stack, so Back from the login
                    // screen does not return to it.
                    getActivity().finish();
                }else {
                    DialogoCorreo.this.dismiss();
                }

            }
        });

        return builder.create();
    }
}
