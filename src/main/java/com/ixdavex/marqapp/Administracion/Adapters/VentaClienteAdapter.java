/*
 * Shows a read-only catalogue of consignment articles, one card per item in the list given to the
 * public constructor. onCreateViewHolder inflates the card and saves the parent's Context, which
 * onBindViewHolder then uses for the colour grid and for Glide. Each bind fills brand, model,
 * available quantity and consignment price, nests a ColorAsignacionAdapter over that item's
 * inventory, hides the consignment-price, share and add-to-cart views, and loads the image or a
 * placeholder. The class is also Parcelable, but only the three image strings, opcion and
 * personalVenta go through a Parcel.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Cliente.Adapters.ColorAsignacionAdapter;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.ArticuloConsignacion;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVendedor;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnTamanoLista;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class VentaClienteAdapter extends RecyclerView.Adapter<VentaClienteAdapter.VentaClienteHolder>
implements Parcelable {

    public List<Articulo> list;
    private Context context;
    private View vistaToast;
    private String url;
    private String urlCompleta;
    private String nombreImagen;
    private String opcion;
    private PersonalVenta personalVenta;
    /**
     * Static, so these two lists are shared by every instance of the adapter and outlive any
     * single one.
     */
    public static List<InventarioVendedor> listaCarrito = new ArrayList<>();
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    /**
     * Groups thousands and keeps at most two decimals, with grouping and decimal symbols taken
     * from the default locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private Dialogos dialogos = new Dialogos();
    private List<ArticuloConsignacion> lista;
    private Vendedor vendedor;
    private OnTamanoLista listener;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value. lista, vendedor, context and listener are not restored
     * and stay null in an instance built here.
     */
    protected VentaClienteAdapter(Parcel in) {
        url = in.readString();
        urlCompleta = in.readString();
        nombreImagen = in.readString();
        opcion = in.readString();
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
    }

    /**
     * Stores only the list, the seller and the listener; url and the other image strings are
     * filled in later, during binding.
     */
    public VentaClienteAdapter(List<ArticuloConsignacion> lista, Vendedor vendedor, Fragment fragment) {
        this.lista = lista;
        this.vendedor = vendedor;
        try {
            // If the fragment does not implement OnTamanoLista, the cast fails, the exception is
            // only printed, and listener stays null.
            this.listener = (OnTamanoLista) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }



    @Override
    public VentaClienteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved in a field because onBindViewHolder needs it for the GridLayoutManager and for
        // Glide; RecyclerView creates a holder before binding it, so the field is set by the first
        // bind.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_card_articulo_catalogo, parent, false);
        vistaToast = inflater.inflate(R.layout.item_toast_ruta, null);
        return new VentaClienteHolder(view);
    }

    @Override
    public void onBindViewHolder(final VentaClienteHolder holder, final int position) {

        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtModelo.setText(lista.get(position).getModelo());
        holder.txtCantidadProducto.setText("Cantidad Disponible " + lista.get(position).getCantidadDisponible());
        // For example, a consignment price of 1500.5 shows as "$1,500.5" under an English locale.
        holder.txtPrecio.setText("$"+decimalFormat.format(lista.get(position).getPrecioConsignacion()));
        holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        holder.textCosigna.setVisibility(View.GONE);
        ColorAsignacionAdapter adapter = new ColorAsignacionAdapter(lista.get(position).getInventarioVenta());
        holder.contenedorColores.setAdapter(adapter);
        // One grid column per inventory entry, so all colour items share a single row. An empty
        // inventory list still gets one column, since GridLayoutManager needs a span count of 1 or more.
        holder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, lista.get(position).getInventarioVenta().size())));
        holder.txtMenu.setVisibility(View.GONE);


        //dibuja la imagen en la card
        url = lista.get(position).getImagen().getUrl();
        // Compares against the four-letter text "null", so items stored without an image get the
        // bundled placeholder. url is a field, so after binding it holds the last bound item's
        // value, and that value is what writeToParcel writes.
        if(url.equals("null"))
        {
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else
        {
                nombreImagen = lista.get(position).getImagen().getNombre();
                // HOST, path and file name are joined with no separator added, so any slash
                // between them has to come from the stored values.
                urlCompleta = Constantes.HOST + url +  nombreImagen;
                Glide.with(context).load(urlCompleta).into(holder.imageView);
        }

        // txtMenu was set GONE above; this later call wins, so the share view and the add-to-cart
        // button stay invisible but still take up space in the card.
        holder.txtMenu.setVisibility(View.INVISIBLE);
        holder.botonAgregar.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        // Counts lista, the consignment list passed to the constructor, not the public list field.
        return lista.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(urlCompleta);
        dest.writeString(nombreImagen);
        dest.writeString(opcion);
        dest.writeParcelable(personalVenta, flags);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor and newArray
     * only allocates an empty array.
     */
    public static final Creator<VentaClienteAdapter> CREATOR = new Creator<VentaClienteAdapter>() {
        @Override
        public VentaClienteAdapter createFromParcel(Parcel in) {
            return new VentaClienteAdapter(in);
        }

        @Override
        public VentaClienteAdapter[] newArray(int size) {
            return new VentaClienteAdapter[size];
        }
    };


    /**
     * Looks up each card view once per holder. Two pairs share a view id: txtCantidadProducto and
     * textoCantidad point at the same TextView, as do btnCompartirWhats and txtMenu, so hiding
     * txtMenu also hides btnCompartirWhats.
     */
    protected class VentaClienteHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected ImageView imageView;
        protected TextView txtMarca, txtModelo, txtCantidadProducto, txtPrecio, btnCompartirWhats;
        protected TextView textoCantidad, textColor, textCosigna, txtMenu, txtvPrecioConsignacion;
        protected RecyclerView contenedorColores;
        protected Button botonAgregar;

        public VentaClienteHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardProducto);
            imageView = itemView.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = itemView.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = itemView.findViewById(R.id.cardTxtModeloProducto);

            txtPrecio = itemView.findViewById(R.id.cardTxtPrecioProducto);

            botonAgregar = itemView.findViewById(R.id.btnAgregarCarrito);
            textoCantidad = itemView.findViewById(R.id.cardTxtCantidadProducto);
            btnCompartirWhats = itemView.findViewById(R.id.textViewCompartir);
            contenedorColores = itemView.findViewById(R.id.contenedorColores);
            textColor = itemView.findViewById(R.id.txtColores);
            textCosigna = itemView.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = itemView.findViewById(R.id.cardTxtPrecioConsignacion);
            txtMenu = itemView.findViewById(R.id.textViewCompartir);



        }


    }//fin clase holder


}//fin clase adapter
