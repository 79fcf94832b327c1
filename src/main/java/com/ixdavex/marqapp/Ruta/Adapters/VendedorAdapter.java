/*
 * Shows a route's consignment clients as cards and lets the user manage each one from a popup
 * menu. The card shows the client's code, name, phone, credit limit, current limit and pending
 * total. The menu opens the client's sales or consignment inventory screen, edits or clears the
 * credit limit, or removes the client. Dialogs are built by the holder and then call the adapter's
 * server methods through VendedorDAO and LimiteDAO. Those methods update the shared list and
 * rebind the cards when the server answers. The context field is set in onCreateViewHolder, and
 * the dialogs and limit calls use it, so they only work once a holder has been created.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorVentasFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.VentasConsignacion;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LimiteDAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnListaCliente;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VendedorAdapter extends RecyclerView.Adapter<VendedorAdapter.VendedorHolder> implements Parcelable {

    /**
     * Used by the sales and inventory menu items to replace the route container with a new screen
     * on the back stack.
     */
    private FragmentManager fragmentManager;
    private List<Vendedor> lista;
    private Context context;
    /**
     * Both views are inflated again each time a dialog or toast is built, so they only hold the
     * most recent one.
     */
    private View vistaAlert, vistaToast;
    private VendedorDAO vendedorDAO  = VendedorDAO.getInstance();
    private LimiteDAO limiteDAO = LimiteDAO.getInstance();
    /**
     * Money pattern with two fixed decimals and grouping, e.g. 1234.5 becomes "1,234.50" and 0
     * becomes "0.00", using the default locale's symbols.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialogError = new ClaseAlertDialog();
    /**
     * Set by dialogoLimite so callers can colour its buttons once it is shown.
     */
    private AlertDialog alertLimite;
    /**
     * Told the new list size after a client is removed; it stays null when the fragment is not an
     * OnListaCliente.
     */
    private OnListaCliente listener;
    /**
     * Passed on to the sales and inventory screens, and its id goes to the inventory-return
     * request.
     */
    private PersonalVenta personalVenta;

    /**
     * Reads the list and then personalVenta, the same order writeToParcel writes them; the
     * fragment manager, context and listener are not in the parcel.
     */
    protected VendedorAdapter(Parcel in) {
        lista = in.createTypedArrayList(Vendedor.CREATOR);
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
    }

    public static final Creator<VendedorAdapter> CREATOR = new Creator<VendedorAdapter>() {
        @Override
        public VendedorAdapter createFromParcel(Parcel in) {
            return new VendedorAdapter(in);
        }

        @Override
        public VendedorAdapter[] newArray(int size) {
            return new VendedorAdapter[size];
        }
    };

    public VendedorAdapter(List<Vendedor> lista, Fragment fragment, FragmentManager fragmentManager, PersonalVenta personalVenta){
        this.lista = lista;
        this.fragmentManager = fragmentManager;
        this.personalVenta = personalVenta;

        // If the fragment does not implement OnListaCliente, the cast fails, the stack trace is
        // printed and listener keeps its null value.
        try {
            listener =(OnListaCliente) fragment;
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public VendedorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because the dialogs, toasts and limit calls use this context after
        // binding.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_card_clientes_consignacion,parent,false);
        ImageView imageView = v.findViewById(R.id.imagen_consignacion);
        imageView.setImageResource(R.drawable.ic_fondo_consignacion);
        return new VendedorHolder(v);
    }

    @Override
    public void onBindViewHolder(VendedorHolder holder, int position) {
        // Each text comes from the client, user and limit objects nested in the Vendedor at this
        // position.
        holder.txtClave.setText(lista.get(position).getCliente().getClaveCliente().getClave());
        holder.txtNombre.setText(lista.get(position).getCliente().getUsuario().getNombre());
        holder.txtTelefono.setText(lista.get(position).getCliente().getUsuario().getTelefono());
        // Amounts get a dollar sign plus the two-decimal pattern, e.g. a limit of 500 shows as
        // "$500.00".
        holder.txtLimite.setText("$"+decimalFormat.format(lista.get(position).getLimite().getCantidad()));
        holder.txtLimiteActual.setText("$"+decimalFormat.format(lista.get(position).getLimiteActual()));
        holder.texTotalPendiente.setText("$"+decimalFormat.format(lista.get(position).getTotalPendiente()));
        // Sets the menu listener again on every bind, so recycled holders always act on the
        // position they now show.
        holder.opcionesMenu(context, position);
    }

    @Override
    public int getItemCount() {return lista.size();}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the parcel constructor: list first, then personalVenta.
        dest.writeTypedList(lista);
        dest.writeParcelable(personalVenta, flags);
    }

    public class VendedorHolder extends RecyclerView.ViewHolder {

        protected TextView txtClave, txtNombre, txtTelefono, txtMenu, txtLimite, txtLimiteActual, texTotalPendiente;

        public VendedorHolder(View v){
            super(v);
            this.txtClave = v.findViewById(R.id.texvClaveClienteConsigna);
            this.txtNombre = v.findViewById(R.id.texvNombreCliente);
            this.txtTelefono = v.findViewById(R.id.texvTelefonoCliente);
            this.txtMenu = v.findViewById(R.id.textViewOptions);
            this.txtLimite = v.findViewById(R.id.texvCreditoConsignacion);
            this.txtLimiteActual = v.findViewById(R.id.texvCreditoActual);
            this.texTotalPendiente = v.findViewById(R.id.texTotalPendiente);
        }

        /**
         * Attaches a click listener to the card's options text that opens the consignment menu.
         * The position is captured when the card is bound, and each menu action uses it to index
         * the list. Returns the same options view.
         */
        public TextView opcionesMenu(final Context context, final int position){
            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, txtMenu);
                    popupMenu.inflate(R.menu.opciones_consignacion);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_item_ventas:
                                    // Replaces the route container and adds the step to the back
                                    // stack, so Back returns to this list.
                                    fragmentManager.beginTransaction().replace(R.id.content_ruta, ContenedorVentasFragment.getInstance(lista.get(position).getCliente(),"Ruta",personalVenta)).addToBackStack(null).commit();
                                    break;
                                case R.id.menu_item_inventario:
                                    fragmentManager.beginTransaction().replace(R.id.content_ruta, VentasConsignacion.getInstance(lista.get(position),"Ruta", personalVenta)).addToBackStack(null).commit();
                                    break;
                                case R.id.menu_item_credito:
                                    // AlertDialog only creates its buttons when it is shown, so
                                    // the colours can be set only after show().
                                    dialogoLimite(position).show();
                                    alertLimite.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                                    alertLimite.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.RED);
                                    break;
                                case R.id.menu_item_eliminar:

                                    // Removal needs both the pending total and the current limit
                                    // to be exactly zero. Otherwise an error dialog with code 52
                                    // is shown and nothing is sent.
                                    if( lista.get(position).getTotalPendiente() == 0 &&   lista.get(position).getLimiteActual() == 0)
                                        dialogoClienteConsignacion(position).show();
                                    else
                                        alertDialogError.crearDialogError(context,52,Constantes.errorInterno,"").show();
                                    break;
                            }
                                // Returning false reports the item click as not consumed.
                                return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            return txtMenu;
        }

        /**
         * Builds a confirm dialog for removing the client from consignment. Its text box is
         * disabled and only shows the client code. OK sends the inventory return, and Cancel just
         * closes the dialog.
         */
        public AlertDialog dialogoClienteConsignacion(final int position){
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito,null);
            final EditText edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView  txtDescripcion = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout relativeLayout = vistaAlert.findViewById(R.id.relativeAlert);
            relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            txtTitulo.setText("Cliente");
            txtDescripcion.setText("¿Desea eliminar este cliente de consignación?");

            edtAlert.setEnabled(false);
            edtAlert.setText("Clave: " + lista.get(position).getCliente().getClaveCliente().getClave());


            ImageView imageView = vistaAlert.findViewById(R.id.imagenAlert);
            imageView.setImageResource(R.drawable.ic_usuario);


            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The client id is sent as a string together with the sales staff id. The row
                    // itself is removed only if the server replies with a success response.
                    devolverInventario(context,String.valueOf(lista.get(position).getCliente().getIdCliente()),personalVenta.getId(), position);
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
         * Builds the limit dialog, prefilled with the stored limit, and stores it in alertLimite.
         * Update checks the typed amount and re-opens a fresh copy of this dialog when the amount
         * is rejected. Delete goes on to a confirmation, and Cancel only closes.
         */
        public AlertDialog dialogoLimite(final int position){
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito,null);
            final EditText edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView  txtDescripcion = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout relativeLayout = vistaAlert.findViewById(R.id.relativeAlert);
            relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            txtTitulo.setText("Límite");
            txtDescripcion.setText("Límite de crédito de consignación para el cliente "+ lista.get(position).getCliente().getClaveCliente().getClave());
            // Numeric keyboard that also allows a decimal point.
            edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // At most six characters including the point, e.g. "9999.9" or "123456".
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            edtAlert.setText(String.valueOf(lista.get(position).getLimite().getCantidad()));
            // Puts the cursor after the prefilled amount so the user can edit from the end.
            edtAlert.setSelection(edtAlert.getText().length());

            ImageView imageView = vistaAlert.findViewById(R.id.imagenAlert);
            imageView.setImageResource(R.drawable.ic_usuario);


            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Rejects empty text and the literal "0". Any other text goes on to parsing.
                    if(edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {
                        /**Validar que el limite asignado no pueda ser menor al limite calculado en los pedidos*/
                        double limiteActual = lista.get(position).getLimiteActual();
                        double nuevoLimite;
                        try {
                            nuevoLimite = Double.parseDouble(edtAlert.getText().toString());
                        } catch (NumberFormatException e) {
                            // The reopened dialog is a new one, so it shows the stored limit
                            // again, not the rejected text; error code 8 is shown on top of it.
                            dialogoLimite(position).show();
                            alertDialogError.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                            return;
                        }
                        if(nuevoLimite<limiteActual){
                            dialogoLimite(position).show();
                            alertDialogError.crearDialogError(context, 70, Constantes.errorInterno, "").show();
                        }else{
                            // Sends the amount as typed. Parsing already succeeded, so
                            // insertarLimite can parse it again later.
                            actualizarLimite(String.valueOf(lista.get(position).getId()),"actualizar", edtAlert.getText().toString(), position);
                        }
                    }else{
                            // Same recovery as a parse failure, but this path also colours the
                            // buttons of the new dialog after showing it.
                            dialogoLimite(position).show();
                            alertLimite.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                            alertLimite.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.RED);
                            alertDialogError.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                    }
                }
            });
            // Neutral button: closes this dialog and asks for confirmation before clearing the
            // limit.
            builder.setNeutralButton("Eliminar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogoEliminar(position).show();
                }
            });
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertLimite =  builder.create();
            return alertLimite;
        }
        /**
         * Builds the confirmation for clearing the credit limit. The text box is hidden because no
         * amount is needed, and OK sends the "eliminar" option with an empty amount.
         */
        public AlertDialog dialogoEliminar(final int position){
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito,null);
            final EditText edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            TextView txtTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            TextView  txtDescripcion = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            RelativeLayout relativeLayout = vistaAlert.findViewById(R.id.relativeAlert);
            relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            txtTitulo.setText("Límite");
            txtDescripcion.setText("¿Desea eliminar el límite de crédito para el cliente  "+ lista.get(position).getCliente().getClaveCliente().getClave()+"?");
            edtAlert.setVisibility(View.GONE);

            ImageView imageView = vistaAlert.findViewById(R.id.imagenAlert);
            imageView.setImageResource(R.drawable.ic_usuario);


            builder.setView(vistaAlert);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    actualizarLimite(String.valueOf(lista.get(position).getId()),"eliminar", "", position);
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
     * Asks the server to return the client's consignment inventory. The reply is JSON with
     * "response" and "message". When "response" is 1, the row is removed, the listener gets the
     * new size, a toast is shown and every card is rebound.
     */
    public void devolverInventario(final Context context, String id, int id_personalVenta, final int position){
        vendedorDAO.devolverInventario(context, id, id_personalVenta, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String contenido) {
                JSONObject jsonObject;
                int response;
                String mensaje;
                // A null reply or any response other than 1 leaves the list unchanged and shows
                // nothing.
                if (contenido!=null){
                    try{
                        jsonObject = new JSONObject(contenido);
                        response = jsonObject.getInt("response");
                        mensaje = jsonObject.getString("message");
                        if (response==1){
                            // Removing by the captured index shifts later rows, and
                            // notifyDataSetChanged rebinds them so their menus capture the new
                            // positions.
                            lista.remove(position);
                            listener.regresarListaCliente(lista.size());
                            toastRuta(context).show();
                            notifyDataSetChanged();
                        }
                    }catch (JSONException e){
                        // Error code 51 is used both for a reply that is not valid JSON and for a
                        // failed request.
                        alertDialogError.crearDialogError(context,51,Constantes.errorInterno,"").show();
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int code) {
                alertDialogError.crearDialogError(context,51,Constantes.errorInterno,"").show();
            }
        });
    }

    /**
     * Stores a new limit amount for the seller. A non-null reply shows the success toast, copies
     * the amount into the local limit and rebinds the cards. A failed request changes nothing.
     */
    public void insertarLimite(final Context context, String vendedor, final String cantidad, final int position){
        limiteDAO.insertarLimite(context, vendedor, cantidad, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String contenido) {
                if(contenido!=null){
                    toastRuta(context).show();
                    // The amount was already parsed in the limit dialog, so parsing the same
                    // string here gives the same value.
                    lista.get(position).getLimite().setCantidad(Double.parseDouble(cantidad));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int code) {

            }
        });
    }

    /**
     * First step of both limit changes. It calls LimiteDAO.actualizarLimite with the seller id and
     * false only, so the amount is not sent here. On a non-null reply, "actualizar" goes on to
     * insertarLimite with the new amount, and any other option sets the local limit to 0.
     */
    public void actualizarLimite(final String vendedor, final String opcion, final String cantidad, final int position){
            // Uses the context field from onCreateViewHolder, not a parameter.
            limiteDAO.actualizarLimite(context, vendedor, false, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String contenido) {
                    if(contenido!=null){
                        if (opcion.equals("actualizar")){
                            insertarLimite(context,vendedor,cantidad, position);
                        }else{
                            // A cleared limit is kept locally as 0, so the card shows "$0.00".
                            lista.get(position).getLimite().setCantidad(0);
                            notifyDataSetChanged();
                            toastRuta(context).show();
                        }
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int code) {

                }
            });
    }

    /**
     * Builds the route success toast from a custom layout, with fixed text and the user icon.
     * Callers must call show() on the toast returned.
     */
    public Toast toastRuta(Context context) {
        TextView txtTexto;
        ImageView imagenToast;
        vistaToast = LayoutInflater.from(context).inflate(R.layout.item_toast_ruta, null);

        imagenToast = vistaToast.findViewById(R.id.ImagenToast);

        Toast toast = new Toast(context);

        txtTexto = vistaToast.findViewById(R.id.txtTextoToast);
        txtTexto.setText("Se realizó correctamente");
        imagenToast.setImageResource(R.drawable.ic_usuario);


        // Centred, with a horizontal offset of 1 pixel and no vertical offset.
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);

        return toast;

    }

}
