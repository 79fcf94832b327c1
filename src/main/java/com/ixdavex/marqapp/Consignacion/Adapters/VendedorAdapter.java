/*
 * Shows a list of Vendedor rows as consignment cards and lets the user open that seller's
 * inventory or sales screen. onCreateViewHolder stores the parent context, and onBindViewHolder
 * then uses it to fill each card. Each card shows the client key, name and phone, plus the credit
 * limit, current limit and pending total as dollar amounts. Each card also gets an options popup
 * that swaps R.id.content_consignacion for another fragment through the FragmentManager given to
 * the constructor. As a Parcelable, the adapter carries only the list, personalVenta and opcion.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.Consignacion.Fragmentos.ContenedorVentasClienteFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.VentasClienteConsignacionFragment;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LimiteDAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnListaCliente;

import java.text.DecimalFormat;
import java.util.List;

public class VendedorAdapter extends RecyclerView.Adapter<VendedorAdapter.VendedorHolder> implements Parcelable {
    private List<Vendedor> lista;
    private PersonalVenta personalVenta;
    private FragmentManager fragmentManager;
    private Context context;
    private View vistaAlert;
    private AlertDialog alertLimite;
    private View vistaToast;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private LimiteDAO limiteDAO = LimiteDAO.getInstance();
    /**
     * Pattern keeps two decimals and at least one integer digit, e.g. 1234.5 becomes "1,234.50"
     * and 0 becomes "0.00" in an English locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialogError = new ClaseAlertDialog();
    private String opcion;

    private OnListaCliente listener;


    /**
     * Reads fields in the same order writeToParcel writes them. fragmentManager, context and
     * listener are not parceled and stay null here.
     */
    protected VendedorAdapter(Parcel in) {
        lista = in.createTypedArrayList(Vendedor.CREATOR);
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
        opcion = in.readString();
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

    /**
     * Stores the caller's list reference, so changes made through this adapter are seen by the
     * caller and the other way round.
     */
    public VendedorAdapter(List<Vendedor> listaVendedor,Fragment fragment,
                           FragmentManager fragmentManager, PersonalVenta venta){
        this.lista = listaVendedor;
        this.fragmentManager = fragmentManager;
        personalVenta = venta;

        // If the fragment does not implement OnListaCliente, the stack trace is printed and
        // listener stays null.
        try {
            this.listener = (OnListaCliente) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    public class VendedorHolder extends RecyclerView.ViewHolder{



        protected TextView txtClave;
        protected TextView txtNombre;
        protected TextView txtTelefono;
        protected TextView txtMenu;
        protected TextView txtLimite;
        protected TextView txtLimiteActual;
        protected TextView texTotalPendiente;


        public VendedorHolder(@NonNull View itemView) {
            super(itemView);
            txtClave = itemView.findViewById(R.id.texvClaveClienteConsigna);
            txtNombre = itemView.findViewById(R.id.texvNombreCliente);
            txtTelefono = itemView.findViewById(R.id.texvTelefonoCliente);
            txtMenu = itemView.findViewById(R.id.textViewOptions);
            txtLimite = itemView.findViewById(R.id.texvCreditoConsignacion);
            txtLimiteActual = itemView.findViewById(R.id.texvCreditoActual);
            texTotalPendiente = itemView.findViewById(R.id.texTotalPendiente);

        }

        /**
         * Called on every bind, so the click listener is replaced each time and holds that bind's
         * position. The row itself is read from lista only when a menu item is clicked.
         */
        public TextView opcionesMenu(final Context context, final int position){
            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context,txtMenu);
                    popupMenu.inflate(R.menu.opciones_consignacion_admin);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()){
                                case R.id.menu_item_inventario:
                                    // addToBackStack lets Back return to this list after the
                                    // inventory fragment replaces it.
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.content_consignacion, VentasClienteConsignacionFragment.getInstance(lista.get(position),personalVenta))
                                            .addToBackStack(null)
                                            .commit();
                                   break;
                                case R.id.menu_item_ventas:
                                    // Passes only the row's client, not the whole Vendedor, to the
                                    // sales container.
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.content_consignacion,
                                                    ContenedorVentasClienteFragment.getInstance(lista.get(position).getCliente(), personalVenta))
                                            .addToBackStack(null)
                                            .commit();
                                    break;

                            }
                            // Reports the click as not consumed.
                            return false;
                        }
                    });

                    popupMenu.show();
                }
            });
            return txtMenu;

        }

        /**
         * Sends the new limit through LimiteDAO. A non-null result shows the toast, writes the
         * parsed amount into the row's Limite and redraws every row. cantidad must parse as a
         * double, e.g. "1500" sets 1500.0. A failed request changes nothing and shows nothing.
         */
        public void insertarLimite(Context context,String usuario, String cantidad, int position) {
            limiteDAO.insertarLimite(context, usuario, cantidad, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String resultado) {
                        if(resultado!=null){
                            toastRuta(context).show();
                            lista.get(position).getLimite().setCantidad(Double.parseDouble(cantidad));
                            VendedorAdapter.this.notifyDataSetChanged();
                        }

                }

                @Override
                public void consultaFailed(String mensaje, int codigoError) {

                }
            });
        }

        /**
         * Inflates a fresh toast layout on each call and keeps it in the adapter-wide vistaToast
         * field.
         */
        public Toast toastRuta(Context context){
            vistaToast = LayoutInflater.from(context).inflate(R.layout.item_toast_ruta,null);
            ImageView imagenOK = vistaToast.findViewById(R.id.ImagenToast);
            Toast toast = new Toast(context);
            TextView texTEXTO = vistaToast.findViewById(R.id.txtTextoToast);
            texTEXTO.setText("Se realizó correctamente");
            imagenOK.setImageResource(R.drawable.ic_usuario);
            toast.setGravity(Gravity.CENTER, 1, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(vistaToast);
            return toast;
        }

    }

    @NonNull
    @Override
    public VendedorAdapter.VendedorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept so onBindViewHolder can pass it to opcionesMenu; RecyclerView creates a holder
        // before it binds one.
        context = parent.getContext();
        View viewHolder = LayoutInflater.from(context).
                inflate(R.layout.item_card_clientes_consignacion,parent,false);
        ImageView imagen = viewHolder.findViewById(R.id.imagen_consignacion);
        // The image is set once per created card, not on each bind.
        imagen.setImageResource(R.drawable.ic_fondo_consignacion_consignacion);

        return new VendedorAdapter.VendedorHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull VendedorAdapter.VendedorHolder holder, int position) {
        holder.txtClave.setText(lista.get(position).getCliente().getClaveCliente().getClave());
        holder.txtNombre.setText(lista.get(position).getCliente().getUsuario().getNombre());
        holder.txtTelefono.setText(lista.get(position).getCliente().getUsuario().getTelefono());
        // All three amounts go through decimalFormat and get a "$" prefix, e.g. 250 shows as
        // "$250.00".
        holder.txtLimite.setText("$"+decimalFormat.format(lista.get(position).getLimite().getCantidad()));
        holder.txtLimiteActual.setText("$"+decimalFormat.format(lista.get(position).getLimiteActual()));
        holder.texTotalPendiente.setText("$"+decimalFormat.format(lista.get(position).getTotalPendiente()));
        holder.opcionesMenu(context,position);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order must match the Parcel constructor: list, personalVenta, opcion.
        dest.writeTypedList(lista);
        dest.writeParcelable(personalVenta, flags);
        dest.writeString(opcion);
    }

}
