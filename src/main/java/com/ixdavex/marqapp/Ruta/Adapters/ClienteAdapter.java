/*
 * Shows a list of Vendedor entries, each wrapping a client, as cards in a RecyclerView, and runs
 * the client actions offered from each card. onBindViewHolder fills the card text. From the user's
 * estado flag and the entry's id and activo flag, it wires either a popup menu on txtMenu or a
 * card-wide click that offers to restore the client. Menu choices lead to ClienteHolder methods
 * that open dialogs and then call ClienteDAO or VendedorDAO asynchronously. Their callbacks change
 * the shared lista, call notifyDataSetChanged and show a toast or an error dialog. The context
 * field comes from the parent in onCreateViewHolder and the dialog builders read it, while
 * contadorErrores is shared by all holders, so credential and status-change failures show at most
 * one communication error dialog for the adapter's life.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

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
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnListaCliente;
import com.ixdavex.marqapp.Ruta.Fragmentos.PerfilFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClienteAdapter extends RecyclerView.Adapter<ClienteAdapter.ClienteHolder> {

    /**
     * Backing list read by every bind and callback; setFilter swaps it for a new copy, and
     * cambiarEstadoUsuario removes from whichever list is current when its reply arrives.
     */
    public List<Vendedor> lista;

    /**
     * Host fragment cast in the constructor; it stays null when that fragment does not implement
     * OnListaCliente, and it is told the new row count after a successful status change.
     */
    private OnListaCliente listener;

    /**
     * Set from the RecyclerView's parent in onCreateViewHolder; the holder dialogs that take no
     * context argument (dialogocliente, dialogoClienteConsignacion, alertLimiteCliente) and the
     * consignment requests read this field.
     */
    private Context context;

    private ClaseAlertDialog alertDialogError = new ClaseAlertDialog();
    /**
     * Only incremented and never reset within this class, so after the first failed credentials or
     * status-change request, later failures of those two calls show no dialog; consignment
     * failures do not check it.
     */
    private int contadorErrores = 0;

    private Boolean activo;

    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();

    private View vistaCredenciales, vistaAlert, vistaToast;

    private TextView txtNombreUsuario, txtPassword;

    /**
     * Last credentials dialog built; its close button dismisses whatever this field holds at click
     * time.
     */
    private AlertDialog alertDialog;

    private FragmentManager fragmentManagerCliente;

    /**
     * Written by the OK button of dialogocliente just before cambiarEstadoUsuario receives it: 0
     * for the delete option, 1 for any other option.
     */
    private int estado;

    /**
     * Stores the list by reference, so the adapter and the caller share one list until setFilter
     * replaces it. A fragment that is not an OnListaCliente only gets the cast error printed.
     */
    public ClienteAdapter(List<Vendedor> lista, FragmentManager fragmentManagerCliente, Fragment fragment, Boolean activo) {
        this.lista = lista;
        this.fragmentManagerCliente = fragmentManagerCliente;
        this.activo = activo;

        try {
            listener = (OnListaCliente) fragment;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ClienteHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The holder methods that build dialogs rely on this field, and it is filled before any
        // card exists, so no card click can reach them before it is set.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_cliente_activo_inactivo, parent, false);
        ClienteHolder snpv = new ClienteHolder(view);
        return snpv;
    }

    @Override
    public void onBindViewHolder(ClienteHolder holder, final int position) {

        // Each text reads through getCliente(), so every entry must carry a client with its clave,
        // usuario and ciudad set.
        holder.txtClave.setText(lista.get(position).getCliente().getClaveCliente().getClave());
        holder.txtNombre.setText(lista.get(position).getCliente().getUsuario().getNombre());
        holder.txtDireccion.setText(lista.get(position).getCliente().getDireccion() + "  " +
                lista.get(position).getCliente().getCiudad().getNombre());
        holder.txtTelefono.setText(lista.get(position).getCliente().getUsuario().getTelefono());
        holder.txtPromedio.setText("Promedio de Recargas  " + lista.get(position).getCliente().getPromedio());

        // Users with estado true get the popup menu and lose the touch image; users with estado
        // false lose the menu and can only be restored by tapping the card.
        if (lista.get(position).getCliente().getUsuario().isEstado()) {

            holder.imagenTouch.setVisibility(View.GONE);

            // An id of 0 or an inactive entry gets the menu with the consignment item. For
            // example, id 0 leads through dialogoClienteConsignacion to the limit prompt, while id
            // 7 with activo false leads straight to actualizarCliente.
            if (lista.get(position).getId() == 0 || !lista.get(position).isActivo()) {
                holder.opcionesMenuConsignacion(context, lista, position);
            } else {
                holder.opcionesMenuGenerales(context, lista, position);
            }

        } else {
            holder.txtMenu.setVisibility(View.GONE);
            holder.mostrarOpciones(position);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Copies the given entries into a fresh ArrayList so later removals do not touch the caller's
     * list, then rebinds every row so the menu listeners capture the new list and positions.
     */
    public void setFilter(List<Vendedor> clienteList) {
        lista = new ArrayList<>();
        lista.addAll(clienteList);
        notifyDataSetChanged();
    }

    public class ClienteHolder extends RecyclerView.ViewHolder {

        protected TextView txtNombre;
        protected TextView txtClave;
        protected TextView txtDireccion;
        protected TextView txtTelefono;
        protected TextView txtMenu;
        protected TextView txtPromedio;
        protected RelativeLayout relativeLayout;
        protected ImageView imagenTouch;
        protected TextView txtLineas;

        public ClienteHolder(final View itemView) {
            super(itemView);

            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.contenedorPrincipal);
            txtNombre = (TextView) itemView.findViewById(R.id.txtvNombreCliente);
            txtClave = (TextView) itemView.findViewById(R.id.txtvClaveCliente);
            txtDireccion = (TextView) itemView.findViewById(R.id.txtvCiudadCliente);
            txtTelefono = (TextView) itemView.findViewById(R.id.txtvTelefonoCliente);
            txtMenu = (TextView) itemView.findViewById(R.id.textViewOptions);
            imagenTouch = (ImageView) itemView.findViewById(R.id.imgCardTouch);
            txtPromedio = (TextView) itemView.findViewById(R.id.txtvPromedioRecargas);

        }

        /**
         * Makes the whole card open the restore confirmation for this position and returns the
         * layout it wired.
         */
        public RelativeLayout mostrarOpciones(final int position) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogocliente("restaurar", position).show();
                }
            });
            return relativeLayout;
        }

        /**
         * Builds a fresh PopupMenu from R.menu.opciones_clientes on each tap; besides consulting,
         * editing and deleting, this handler also starts adding the client to consignment.
         */
        public TextView opcionesMenuConsignacion(final Context context, final List<Vendedor> listaCliente, final int position) {
            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popupMenu = new PopupMenu(context, txtMenu);
                    popupMenu.inflate(R.menu.opciones_clientes);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_item_consultar:
                                    // Reads nick and pass through the list given at bind time, at
                                    // the position captured then.
                                    mostrarCredenciales(context, listaCliente.get(position).
                                            getCliente().getUsuario().getCredenciales().getNick(), listaCliente.get(position).getCliente().getUsuario().getCredenciales().getPass());
                                    break;
                                case R.id.menu_item_actualizar:
                                    // Opens the client's profile in the content_ruta container and
                                    // puts the transaction on the back stack, so back returns to
                                    // this list.
                                    fragmentManagerCliente.beginTransaction().
                                            replace(R.id.content_ruta, PerfilFragment.getInstance(listaCliente.get(position).getCliente())).
                                            addToBackStack(null).
                                            commit();
                                    break;
                                case R.id.menu_item_eliminar:
                                    dialogocliente("eliminar", position).show();
                                    break;
                                case R.id.menu_item_consignacion:
                                    // Only this menu reaches dialogoClienteConsignacion, so only
                                    // entries with id 0 or activo false can start a consignment.
                                    dialogoClienteConsignacion(position).show();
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
         * Same wiring as opcionesMenuConsignacion but with R.menu.opciones_clientes_consignacion
         * and no consignment case; onBindViewHolder uses it for entries with a nonzero id that are
         * active.
         */
        public TextView opcionesMenuGenerales(final Context context, final List<Vendedor> listaCliente, final int position) {
            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popupMenu = new PopupMenu(context, txtMenu);
                    popupMenu.inflate(R.menu.opciones_clientes_consignacion);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_item_consultar:
                                    mostrarCredenciales(context, listaCliente.get(position).
                                            getCliente().getUsuario().getCredenciales().getNick(), listaCliente.get(position).getCliente().getUsuario().getCredenciales().getPass());
                                    break;
                                case R.id.menu_item_actualizar:
                                    fragmentManagerCliente.beginTransaction().
                                            replace(R.id.content_ruta, PerfilFragment.getInstance(listaCliente.get(position).getCliente())).
                                            addToBackStack(null).
                                            commit();
                                    break;
                                case R.id.menu_item_eliminar:
                                    dialogocliente("eliminar", position).show();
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
         * Sends only the stored pass to ClienteDAO.mostrarCredenciales and shows the returned
         * string beside the nick; a null result shows nothing.
         */
        public void mostrarCredenciales(final Context context, final String nick, String pass) {

            clienteDAO.mostrarCredenciales(context, pass, new DAO.OnResultadoConsulta<String>() {

                @Override
                public void consultaSuccess(String resultado) {
                    if (resultado != null) {
                        dialogoCredenciales(context, nick, resultado).show();
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int tipo) {
                    // Counter shared with cambiarEstadoUsuario, so only the first failure across
                    // both calls shows a dialog.
                    if (contadorErrores < 1) {
                        alertDialogError.crearDialogError(context,
                                tipo, Constantes.errorComunicacion, "").show();
                        contadorErrores++;
                    }
                }
            });
        }

        /**
         * Builds a non-cancelable dialog, so back and outside taps do nothing and btnCerrar is the
         * only way to close it. The client clave fields of this layout are hidden here.
         */
        public AlertDialog dialogoCredenciales(Context context, final String nick, String pass) {
            vistaCredenciales = LayoutInflater.from(context).
                    inflate(R.layout.item_credenciales_usuario, null);

            txtNombreUsuario = (TextView) vistaCredenciales.findViewById(R.id.txtvNicknameUsuario);
            txtPassword = (TextView) vistaCredenciales.findViewById(R.id.txtPassUsuario);

            TextView txtClave = (TextView) vistaCredenciales.findViewById(R.id.txtvClaveClienteCredencial);
            TextView textClave = (TextView) vistaCredenciales.findViewById(R.id.textClave);

            txtClave.setVisibility(View.GONE);
            textClave.setVisibility(View.GONE);

            Button btnCerrar = (Button) vistaCredenciales.findViewById(R.id.btnCerrarCredenciarl);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StyleCredencialUsuario);
            txtNombreUsuario.setText(nick);
            txtPassword.setText(pass);
            builder.setCancelable(false);

            builder.setView(vistaCredenciales);

            // Stored in the field before the close listener is set, because the listener reads the
            // field when clicked.
            alertDialog = builder.create();

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            return alertDialog;
        }

        /**
         * Sends the new estado for the user id. A reply whose response is 1 removes the entry from
         * lista whichever estado was sent, reports the new size to the listener and rebinds. Any
         * other response, a parse error or a null reply shows an internal error dialog instead.
         */
        public void cambiarEstadoUsuario(final Context context, int idUsuario, int estado, final int position) {
            final Vendedor vendedor = lista.get(position);
            clienteDAO.eliminarCliente(context, estado, idUsuario, new DAO.OnResultadoConsulta<JSONObject>() {

                @Override
                public void consultaSuccess(JSONObject resultados) {
                    int respuesta = 0;
                    String mensaje = "";

                    if (resultados != null) {

                        try {
                            // getInt and getString throw JSONException when a key is missing; if
                            // "response" is missing, mensaje is still empty when the catch block
                            // shows its dialog.
                            respuesta = resultados.getInt("response");
                            mensaje = resultados.getString("message");

                            if (respuesta == 1) {
                                toastRuta(context).show();
                                // The row is removed by the item captured when the request was
                                // sent, so earlier removals do not shift it to another row.
                                for (int i = 0; i < lista.size(); i++) {
                                    if (lista.get(i) == vendedor) {
                                        lista.remove(i);
                                        break;
                                    }
                                }
                                listener.regresarListaCliente(lista.size());
                                // Rebinding every row, not just one, lets the rows after the
                                // removed entry pick up their new positions in their listeners.
                                notifyDataSetChanged();
                            } else {
                                alertDialogError.crearDialogError(context, 60, Constantes.errorInterno, mensaje).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertDialogError.crearDialogError(context, 60, Constantes.errorInterno, mensaje).show();
                        }
                    } else {
                        alertDialogError.crearDialogError(context,
                                72, Constantes.errorInterno, "").show();
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int tipo) {
                    if (contadorErrores < 1) {
                        alertDialogError.crearDialogError(context,
                                tipo, Constantes.errorComunicacion, "").show();
                        contadorErrores++;
                    }
                }
            });
        }

        /**
         * Builds, but does not show, a centered short toast from item_toast_ruta with a fixed
         * success text; each caller calls show.
         */
        public Toast toastRuta(Context context) {
            vistaToast = LayoutInflater.from(context).inflate(R.layout.item_toast_ruta, null);
            ImageView imagenToast = (ImageView) vistaToast.findViewById(R.id.ImagenToast);

            Toast toast = new Toast(context);
            TextView mensajeToast = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
            mensajeToast.setText("Se realizó correctamente");
            imagenToast.setImageResource(R.drawable.ic_usuario);
            toast.setGravity(Gravity.CENTER, 1, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(vistaToast);

            return toast;
        }

        /**
         * Builds a confirmation that shows the client's clave in a disabled field and uses opcion
         * both in the question text and to pick the estado. Only the exact string "eliminar" sends
         * 0; "restaurar", as passed from mostrarOpciones, sends 1.
         */
        public AlertDialog dialogocliente(final String opcion, final int position) {
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
            final EditText edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout layoutAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
            layoutAlert.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            txtTitulo.setText("Cliente");
            txtDescripcion.setText("¿Desea " + opcion + " este cliente?");
            edtAlert.setEnabled(false);
            edtAlert.setText("Clave: " + lista.get(position).getCliente().getClaveCliente().getClave());

            ImageView imagenAlertDialog = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
            imagenAlertDialog.setImageResource(R.drawable.ic_usuario);

            builder.setView(vistaAlert);

            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    if (opcion.equals("eliminar")) {
                        estado = 0;
                    } else {
                        estado = 1;
                    }

                    // Reads the user id from lista at click time, using the position captured when
                    // the dialog was built.
                    cambiarEstadoUsuario(context, lista.get(position).getCliente().getUsuario().getId(), estado, position);
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            return builder.create();
        }

        //CUADRO DE DIALOGO PARA AGREGAR A CLIENTE A LA CONSIGNACION
        public AlertDialog dialogoClienteConsignacion(final int position) {
            // Same warning layout as dialogocliente, but here the OK button chooses between
            // creating and reactivating the consignment.
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
            final EditText edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout layoutAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
            layoutAlert.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            txtTitulo.setText("Cliente");
            txtDescripcion.setText("¿Desea agregar este cliente a consignación?");
            edtAlert.setEnabled(false);
            edtAlert.setText("Clave: " + lista.get(position).getCliente().getClaveCliente().getClave());

            ImageView imagenAlertDialog = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
            imagenAlertDialog.setImageResource(R.drawable.ic_usuario);

            builder.setView(vistaAlert);

            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // An id of 0 means the entry has no consignment id yet, so a limit is asked
                    // for first; otherwise the existing id is reactivated with the string "true".
                    // For example, id 0 and client id 25 open alertLimiteCliente("25", position).
                    if (lista.get(position).getId() == 0) {
                        alertLimiteCliente(String.valueOf(lista.get(position).getCliente().getIdCliente()), position).show();
                    } else {
                        actualizarCliente(String.valueOf(true), String.valueOf(lista.get(position).getId()), position);
                    }
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return builder.create();
        }

        /**
         * Sends the client id and amount to VendedorDAO.agregarVendedor; the success string is
         * parsed with Integer.parseInt as the new entry id, so it must be numeric.
         */
        public void agregarConsignacion(String cliente_id, String monto, final int position) {
            vendedorDAO.agregarVendedor(context, cliente_id, monto, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String mensaje) {
                    if (mensaje != null) {
                        // Once the id is nonzero and activo is true, the next bind takes the
                        // general menu branch and the consignment item disappears. For example, id
                        // 0 becoming 12 flips the check in onBindViewHolder.
                        lista.get(position).setId(Integer.parseInt(mensaje));
                        lista.get(position).setActivo(true);
                        notifyDataSetChanged();
                        toastRuta(context).show();
                    } else {
                        //Dialog de error;
                        alertDialogError.crearDialogError(context, 10, Constantes.errorInterno, "").show();
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int tipo) {
                    // Unlike the credentials and status-change calls, this failure path ignores
                    // contadorErrores and always shows a dialog.
                    alertDialogError.crearDialogError(context, tipo, Constantes.errorComunicacion, "").show();
                }
            });
        }

        /**
         * The id goes before estado in the DAO call, the reverse of this method's parameters. A
         * non-null reply marks the entry active, rebinds and shows the success toast; a null reply
         * leaves the entry unchanged.
         */
        public void actualizarCliente(String estado, String id, final int position) {
            vendedorDAO.actualizarVendedor(context, id, estado, new DAO.OnResultadoConsulta<String>() {

                @Override
                public void consultaSuccess(String mensaje) {
                    if (mensaje != null) {
                        lista.get(position).setActivo(true);
                        notifyDataSetChanged();
                        toastRuta(context).show();
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int tipo) {

                }
            });
        }

        //CUADRO DE DIALOGO PARA AGREGAR EL LIMITE DE LA CONSIGNACION DEL CLIENTE
        public AlertDialog alertLimiteCliente(final String cliente_id, final int position) {
            // Builds the amount prompt on the same layout, with a dark green background and a
            // money icon instead of the warning look.
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
            final EditText edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout layoutAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
            layoutAlert.setBackgroundColor(context.getResources().getColor(R.color.colorVerdeOscuro));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            txtTitulo.setText("Límite");
            txtDescripcion.setText("Por favor introduzca el monto de consignación");
            // Prefills 40000 with numeric input capped at six characters, so the largest amount
            // that can be typed is 999999; the cursor is then placed after the prefilled text.
            edtAlert.setText("40000");
            edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            edtAlert.setSelection(edtAlert.getText().length());
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

            ImageView imagenAlertDialog = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
            imagenAlertDialog.setImageResource(R.drawable.ic_signo_pesos);

            builder.setView(vistaAlert);

            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    // Accepts any non-empty text except exactly "0". For example, "500" goes to
                    // agregarConsignacion, while "" or "0" rebuilds this prompt, again prefilled
                    // with 40000, and the error dialog is shown after it.
                    if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {
                        agregarConsignacion(cliente_id, edtAlert.getText().toString(), position);
                    } else {
                        alertLimiteCliente(cliente_id, position).show();
                        alertDialogError.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                    }
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return builder.create();
        }
    }
}
