/*
 * Lists consignment sellers as cards showing client key, name, phone, credit limit, current limit
 * and pending total. Each card has an options menu that replaces the administration content area
 * with either the seller's inventory screen or the client's sales screen, pushing the change on
 * the back stack. The fragment manager given to the constructor carries that navigation. The
 * adapter is also Parcelable, but writeToParcel and the Parcel constructor carry only the seller
 * list, leaving the fragment manager and context unset after restoring.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorVentasClienteFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.VentasClientesConsignacionFragment;
import com.ixdavex.marqapp.DAO.LimiteDAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnListaCliente;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Parcelable so the seller list can travel in a Bundle; Vendedor must itself be Parcelable, since
 * its CREATOR rebuilds the items.
 */
public class VendedorAdapter extends RecyclerView.Adapter<VendedorAdapter.VendedorHolder> implements Parcelable {

    private List<Vendedor> lista;
    private Context context;
    private OnListaCliente listener;
    private View vistaToast, vistaAlert;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private LimiteDAO limiteDAO = LimiteDAO.getInstance();
    /**
     * Shows two decimals and groups thousands, so 1500 shows as "1,500.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialogError = new ClaseAlertDialog();
    private FragmentManager fragmentManager;
    private AlertDialog alertLimite;

    public VendedorAdapter(List<Vendedor> lista, FragmentManager fr) {
        this.lista = lista;
        this.fragmentManager = fr;
    }

    @Override
    public VendedorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept so each bind can pass it to the holder to build the popup menu.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_clientes_consignacion, parent, false);
        // The card layout is shared, so the administration background image is set here each time
        // a card is inflated.
        ImageView imageView = (ImageView) view.findViewById(R.id.imagen_consignacion);
        imageView.setImageResource(R.drawable.ic_fondo_consignacion_admin);
        VendedorHolder recyclerViewHolder = new VendedorHolder(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(VendedorHolder holder, int position) {

        // Client key, name and phone are reached through Cliente, then ClaveCliente or Usuario;
        // each link must be present for the bind to fill the card.
        holder.txtClave.setText((lista.get(position).getCliente().getClaveCliente().getClave()));
        holder.txtNombre.setText(lista.get(position).getCliente().getUsuario().getNombre());
        holder.txtTelefono.setText(lista.get(position).getCliente().getUsuario().getTelefono());
        holder.txtLimite.setText("$" + decimalFormat.format(lista.get(position).getLimite().getCantidad()));
        holder.txtLimiteActual.setText("$" + decimalFormat.format(lista.get(position).getLimiteActual()));
        holder.texTotalPendiente.setText("$" + decimalFormat.format(lista.get(position).getTotalPendiente()));
        // The menu handler is reattached on each bind so a reused holder acts on the seller now at
        // this position.
        holder.opcionesMenuAdmin(context, position);

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list goes into the parcel; context, fragment manager and dialog fields are not
        // written.
        dest.writeTypedList(lista);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Parcelable.Creator<VendedorAdapter> CREATOR = new Parcelable.Creator<VendedorAdapter>() {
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
     * Rebuilds the list from the typed parcel data; fragmentManager stays null because the parcel
     * never held it.
     */
    protected VendedorAdapter(Parcel in) {
        lista = in.createTypedArrayList(Vendedor.CREATOR);
    }

    public class VendedorHolder extends RecyclerView.ViewHolder {

        protected TextView txtClave;
        protected TextView txtNombre;
        protected TextView txtTelefono;
        protected TextView txtLimite, txtLimiteActual;
        protected TextView txtMenu, texTotalPendiente;

        public VendedorHolder(View itemView) {
            super(itemView);

            txtClave = (TextView) itemView.findViewById(R.id.texvClaveClienteConsigna);
            txtNombre = (TextView) itemView.findViewById(R.id.texvNombreCliente);
            txtTelefono = (TextView) itemView.findViewById(R.id.texvTelefonoCliente);
            txtMenu = (TextView) itemView.findViewById(R.id.textViewOptions);
            txtLimite = (TextView) itemView.findViewById(R.id.texvCreditoConsignacion);
            txtLimiteActual = (TextView) itemView.findViewById(R.id.texvCreditoActual);
            texTotalPendiente = itemView.findViewById(R.id.texTotalPendiente);
        }

        /**
         * A popup menu is built each time the menu text is tapped, anchored to that text view.
         * Both entries swap R.id.content_administracion and add to the back stack so back returns
         * to the seller list.
         */
        public TextView opcionesMenuAdmin(final Context context, final int position) {
            txtMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu_nota = new PopupMenu(context, txtMenu);
                    popupMenu_nota.inflate(R.menu.opciones_consignacion_admin);
                    popupMenu_nota
                            .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu_item_inventario:

                                            // The inventory entry receives the whole Vendedor row.
                                            fragmentManager.beginTransaction().replace(R.id.content_administracion,
                                                    VentasClientesConsignacionFragment.getInstance(lista.get(position))).addToBackStack(null).commit();

                                            break;

                                        case R.id.menu_item_ventas:
                                            // The sales entry receives only the seller's Cliente,
                                            // not the Vendedor.
                                            fragmentManager.beginTransaction().replace(R.id.content_administracion,
                                                    ContenedorVentasClienteFragment.getInstance(lista.get(position).getCliente())).addToBackStack(null).commit();
                                            break;

                                        default:
                                            break;
                                    }
                                    // Returning false after a handled item does not stop the
                                    // fragment swap already committed above.
                                    return false;
                                }
                            });
                    popupMenu_nota.show();
                }
            });

            return txtMenu;
        }

    }
}
