/*
 * Binds a list of Vendedor entries, each wrapping a client, to cards in a RecyclerView and lets
 * the user act on each client through popup menus and confirmation dialogs. onBindViewHolder picks
 * the behaviour per row: an active user gets an options menu, and an inactive user gets a
 * tap-to-restore dialog. Each action goes from a confirmation dialog to a ClienteDAO or
 * VendedorDAO call, and its callback updates the matching entry in lista, calls
 * notifyDataSetChanged and shows a toast. The holders share adapter fields such as context,
 * estado, cliente_id and contadorErrores, so a value written by a dialog is the one read by the
 * request that follows it.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListaCliente;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ClienteAdapter extends RecyclerView.Adapter<ClienteAdapter.ClienteHolder> {
    /**
     * Public and replaced by a new list in setFilter; every holder resolves its position against
     * whatever list this field points to when the click or callback runs.
     */
    public List<Vendedor> lista;
    private AlertDialog alertDialog;
    private TextView txtNombreUsuario, txtPassword;
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private View vistaAlert, vistaToast, vistaCredenciales;
    private ClaseAlertDialog alertDialogError = new ClaseAlertDialog();
    /**
     * Shared by all holders and never reset in this class, so only the first communication failure
     * from mostrarCredenciales or cambiarEstadoUsuario shows an error dialog; later failures from
     * those two paths are silent.
     */
    private int contadorErrores = 0;
    private ProgressDialog dialogoProgreso;
    /**
     * Scratch values passed between steps: a dialog's positive button writes estado, and the
     * support menu writes cliente_id, before generarJsonCredito reads both to build the credit
     * request.
     */
    private int estado, cliente_id;
    private FragmentManager fragmentManagerCliente;
    private Boolean activo;
    private int usuario_id;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until at least one holder has
     * been created; the dialog builders inside the holder read this field rather than a parameter.
     */
    private Context context;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    /**
     * Told the new list size after a client is removed, so the hosting fragment can react to the
     * count.
     */
    private OnListaCliente listener;
    private CrearProgressDialog progressDialog;

    public ClienteAdapter(List<Vendedor> lista, FragmentManager fragmentManager, Fragment fragment, Boolean activo, int usuario_id) {
        this.lista = lista;
        this.fragmentManagerCliente = fragmentManager;
        this.activo = activo;
        this.usuario_id = usuario_id;

        // If the fragment does not implement OnListaCliente, the cast fails, the stack trace is
        // printed and listener stays null, yet the success path of cambiarEstadoUsuario still
        // calls it.
        try {
            this.listener = (OnListaCliente) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ClienteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here so the holder's dialogs, toasts and DAO calls have a context without one
        // being passed in.
        context = parent.getContext();
        View vistaVendedor = LayoutInflater.from(context).inflate(R.layout.item_card_cliente_activo_inactivo, parent, false);
        return new ClienteHolder(vistaVendedor);
    }

    @Override
    public void onBindViewHolder(ClienteHolder holder, final int position) {
        // Holders are not reused, so each row keeps the click listeners bound below with its own
        // final position and does not carry over the visibility changes made for another row.
        holder.setIsRecyclable(false);
        holder.txtClave.setText(lista.get(position).getCliente().getClaveCliente().getClave());
        holder.txtNombre.setText(lista.get(position).getCliente().getUsuario().getNombre());
        holder.txtDireccion.setText(lista.get(position).getCliente().getDireccion() + "  " + lista.get(position).getCliente().getCiudad().getNombre());
        holder.txtTelefono.setText(lista.get(position).getCliente().getUsuario().getTelefono());
        holder.txtPromedio.setText("Promedio de Recargas  " + lista.get(position).getCliente().getPromedio());

        // The user's estado flag decides the row mode: active rows keep the options menu, and
        // inactive rows hide it and make the whole card clickable.
        if (lista.get(position).getCliente().getUsuario().isEstado()) {

            // Active rows hide the touch hint image because interaction goes through the txtMenu
            // popup instead.
            holder.imagenTouch.setVisibility(View.GONE);
            // El usuario 1118 recibe el menú de soporte con la opción de crédito
            if (usuario_id == 1118) {
                holder.opcionesMenuSoporte(context, lista, position);
            } else {
                holder.opcionesMenuGenerales(context, lista, position);
            }
        } else{
            // Inactive rows lose the options menu, and mostrarOpciones wires the card itself to
            // the restore confirmation.
            holder.txtMenu.setVisibility(View.GONE);
            holder.mostrarOpciones(position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts whatever list lista currently holds, including the filtered copy made by
        // setFilter.
        return lista.size();
    }

    /**
     * Inner, non-static holder, so its methods read and write the adapter's list, shared fields
     * and DAOs, and can call notifyDataSetChanged directly.
     */
    public class ClienteHolder extends RecyclerView.ViewHolder {
        protected TextView txtNombre, txtClave, txtDireccion, txtTelefono, txtMenu, txtPromedio;
        protected ImageView imagenTouch;
        protected RelativeLayout relativeLayout;

        public ClienteHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.contenedorPrincipal);
            txtNombre = itemView.findViewById(R.id.txtvNombreCliente);
            txtClave = itemView.findViewById(R.id.txtvClaveCliente);
            txtDireccion = itemView.findViewById(R.id.txtvCiudadCliente);
            txtTelefono = itemView.findViewById(R.id.txtvTelefonoCliente);
            txtMenu = itemView.findViewById(R.id.textViewOptions);
            imagenTouch = itemView.findViewById(R.id.imgCardTouch);
            txtPromedio = itemView.findViewById(R.id.txtvPromedioRecargas);

        }


        /**
         * Passing "restaurar" to dialogocliente leads to estado 1, because that dialog uses 0 only
         * for "eliminar".
         */
        public RelativeLayout mostrarOpciones(final int position) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogocliente("restaurar", position).show();
                }
            });

            return relativeLayout;
        }

        /**
         * Uses the same menu resource as the support menu but only handles the view-credentials
         * item; any other item falls through and closes the popup.
         */
        public TextView opcionesMenuConsignacion(final Context context, final List<Vendedor> listaCliente, final int position) {
            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(context, txtMenu);
                    popupMenu.inflate(R.menu.opciones_clientes_consignacionboni);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_item_consultar:
                                    mostrarCredenciales(context, listaCliente.get(position).getCliente().getUsuario().getCredenciales().getNick(),
                                            listaCliente.get(position).getCliente().getUsuario().getCredenciales().getPass());
                                    break;
                            }
                            // Returning false tells PopupMenu the click was not consumed; the
                            // action has already run by this point.
                            return false;
                        }
                    });

                    popupMenu.show();
                }
            });
            return txtMenu;
        }

        /**
         * Same menu resource as opcionesMenuConsignacion, but it also handles the credit item and
         * opens the credit toggle dialog.
         */
        public TextView opcionesMenuSoporte(final Context context, final List<Vendedor> listaCliente, final int position) {
            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(context, txtMenu);
                    popupMenu.inflate(R.menu.opciones_clientes_consignacionboni);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_item_activarCredito:
                                    String tipo;
                                    // Stored in the shared field before the dialog opens, because
                                    // generarJsonCredito later reads cliente_id from the adapter
                                    // rather than from the position.
                                    cliente_id = lista.get(position).getCliente().getIdCliente();
                                    // The toggle is chosen from the current credit flag. For
                                    // example, estadoCredito "1" gives tipo "desactivar", and any
                                    // other value, including "0", gives "activar".
                                    if (listaCliente.get(position).getCliente().getEstadoCredito().equals("1")) {
                                        tipo = "desactivar";
                                    } else {
                                        tipo = "activar";
                                    }

                                    dialogoCredito(tipo, position).show();
                                    break;

                                case R.id.menu_item_consultar:
                                    mostrarCredenciales(context, listaCliente.get(position).getCliente().getUsuario().getCredenciales().getNick(),
                                            listaCliente.get(position).getCliente().getUsuario().getCredenciales().getPass());
                                    break;
                            }
                            return false;
                        }
                    });

                    popupMenu.show();
                }
            });
            return txtMenu;
        }

        /**
         * General menu for rows bound by onBindViewHolder when usuario_id is not the support
         * value; its menu resource has only the credentials option handled here.
         */
        public TextView opcionesMenuGenerales(final Context context, final List<Vendedor> listaCliente, final int position) {
            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(context, txtMenu);
                    popupMenu.inflate(R.menu.opciones_clientes_boni);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_item_consultar:
                                    mostrarCredenciales(context, listaCliente.get(position).getCliente().getUsuario().getCredenciales().getNick(),
                                            listaCliente.get(position).getCliente().getUsuario().getCredenciales().getPass());
                                    break;
                            }
                            return false;
                        }
                    });

                    popupMenu.show();
                }
            });
            return txtMenu;
        }

        /**
         * The stored password is sent through ClienteDAO.mostrarCredenciales, and the dialog shows
         * whatever string the callback returns, so the nick is shown as stored while the pass
         * shown is the returned one.
         */
        public void mostrarCredenciales(final Context context, final String nick, String contrasenia) {
            clienteDAO.mostrarCredenciales(context, contrasenia, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String pass) {
                    // A null result opens no dialog and shows no error.
                    if (pass != null) {
                        dialogoCredenciales(context, nick, pass).show();
                    }
                }

                @Override
                public void consultaFailed(String errorRespuesta, int origen) {
                    // Only the first failure across the whole adapter reaches the user, because
                    // contadorErrores is shared and only goes up.
                    if (contadorErrores < 1) {
                        alertDialogError.crearDialogError(context, origen, Constantes.errorComunicacion, "").show();
                        contadorErrores++;
                    }
                }
            });
        }

        /**
         * Builds a non-cancelable credentials dialog whose only exit is the close button, and
         * hides the client-key label and value that the shared layout also contains.
         */
        public AlertDialog dialogoCredenciales(final Context context, final String nick, final String pass) {
            vistaCredenciales = LayoutInflater.from(context).inflate(R.layout.item_credenciales_usuario, null);
            txtNombreUsuario = vistaCredenciales.findViewById(R.id.txtvNicknameUsuario);
            txtPassword = vistaCredenciales.findViewById(R.id.txtPassUsuario);

            TextView txtClaveCliente = vistaCredenciales.findViewById(R.id.txtvClaveClienteCredencial);
            TextView txtClave = vistaCredenciales.findViewById(R.id.textClave);
            txtClaveCliente.setVisibility(View.GONE);
            txtClave.setVisibility(View.GONE);

            Button btnCerrarCredenciales = vistaCredenciales.findViewById(R.id.btnCerrarCredenciarl);
            AlertDialog.Builder alertDialogCredenciales = new AlertDialog.Builder(context, R.style.StyleCredencialUsuario);
            txtNombreUsuario.setText(nick);
            txtPassword.setText(pass);
            alertDialogCredenciales.setCancelable(false);
            alertDialogCredenciales.setView(vistaCredenciales);
            // Kept in the adapter field so the close button's listener dismisses this dialog;
            // building another credentials dialog replaces the field.
            alertDialog = alertDialogCredenciales.create();
            btnCerrarCredenciales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            return alertDialog;
        }

        /**
         * Sends the status change for a user id and, on response 1, removes the row locally
         * instead of reloading, then tells the fragment the new count.
         */
        public void cambiarEstadoUsuario(final Context context, int usuario_id, int estado, final int position) {
            // Captured before the request so the removal targets this entry even if positions
            // shift while the call is in flight.
            final Vendedor vendedor = lista.get(position);
            clienteDAO.eliminarCliente(context, estado, usuario_id, new DAO.OnResultadoConsulta<JSONObject>() {
                @Override
                public void consultaSuccess(JSONObject jsonRespuesta) {
                    int response = 0;
                    String mensaje = "";

                    if (jsonRespuesta != null) {
                        try {
                            // Both keys are read before response is checked, so a reply missing
                            // "message" goes to the catch block even when response is 1.
                            response = jsonRespuesta.getInt("response");
                            mensaje = jsonRespuesta.getString("message");

                            // Only response 1 counts as success; any other value shows an error
                            // dialog with the server's message, origin 60.
                            if (response == 1) {
                                toastRuta(context).show();
                                // Removed by object, not by index, and the list size is reported
                                // before notifyDataSetChanged refreshes the rows.
                                lista.remove(vendedor);
                                listener.regresarListaCliente(lista.size());
                                notifyDataSetChanged();
                            } else {
                                alertDialogError.crearDialogError(context, 60, Constantes.errorInterno, mensaje).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply shows the same error as a rejected one, with
                            // mensaje holding whatever was read before the exception, or an empty
                            // string.
                            e.printStackTrace();
                            alertDialogError.crearDialogError(context, 60, Constantes.errorInterno, mensaje).show();
                        }
                    } else {
                        // A null body from the DAO is reported with origin 72 and no message.
                        alertDialogError.crearDialogError(context, 72, Constantes.errorInterno, "").show();
                    }
                }

                @Override
                public void consultaFailed(String errorRespuesta, int origen) {
                    // Same shared single-error rule as in mostrarCredenciales; a failure after any
                    // earlier one is not shown.
                    if (contadorErrores < 1) {
                        alertDialogError.crearDialogError(context, origen, Constantes.errorComunicacion, "").show();
                        contadorErrores++;
                    }
                }
            });

        }

        /**
         * @param context: contexto donde se infla la vista del Toast
         * @return: mensaje informativo sobre el estado del cliente
         */
        public Toast toastRuta(Context context) {
            vistaToast = LayoutInflater.from(context).inflate(R.layout.item_toast_ruta, null);
            ImageView imagenToast = vistaToast.findViewById(R.id.ImagenToast);
            Toast toastInformacion = new Toast(context);
            TextView txtToast = vistaToast.findViewById(R.id.txtTextoToast);
            txtToast.setText("Se realizó correctamente");
            imagenToast.setImageResource(R.drawable.ic_usuario);
            // Centred with a one-pixel horizontal offset; the same success toast text is used by
            // every action in this adapter.
            toastInformacion.setGravity(Gravity.CENTER, 1, 0);
            toastInformacion.setDuration(Toast.LENGTH_SHORT);
            toastInformacion.setView(vistaToast);
            return toastInformacion;
        }


        /**
         * Builds the confirmation for the credit toggle; tipo is both the verb shown in the
         * question and the switch that picks the new estado.
         */
        public AlertDialog dialogoCredito(final String tipo, final int position) {
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

            EditText edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout relativeAlert = vistaAlert.findViewById(R.id.relativeAlert);
            relativeAlert.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            txtTitulo.setText("Crédito");
            txtDescripcion.setText("¿Desea " + tipo + " el crédito para este cliente?");
            edtAlert.setEnabled(false);
            // The field is disabled and only shows the client key, so the shared layout works as a
            // read-only summary here.
            edtAlert.setText("Clave: " + lista.get(position).getCliente().getClaveCliente().getClave());
            ImageView imagenAlert = vistaAlert.findViewById(R.id.imagenAlert);
            imagenAlert.setImageResource(R.drawable.ic_signo_pesos);
            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton(Html.fromHtml("<font color='#008000'>Aceptar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // "desactivar" writes estado 0, and anything else writes 1; the order matters
                    // because cambiarEstadoCredito reads estado from the shared field.
                    if (tipo.equals("desactivar")) {
                        estado = 0;
                    } else {
                        estado = 1;
                    }
                    // cliente_id must already be set, which opcionesMenuSoporte does before it
                    // opens this dialog.
                    cambiarEstadoCredito(position);
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return builder.create();
        }

        /**
         * Shared confirmation for enabling or disabling a user; opcion is shown in the question
         * text and picks the new estado.
         */
        public AlertDialog dialogocliente(final String opcion, final int position) {
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

            EditText edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout relativeAlert = vistaAlert.findViewById(R.id.relativeAlert);
            relativeAlert.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            txtTitulo.setText("Cliente");
            txtDescripcion.setText("¿Desea " + opcion + " este cliente?");
            edtAlert.setEnabled(false);
            edtAlert.setText("Clave: " + lista.get(position).getCliente().getClaveCliente().getClave());
            ImageView imagenAlert = vistaAlert.findViewById(R.id.imagenAlert);
            imagenAlert.setImageResource(R.drawable.ic_usuario);
            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // For example, "eliminar" sends estado 0, while "restaurar" or any other text
                    // sends 1, always with the user's id rather than the client id.
                    if (opcion.equals("eliminar")) {
                        estado = 0;
                    } else {
                        estado = 1;
                    }
                    cambiarEstadoUsuario(context, lista.get(position).getCliente().getUsuario().getId(), estado, position);
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return builder.create();
        }


        /**
         * The route depends on whether the entry already has a seller record: an id of 0 means
         * none exists, so a limit must be asked for before creating one.
         */
        public AlertDialog dialogoClienteConsignacion(final int position) {
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

            EditText edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout relativeAlert = vistaAlert.findViewById(R.id.relativeAlert);
            relativeAlert.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            txtTitulo.setText("Cliente");
            txtDescripcion.setText("¿Desea agregar este cliente a consignación?");
            edtAlert.setEnabled(false);
            edtAlert.setText("Clave: " + lista.get(position).getCliente().getClaveCliente().getClave());
            ImageView imagenAlert = vistaAlert.findViewById(R.id.imagenAlert);
            imagenAlert.setImageResource(R.drawable.ic_usuario);
            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // With no seller record, the limit dialog gets the client id; with one, the
                    // existing seller id is reactivated with the string "true".
                    if (lista.get(position).getId() == 0) {
                        alertLimiteCliente(String.valueOf(lista.get(position).getCliente().getIdCliente()), position).show();
                    } else {
                        actualizarCliente(String.valueOf(true), String.valueOf(lista.get(position).getId()), position);
                    }
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return builder.create();
        }

        /**
         * Creates the seller record with the chosen limit and writes the returned id back into the
         * row, so a later consignment action takes the update branch.
         */
        public void agregarConsignacion(String id_cliente, String limite, final int position) {

            vendedorDAO.agregarVendedor(context, id_cliente, limite, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String id_vendedor) {
                    if (id_vendedor != null) {
                        // The returned id must be a decimal integer string, or Integer.parseInt
                        // throws NumberFormatException inside the callback.
                        lista.get(position).setId(Integer.parseInt(id_vendedor));
                        lista.get(position).setActivo(true);
                        notifyDataSetChanged();
                        toastRuta(context).show();
                    } else {
                        // A null id is treated as an internal error with origin 10, and the row is
                        // left unchanged.
                        alertDialogError.crearDialogError(context, 10, Constantes.errorInterno, "").show();
                    }
                }

                @Override
                public void consultaFailed(String errorRespuesta, int codigo) {
                    alertDialogError.crearDialogError(context, codigo, Constantes.errorComunicacion, "").show();
                }
            });
        }

        /**
         * Reactivates an existing seller record; on a non-null reply the row is marked active, and
         * a failure is ignored with no dialog.
         */
        public void actualizarCliente(String estado, String idVendedor, final int position) {
            vendedorDAO.actualizarVendedor(context, idVendedor, estado, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String estado) {
                    // Only a non-null reply is checked; its content is not inspected before the
                    // row is marked active.
                    if (estado != null) {
                        lista.get(position).setActivo(true);
                        notifyDataSetChanged();
                        toastRuta(context).show();
                    }
                }

                @Override
                public void consultaFailed(String errorRespuesta, int origen) {

                }
            });
        }

        /**
         * Builds the credit payload from the shared fields. For example, cliente_id 25 and estado
         * 0 give a string such as {"cliente_id":25,"estado":0}; put with an int only throws for a
         * null key.
         */
        String generarJsonCredito() {
            JSONObject jsonCredito = new JSONObject();

            try {
                jsonCredito.put("cliente_id", cliente_id);
                jsonCredito.put("estado", estado);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonCredito.toString();
        }

        /**
         * Sends the credit toggle through ClienteDAO.consultarCreditoCliente, not the holder
         * method of the same name, and on response 1 copies estado into the client so the next
         * menu open picks the opposite tipo.
         */
        public void cambiarEstadoCredito(final int position) {
            generarJsonCredito();
            clienteDAO.consultarCreditoCliente(context, generarJsonCredito(), new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String jsonCredito) {
                    if (jsonCredito != null) {
                        JSONObject jsonRespuesta = new JSONObject();
                        int response = 0;
                        try {
                            // The string must parse as a JSON object with both "response" and
                            // "data"; if either is missing, the JSONException is only printed and
                            // no dialog is shown.
                            jsonRespuesta = new JSONObject(jsonCredito);
                            response = jsonRespuesta.getInt("response");
                            String data = jsonRespuesta.getString("data");

                            if (response == 1) {
                                // Stored as text so it matches the "1" comparison in
                                // opcionesMenuSoporte. For example, estado 1 becomes "1" and the
                                // next dialog offers "desactivar".
                                lista.get(position).getCliente().setEstadoCredito(String.valueOf(estado));
                                notifyDataSetChanged();
                                toastRuta(context).show();
                            } else {
                                // A response other than 1 shows an internal error with origin 74
                                // and leaves the credit flag unchanged.
                                alertDialogError.crearDialogError(context, 74, Constantes.errorInterno, "").show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void consultaFailed(String errorRespuesta, int origen) {
                    alertDialogError.crearDialogError(context, origen, Constantes.errorComunicacion, "").show();
                }
            });
        }


        /**
         * Wraps the payload in a single "datos" form field and POSTs it to the credit-control
         * script under Constantes.HOST through Peticion.
         */
        public void consultarCreditoCliente(final Context context, String datos, final DAO.OnResultadoConsulta<String> listener) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("datos", String.valueOf(datos));

            new Peticion.POST(context, Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Cliente/registroControlCredito.php", parametros).getResponse(new Peticion.OnPeticionListener<String>() {
                @Override
                public void onSuccess(String jsonString) {
                    // An empty body is passed on as null, so callers can tell a missing reply from
                    // a JSON one by a null check.
                    if (jsonString.length() > 0) {
                        listener.consultaSuccess(jsonString);
                    } else {
                        listener.consultaSuccess(null);
                    }
                }

                @Override
                public void onFailed(String errorString, int origen) {
                    listener.consultaFailed(errorString, origen);
                }
            });
        }

        /**
         * Asks for the consignment limit before a seller record is created; confirming calls
         * agregarConsignacion, and an invalid amount reopens this same dialog.
         */
        public AlertDialog alertLimiteCliente(final String cliente_id, final int position) {
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

            final EditText edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout relativeAlert = vistaAlert.findViewById(R.id.relativeAlert);
            relativeAlert.setBackgroundColor(context.getResources().getColor(R.color.colorVerdeOscuro));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            txtTitulo.setText("Límite");
            txtDescripcion.setText("Por favor introduzca el monto de consignación");
            // Prefilled with 40000 and limited below to digits and at most 6 characters, so an
            // entered limit runs from 0 to 999999.
            edtAlert.setText("40000");
            edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            // Puts the cursor after the prefilled amount so typing edits it from the end.
            edtAlert.setSelection(edtAlert.getText().length());
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            ImageView imagenAlert = vistaAlert.findViewById(R.id.imagenAlert);
            imagenAlert.setImageResource(R.drawable.ic_signo_pesos);
            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Dismissed before validation, so a rejected amount is handled by opening a
                    // fresh dialog rather than keeping this one open.
                    dialogInterface.dismiss();

                    // An empty field or the exact text "0" is rejected. For example, "40000" goes
                    // on to agregarConsignacion, and "0" brings back a new limit dialog.
                    if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {
                        agregarConsignacion(cliente_id, edtAlert.getText().toString(), position);
                    } else {
                        alertLimiteCliente(cliente_id, position).show();
                        // The new limit dialog and an error dialog with origin 8 are both shown,
                        // so the error is shown together with the prompt.
                        alertDialogError.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                    }
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return builder.create();
        }

    }


    /**
     * Swaps in a new ArrayList copy of the filtered entries, so later removals in
     * cambiarEstadoUsuario change this copy and not the list the caller passed in.
     */
    public void setFilter(List<Vendedor> listaVendedor) {
        lista = new ArrayList<>();
        lista.addAll(listaVendedor);
        notifyDataSetChanged();
    }

}
