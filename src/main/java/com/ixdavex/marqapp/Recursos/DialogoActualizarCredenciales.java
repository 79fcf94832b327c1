/*
 * Fragment screen where a user changes their nick, password and phone. getInstance packs the user
 * and a role name into the arguments; onCreate unpacks them, and onViewCreated binds views,
 * prefills the nick, loads the avatar and wires the listeners and toolbar. On save,
 * verificarPassword and verificarUsuario set the cambioPass and cambioUser flags, and onClick uses
 * them either to show a coded error dialog or to call cambiarCredenciales. That method posts the
 * JSON from generarJson through UsuarioDAO and, on success, resets stored login preferences and
 * opens LoginActivity.
 */
package com.ixdavex.marqapp.Recursos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.UsuarioDAO;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogoActualizarCredenciales extends Fragment implements View.OnClickListener  {
    /**
     * Shared DAO instance returned by UsuarioDAO.getInstance().
     */
    private UsuarioDAO usuarioDAO = UsuarioDAO.getInstance();
    private Usuario usuario;
    private EditText edtUserActual, edtPassActual, edtNuevoPass, edtRepetirPass, edtTelefono;
    private Button btnCancelar, btnGuardar;
    private TextView btnOlvidarPass;
    private PreferenciasLogin preferenciasLogin;
    private PreferenciasIniciales preferenciasIniciales;
    private ImageView imageView, btnEditar;
    private String url, nombreImagen, urlCompleta, opcion, nick, pass;
    /**
     * Recomputed on every save click by the two verify methods before onClick reads them.
     */
    private boolean cambioUser, cambioPass;
    private ClaseAlertDialog claseAlertDialog = new ClaseAlertDialog();
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private View vistaToast;

    //***************************************** MÉTODOS ***************************************************

    public static DialogoActualizarCredenciales getInstance(Usuario usuario, String opcion){
        DialogoActualizarCredenciales dialogoActualizarCredenciales = new DialogoActualizarCredenciales();
        Bundle datos_entrada = new Bundle();//clase para pasar los datos
        datos_entrada.putParcelable("USUARIO", usuario);
        datos_entrada.putString("OPCION", opcion);
        dialogoActualizarCredenciales.setArguments(datos_entrada);
        return dialogoActualizarCredenciales;
    }

    public DialogoActualizarCredenciales() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment is created through getInstance, because onViewCreated
        // dereferences both usuario and opcion.
        if (getArguments() != null) {
            usuario = getArguments().getParcelable("USUARIO");
            opcion = getArguments().getString("OPCION");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_cambio_credenciales, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enables onCreateOptionsMenu, which hides the host's search items on this screen.
        setHasOptionsMenu(true);
        preferenciasLogin = new PreferenciasLogin(getContext());
        preferenciasIniciales = new PreferenciasIniciales(getContext());
        edtUserActual = (EditText) view.findViewById(R.id.edtUserActual);
        edtPassActual = (EditText) view.findViewById(R.id.edtPassActual);
        edtNuevoPass = (EditText) view.findViewById(R.id.edtPassNuevo);
        edtRepetirPass = (EditText) view.findViewById(R.id.edtRepetirPass);
        imageView = view.findViewById(R.id.imagenUsuarioCredenciales);
        edtTelefono = view.findViewById(R.id.edtTelefono);
        btnCancelar = view.findViewById(R.id.btCancelar);
        btnGuardar = view.findViewById(R.id.btGuardar);
        btnOlvidarPass = view.findViewById(R.id.btnOlvidarpass);
        btnEditar = view.findViewById(R.id.btnEditar);

        // The stored nick is prefilled so that verificarUsuario can detect an edit by comparing
        // the field against it.
        edtUserActual.setText(usuario.getCredenciales().getNick());

        // Clients get a bundled drawable. Other roles load HOST + url + nombre from the server, so
        // url "img/" with nombre "a.png" loads HOST + "img/a.png".
        if (opcion.equals(Constantes.TIPO[0])){
            //*******************Si es un cliente, entra por imagen predefinida****************
            imageView.setImageResource(R.drawable.ic_perfil_usuario);
        }else {
            //******************Si es vendedor, administrador o consignacion ******************
            url = usuario.getImagen().getUrl();
            nombreImagen = usuario.getImagen().getNombre();
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(getContext()).load(urlCompleta).into(imageView);
        }

        progressDialog = new CrearProgressDialog();
        btnGuardar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnOlvidarPass.setOnClickListener(this);
        btnEditar.setOnClickListener(this);

        //**********CONFIGURACION DE ACTIONBAR*************
        ActionBar toolbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        toolbar.setTitle("Cambiar credenciales");
        toolbar.setSubtitle("Se recomienda cambiar las credenciales de acceso");
    }

    @Override
    public void onClick(View v) {
        //****************************declarar funcionalidades de botones*****************************
        switch (v.getId()){
            // Cancel clears the password and phone boxes but keeps the nick as it is.
            case R.id.btCancelar:
                edtPassActual.setText("");
                edtNuevoPass.setText("");
                edtRepetirPass.setText("");
                edtTelefono.setText("");
                break;
            // Both checks run first because they set the flags the branches below depend on.
            case R.id.btGuardar:
                //*****************Verificar datos de entrada********************
                //1. Si existe cambios en las contraseñas, se procede a verificar.
                verificarPassword();
                //2. Si existe cambios en el usuario, se procede a verificar.
                verificarUsuario();
                //**************************************************************
                if (cambioUser == false && cambioPass == false){
                    // Nothing changed: internal error 14.
                    claseAlertDialog.crearDialogError(getContext(), 14, Constantes.errorInterno, Constantes.mensajeDefault).show();
                }else if (!cambioPass){
                    // Only the nick changed: it is sent without the current-password and phone
                    // checks.
                    cambiarCredenciales();
                }else if (cambioPass){
                    // A password change must pass four checks in order, each with its own error:
                    // current password equals the stored one (58), new equals repeat (59), phone
                    // is neither " " nor "0" (1), and phone has exactly 10 characters (13). A
                    // 9-character phone therefore ends in error 13.
                    if (edtPassActual.getText().toString().equals(usuario.getCredenciales().getPass())){
                        if (edtNuevoPass.getText().toString().equals(edtRepetirPass.getText().toString())){
                            if (!edtTelefono.getText().toString().equals(" ") && !edtTelefono.getText().toString().equals("0")){
                                if (edtTelefono.getText().toString().length() == 10){
                                    cambiarCredenciales();
                                }else {
                                    claseAlertDialog.crearDialogError(getContext(), 13, Constantes.errorInterno, Constantes.mensajeDefault).show();
                                }
                            }else {
                                claseAlertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, Constantes.mensajeDefault).show();
                            }
                        }else {
                            claseAlertDialog.crearDialogError(getContext(), 59, Constantes.errorInterno, Constantes.mensajeDefault).show();
                        }
                    }else {
                        claseAlertDialog.crearDialogError(getContext(), 58, Constantes.errorInterno, Constantes.mensajeDefault).show();
                    }
                }
                break;
            case R.id.btnEditar:
                // Toggles nick editing; when enabling, the field takes focus and the cursor moves
                // to the end of the text.
                if (edtUserActual.isEnabled()){
                    edtUserActual.setEnabled(false);
                }else {
                    edtUserActual.setEnabled(true);
                    edtUserActual.requestFocus();
                    int posicion = edtUserActual.getText().length();
                    edtUserActual.setSelection(posicion);
                }
                break;
            case R.id.btnOlvidarpass:
                // Opens the mail dialog with option "Otro" and makes it non-cancelable, so the
                // user must close it through its own controls.
                DialogoCorreo cargarDialog = DialogoCorreo.getInstance("Otro");
                cargarDialog.show(getActivity().getSupportFragmentManager(), "CORREO");
                cargarDialog.setCancelable(false);
                break;
        }

    }

    /**
     * A non-empty but mismatched new/repeat pair still sets cambioPass true, so onClick enters the
     * password branch and reports error 59. pass is stored only when the two match. An empty new
     * password leaves cambioPass false.
     */
    public void verificarPassword(){
        if (edtNuevoPass.getText().toString().length()>0 && edtNuevoPass.getText().toString().length()>0 &&
                !edtNuevoPass.equals(" ") && !edtRepetirPass.equals(" ")) {
            if (edtNuevoPass.getText().toString().equals(edtRepetirPass.getText().toString())) {
                cambioPass = true;
                pass = edtNuevoPass.getText().toString();
            } else {
                cambioPass = true;
            }
        }else {
            cambioPass = false;
        }
    }

    /**
     * An empty field or one equal to the stored nick counts as no change; only a different
     * non-empty nick sets nick and cambioUser.
     */
    public void verificarUsuario(){
        if (edtUserActual.getText().length()>0){
            if (!edtUserActual.getText().toString().equals(usuario.getCredenciales().getNick())) {
                //Si el usuario no está vacío y es diferente al guardado, asigno
                nick = edtUserActual.getText().toString();
                cambioUser = true;
            }else {
                cambioUser = false;
            }
        }else {
            cambioUser = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu( menu, inflater);
        // Hides the two search items that the host's menu supplies.
        MenuItem buscarNormal     = menu.findItem(R.id.itemBuscarNormal);
        MenuItem buscar           = menu.findItem(R.id.itemBuscar);
        buscar.setVisible(false);
        buscarNormal.setVisible(false);
    }

    /**
     * The progress dialog is dismissed first in both callbacks. A null result only dismisses it
     * and shows nothing.
     */
    public void cambiarCredenciales(){
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        String jsonString = generarJson();
        usuarioDAO.cambiarCredenciales(getContext(), jsonString, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject resultado) {
                dialogoProgreso.dismiss();
                if (resultado != null){
                    try {
                        boolean response = resultado.getBoolean("response");
                        String message = resultado.getString("message");
                        // On success, login preferences are reset, the in-memory user takes the
                        // new nick and password, and LoginActivity is started so the user signs in
                        // again. This fragment is not finished here.
                        if (response){
                            Toast toast = toastPass();
                            toast.show();
                            preferenciasLogin.setValues(opcion, "false");
                            preferenciasIniciales.setValues("","");
                            usuario.getCredenciales().setPass(edtNuevoPass.getText().toString());
                            usuario.getCredenciales().setNick(edtUserActual.getText().toString());
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                        }else {
                            //Si no se logró actualizar la información
                            claseAlertDialog.crearDialogError(getContext(), 60, Constantes.errorInterno, message).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        // A missing or mistyped "response" or "message" key also ends in error 60,
                        // with the default message.
                        claseAlertDialog.crearDialogError(getContext(), 60, Constantes.errorInterno, Constantes.mensajeDefault).show();
                    }
                }
            }

            @Override
            public void consultaFailed(String error, int error_code) {
                dialogoProgreso.dismiss();
                // Communication failures forward the DAO's error_code with error kind 0.
                claseAlertDialog.crearDialogError(getContext(), error_code, Constantes.errorComunicacion, Constantes.mensajeDefault).show();
            }
        });
    }

    /**
     * Sends the current box texts under the keys id, nick, pass and telefono; pass is the
     * new-password text even when only the nick changed. Returns an empty string if JSON building
     * throws.
     */
    public String generarJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", usuario.getId());
            jsonObject.put("nick", edtUserActual.getText().toString());
            jsonObject.put("pass", edtNuevoPass.getText().toString());
            jsonObject.put("telefono", edtTelefono.getText().toString());
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Builds a short, centred toast from a custom layout showing a check icon and the
     * password-updated text; the caller must show it.
     */
    public Toast toastPass(){
        LayoutInflater inflaterEliminar = null;
        inflaterEliminar = LayoutInflater.from(getContext());
        vistaToast = inflaterEliminar.inflate(R.layout.item_toast_ruta, null);

        //Crear el toast
        final Toast toast = new Toast(getContext());
        TextView txtTexto = vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = vistaToast.findViewById(R.id.ImagenToast);
        txtTexto.setText("Contraseña actualizada con exitó");
        imagenToast.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }
}
