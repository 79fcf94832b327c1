/*
 * Shows each Vendedor's client in a card with its key, name, address plus city, phone and recharge
 * average, and lets the card's options text open a popup menu. The consult action sends the stored
 * password to ClienteDAO and shows the nick with the returned string in a dialog. The consignment
 * action confirms the client, then either asks for an amount and creates a Vendedor record through
 * VendedorDAO (id 0) or marks the existing record active. The holder methods rely on the adapter's
 * context, captured when the first card view is created, and on adapter fields that each new
 * dialog overwrites.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Every row reads its data through Vendedor.getCliente(), so each item needs a client with its
 * key, user, city and credentials set.
 */
public class ClienteAdapter extends RecyclerView.Adapter<ClienteAdapter.ClienteHolder> {


    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private ClaseAlertDialog alertDialogError = new ClaseAlertDialog();
    /**
     * Shared by all holders and never reset, so only the first credential lookup failure in this
     * adapter's life shows an error dialog.
     */
    private int contadorErrores = 0;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();

    /**
     * Set in onCreateViewHolder and read by the holder dialogs and DAO calls, so it is null until
     * RecyclerView has created a view.
     */
    private Context context;
    private AlertDialog alertDialog;
    private View vistaCredenciales;
    private View vistaAlert;
    private View vistaToast;
    private TextView txtNombreUsuario, txtPassword;
    public List<Vendedor> lista;

    private FragmentManager fragmentManagerCliente;
    private OnListaCliente listener;
    private Boolean activo;
    private int estado;

    /**
     * If the fragment does not implement OnListaCliente, the cast failure is only printed and
     * listener stays null.
     */
    public ClienteAdapter(List<Vendedor> lista, FragmentManager fragmentManagerCliente, Fragment fragment, Boolean activo) {
        this.lista = lista;
        this.fragmentManagerCliente = fragmentManagerCliente;
        this.activo = activo;

        try {
            listener = (OnListaCliente) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ClienteHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_cliente_activo_inactivo, parent, false);
        return new ClienteHolder(view);
    }

    @Override
    public void onBindViewHolder(ClienteHolder holder, int position) {

        // Holders are never reused for other rows, so click listeners and the captured position
        // stay with one card, at the cost of inflating a view per row.
        holder.setIsRecyclable(false);

        holder.txtClave.setText(lista.get(position).getCliente().getClaveCliente().getClave());
        holder.txtNombre.setText(lista.get(position).getCliente().getUsuario().getNombre());
        holder.txtDireccion.setText(lista.get(position).getCliente().getDireccion()+"  "+lista.get(position).getCliente().getCiudad().getNombre());
        holder.txtTelefono.setText(lista.get(position).getCliente().getUsuario().getTelefono());
        holder.txtPromedio.setText("Promedio de Recargas  "+ lista.get(position).getCliente().getPromedio());
        // Only the consult menu is bound here; the list and position passed in are the ones
        // captured at this bind.
        holder.opcionesMenuConsultar(context, lista, position);
        holder.imagenTouch.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {

        return lista.size();
    }


    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * the adapter, then redraws every row.
     */
    public void setFilter(List<Vendedor> list) {

        lista = new ArrayList<>();
        lista.addAll(list);
        notifyDataSetChanged();
    }


    public class ClienteHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout relativeLayout;
        protected TextView txtNombre, txtClave, txtDireccion, txtTelefono, txtMenu,txtPromedio;
        protected ImageView imagenTouch;

        public ClienteHolder(View view) {
            super(view);

            relativeLayout = view.findViewById(R.id.contenedorPrincipal);
            txtNombre = view.findViewById(R.id.txtvNombreCliente);
            txtClave = view.findViewById(R.id.txtvClaveCliente);
            txtDireccion = view.findViewById(R.id.txtvCiudadCliente);
            txtTelefono = view.findViewById(R.id.txtvTelefonoCliente);
            txtMenu = view.findViewById(R.id.textViewOptions);
            imagenTouch = view.findViewById(R.id.imgCardTouch);
            txtPromedio =view.findViewById(R.id.txtvPromedioRecargas);
        }

        /**
         * Same popup as opcionesMenuConsultar, with a consignment item that opens
         * dialogoClienteConsignacion for the bound position.
         */
        public TextView opcionesMenuConsultarConsignacion(final Context context, final List<Vendedor> lista, final int position) {

            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu menu = new PopupMenu(context, txtMenu);
                    menu.inflate(R.menu.opciones_clientes_boni);

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_item_consignacion:

                                    dialogoClienteConsignacion(position).show();

                                    break;
                                case R.id.menu_item_consultar:

                                    mostrarCredenciales(context, lista.get(position).getCliente().getUsuario().getCredenciales().getNick(), lista.get(position).getCliente().getUsuario().getCredenciales().getPass());

                                    break;

                                default:
                                    break;
                            }
                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    menu.show();
                }
            });
            return txtMenu;
        }

        public TextView opcionesMenuConsultar(final Context context, final List<Vendedor> lista, final int position) {

            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu menu = new PopupMenu(context, txtMenu);
                    menu.inflate(R.menu.opciones_clientes_consignacionboni);

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()){

                                case R.id.menu_item_consultar:

                                    mostrarCredenciales(context, lista.get(position).getCliente().getUsuario().getCredenciales().getNick(), lista.get(position).getCliente().getUsuario().getCredenciales().getPass());

                                    break;


                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    menu.show();
                }
            });
            return txtMenu;
        }

        /**
         * Only the password goes to the DAO; the nick is kept and shown beside whatever string
         * comes back, and a null result shows nothing.
         */
        public void mostrarCredenciales(final Context context, final String nick, String password) {

            clienteDAO.mostrarCredenciales(context, password, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String res) {
                    String resultado = res;
                    if (resultado != null) {
                        dialogoCredenciales(context, nick, resultado).show();
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int resultadoConsulta) {
                    // With contadorErrores starting at 0, the first failure shows the dialog and
                    // bumps it to 1, so every later failure stays silent.
                    if (contadorErrores < 1) {
                        alertDialogError.crearDialogError(context, resultadoConsulta, Constantes.errorComunicacion, "").show();
                        contadorErrores++;
                    }
                }
            });
        }

        /**
         * The view is inflated without a parent and its key row is hidden, so only nick and
         * password are shown.
         */
        public AlertDialog dialogoCredenciales(Context context, String nick, String password) {
            vistaCredenciales = LayoutInflater.from(context).inflate(R.layout.item_credenciales_usuario, null);

            txtNombreUsuario = vistaCredenciales.findViewById(R.id.txtvNicknameUsuario);
            txtPassword = vistaCredenciales.findViewById(R.id.txtPassUsuario);

            TextView txtClaveClienteCredencial = vistaCredenciales.findViewById(R.id.txtvClaveClienteCredencial);
            TextView textClave = vistaCredenciales.findViewById(R.id.textClave);

            txtClaveClienteCredencial.setVisibility(View.GONE);
            textClave.setVisibility(View.GONE);

            Button btnCerrar = vistaCredenciales.findViewById(R.id.btnCerrarCredenciarl);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StyleCredencialUsuario);

            txtNombreUsuario.setText(nick);
            txtPassword.setText(password);

            // Not cancelable, so the close button is the only way out; it dismisses whatever
            // dialog alertDialog holds at that moment.
            builder.setCancelable(false);

            builder.setView(vistaCredenciales);
            alertDialog = builder.create();

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            return alertDialog;
        }

        /**
         * Builds a short toast with a custom view, centred with a horizontal offset of 1; the
         * caller must call show().
         */
        public Toast toastRuta(Context context) {
            vistaToast = LayoutInflater.from(context).inflate(R.layout.item_toast_ruta, null);

            ImageView imagenToast = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
            Toast txtMensajeToast;
            txtMensajeToast = new Toast(context);
            TextView txtTextoToast = (TextView) vistaToast.findViewById(R.id.txtTextoToast);

            txtTextoToast.setText("Se realizó correctamente");
            imagenToast.setImageResource(R.drawable.ic_usuario);


            txtMensajeToast.setGravity(Gravity.CENTER, 1, 0);
            txtMensajeToast.setDuration(Toast.LENGTH_SHORT);
            txtMensajeToast.setView(vistaToast);

            return txtMensajeToast;
        }

        /**
         * Reads the adapter's lista and context fields, not the values bound to the menu, so it
         * needs the adapter to have created a view first.
         */
        public AlertDialog dialogoClienteConsignacion(final int position) {


            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

            final EditText edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout contorno = vistaAlert.findViewById(R.id.relativeAlert);

            contorno.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            txtTitulo.setText("Cliente");
            txtDescripcion.setText("¿Desea agregar este cliente a consignación?");

            edtAlert.setEnabled(false);
            edtAlert.setText("Clave: " + lista.get(position).getCliente().getClaveCliente().getClave());

            ImageView imageViewAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
            imageViewAlert.setImageResource(R.drawable.ic_usuario);

            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                    // An id of 0 means no Vendedor record exists yet, so the amount dialog is
                    // shown; an id such as 15 instead calls actualizarCliente("true", "15",
                    // position).
                    if (lista.get(position).getId() == 0) {
                        alertLimiteCliente(String.valueOf(lista.get(position).getCliente().getIdCliente()), position).show();
                    } else {
                        actualizarCliente(String.valueOf(true), String.valueOf(lista.get(position).getId()), position);
                    }

                }
            });
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });


            return builder.create();
        }

        /**
         * On success the returned string must parse as an integer, or Integer.parseInt throws; for
         * example "27" sets the row's id to 27 and marks it active, so a later confirm takes the
         * update path.
         */
        public void agregarConsignacion(final String lclienteId, String lmonto, final int position) {

            vendedorDAO.agregarVendedor(context, lclienteId, lmonto, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String res) {
                    String resultado = res;

                    if (resultado != null) {
                        lista.get(position).setId(Integer.parseInt(resultado));
                        lista.get(position).setActivo(true);
                        notifyDataSetChanged();
                        toastRuta(context).show();

                    } else {
                        alertDialogError.crearDialogError(context, 10, Constantes.errorInterno, "");
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int resultadoConsulta) {
                    alertDialogError.crearDialogError(context, resultadoConsulta, Constantes.errorComunicacion, "");
                }
            });

        }

        /**
         * The DAO receives the record index before the active flag, the reverse of this method's
         * parameter order.
         */
        public void actualizarCliente(String lestadoActivo, String lindiceClienteUpdate, final int position) {
            vendedorDAO.actualizarVendedor(context, lindiceClienteUpdate, lestadoActivo, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String res) {
                    String respuesta = res;

                    // A null response or a failed call leaves the row unchanged and shows no
                    // message.
                    if (respuesta != null) {

                        lista.get(position).setActivo(true);
                        notifyDataSetChanged();
                        toastRuta(context).show();
                    }

                }

                @Override
                public void consultaFailed(String mensaje, int resultadoConsulta) {

                }
            });
        }

        /**
         * Prefills 40000, allows digits only and caps input at 6 characters, so the largest amount
         * is 999999.
         */
        public AlertDialog alertLimiteCliente(final String cliente_id, final int position) {

            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

            final EditText edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView txtDescripcion = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout contorno = vistaAlert.findViewById(R.id.relativeAlert);

            contorno.setBackgroundColor(context.getResources().getColor(R.color.colorVerdeOscuro));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            txtTitulo.setText("Límite");
            txtDescripcion.setText("Por favor introduzca el monto de consignación");

            edtAlert.setText("40000");
            edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
            int maxLength = 6;
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            edtAlert.setSelection(edtAlert.getText().length());
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

            ImageView imageViewAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
            imageViewAlert.setImageResource(R.drawable.ic_signo_pesos);

            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The dialog is dismissed before validating, so an invalid amount reopens a
                    // fresh copy of this dialog instead of keeping the old one.
                    dialog.dismiss();

                    // Rejects an empty field and exactly "0"; values such as "00" or "0500" pass
                    // and go to agregarConsignacion as typed.
                    if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {

                        agregarConsignacion(cliente_id, edtAlert.getText().toString(), position);
                    } else {
                        alertLimiteCliente(cliente_id, position).show();
                        // The error dialog for code 8 is shown after the reopened amount dialog,
                        // so it appears on top of it.
                        alertDialogError.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                    }
                }
            });
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return builder.create();
        }


    }

}
