/*
 * Fills a read-only catalogue grid of Articulo cards, choosing labels and prices by each article's
 * category name and loading images through Glide from Constantes.HOST. Each card's colours come
 * from a nested RecyclerView fed by ColorCardArticulo. Tapping a card fetches its characteristics
 * through ArticuloDAO, stores them in the static caracteristicas list and opens
 * DetalleArticuloActivity with the card image as a shared element. DetallesArticuloActivity reads
 * that same static list when its option is "InventarioAlmacen", so the list must be set before
 * that screen opens.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DetalleArticuloActivity;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTamanoLista;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ArticuloGeneralAdapter extends RecyclerView.Adapter<ArticuloGeneralAdapter.ArticuloGeneralHolder>
        implements Parcelable {

    public List<Articulo> list;
    private Context context;
    private ViewGroup parent;
    private View vistaToast;
    private  String url ;
    private String nombreImagen ;
    private String urlCompleta ;
    private int cantidadVender;
    private double precioVender;
    private TextView txtTituloAlert, txtMensajeAlert;
    private ImageView imgAlert;
    private EditText edtAlert;
    private View vistaAlert;
    ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private PersonalVenta personalVenta;
    public static List<InventarioVenta> listaCarrito =new ArrayList<>();
    /**
     * Shared across every instance and overwritten by each successful card tap, so it always holds
     * the most recently fetched article's characteristics.
     */
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    private List<Integer> posiciones = new ArrayList<>();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private String opcion;
    private OnTamanoLista listener;
    /**
     * Unlike a 0.00 pattern, this drops trailing zeros: 1500 shows as "1,500" and 1500.5 as
     * "1,500.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private ColorCardArticulo colorCardArticulo;
    private List<InventarioVenta> listaColores = new ArrayList<>();
    private LayoutInflater layoutInflaterColores;


    public ArticuloGeneralAdapter(List<Articulo> lista){
        this.list = lista;
    }



    /**
     * Reads nothing from the parcel, and writeToParcel writes nothing, so a recreated adapter
     * carries no list.
     */
    protected ArticuloGeneralAdapter(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Creator<ArticuloGeneralAdapter> CREATOR = new Creator<ArticuloGeneralAdapter>() {
        @Override
        public ArticuloGeneralAdapter createFromParcel(Parcel in) {
            return new ArticuloGeneralAdapter(in);
        }

        @Override
        public ArticuloGeneralAdapter[] newArray(int size) {
            return new ArticuloGeneralAdapter[size];
        }
    };

    @Override
    public ArticuloGeneralAdapter.ArticuloGeneralHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View vista;
        context = viewGroup.getContext();
        LayoutInflater fireInflater = LayoutInflater.from(context);
        layoutInflaterColores = LayoutInflater.from(context);
        vista = fireInflater.inflate(R.layout.item_card_articulo_catalogo, viewGroup,false);
        return new ArticuloGeneralAdapter.ArticuloGeneralHolder(vista);
    }

    public void onBindViewHolder(ArticuloGeneralAdapter.ArticuloGeneralHolder viewHolder, final int i) {


        // A non-recyclable holder is not reused for another position, so the visibility changes
        // made below never carry over to a different article.
        viewHolder.setIsRecyclable(false);
        viewHolder.textColor.setVisibility(View.GONE);
        // Articles outside "Teléfono" hide the consignment fields. Within those, "Chip" shows
        // brand and model on their own lines, while other categories show the category name above
        // "brand model".
        if(!list.get(i).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")) {
            viewHolder.textCosigna.setVisibility(View.GONE);
            viewHolder.txtvPrecioConsignacion.setVisibility(View.GONE);
            if(!list.get(i).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
                viewHolder.txtMarca.setText(list.get(i).getProducto().getCategoriaProducto().getNombre());
                viewHolder.txtModelo.setText(list.get(i).getMarca() +" "+list.get(i).getModelo());

            }else{

                viewHolder.txtMarca.setText(list.get(i).getMarca());
                viewHolder.txtModelo.setText(list.get(i).getModelo());
            }

        }else{

            viewHolder.txtvPrecioConsignacion.setText("$"+decimalFormat.format(list.get(i).getPrecioConsignacion()));
            viewHolder.txtMarca.setText(list.get(i).getMarca());
            viewHolder.txtModelo.setText(list.get(i).getModelo());
        }

        // For non-phone articles textCosigna is already hidden, so this message is visible only on
        // a phone card with a zero consignment price.
        if (list.get(i).getPrecioConsignacion()==0){

            viewHolder.textCosigna.setText("No disponible en consignación");
            viewHolder.txtvPrecioConsignacion.setVisibility(View.GONE);

        }else{

            viewHolder.txtvPrecioConsignacion.setText("$"+decimalFormat.format(list.get(i).getPrecioConsignacion()));
        }

        viewHolder.txtPrecio.setText("$"+decimalFormat.format(list.get(i).getPrecio()));
        viewHolder.txtCantidadProducto.setText("Disponibles " + String.valueOf(list.get(i).getCantidadDisponible()));
        // Rebinds the click listener with the current position and list, replacing any listener
        // from an earlier bind of this holder.
        viewHolder.btnDetalles(context,i,list);

        url = list.get(i).getImagen().getUrl();
        // The literal text "null" marks an article without an image, which then gets the default
        // cart drawable; otherwise the address is HOST followed by the path and the file name.
        if(url.equals("null")){
            viewHolder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
        }
        else{
            nombreImagen = list.get(i).getImagen().getNombre();
            urlCompleta = Constantes.HOST+url+nombreImagen;
            Glide.with(context).load(urlCompleta).into(viewHolder.imageView);
        }

        // Chips show no colors. The grid uses one column per inventory entry, with at least
        // one column when the inventory is empty.
        if(!list.get(i).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            viewHolder.textColor.setVisibility(View.VISIBLE);
            // listaColores and colorCardArticulo are adapter-wide fields overwritten on every
            // bind; each card keeps its own reference through the adapter set on its nested
            // RecyclerView.
            listaColores = list.get(i).getInventarioVenta();
            colorCardArticulo = new ColorCardArticulo(listaColores);
            viewHolder.contenedorColores.setAdapter(colorCardArticulo);
            viewHolder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, list.get(i).getInventarioVenta().size())));
        }


        // The add and share controls are hidden on every card, so the only action this catalogue
        // offers is the detail tap.
        viewHolder.botonAgregar.setVisibility(View.GONE);
        viewHolder.btnCompartirWhats.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ArticuloGeneralHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected ImageView imageView;
        protected TextView txtCantidadProducto;
        protected TextView txtMarca;
        protected TextView txtModelo;
        protected TextView txtPrecio;
        protected Button botonAgregar;
        protected TextView btnCompartirWhats;
        protected RecyclerView contenedorColores;
        protected TextView textColor;
        protected TextView textCosigna;
        protected TextView txtvPrecioConsignacion;

        public ArticuloGeneralHolder(View v) {
            super(v);
            // Marks the item view as having transient state, which also keeps RecyclerView from
            // reusing it.
            v.setHasTransientState(true);

            cardView = (CardView) v.findViewById(R.id.cardProducto);
            imageView = (ImageView) v.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = (TextView) v.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = (TextView) v.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = (TextView) v.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = (TextView) v.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = (Button) v.findViewById(R.id.btnAgregarCarrito);
            btnCompartirWhats = (TextView) v.findViewById(R.id.textViewCompartir);
            contenedorColores = (RecyclerView) v.findViewById(R.id.contenedorColores);
            textColor = (TextView) v.findViewById(R.id.txtColores);
            textCosigna = (TextView) v.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = (TextView) v.findViewById(R.id.cardTxtPrecioConsignacion);
        }

        /**
         * Returns the card after attaching a click handler that loads the characteristics of the
         * article at position and opens the detail screen only when the result is non-empty.
         */
        public CardView btnDetalles(final Context context, final int position, final List<Articulo> listaArticulos){
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The request is asynchronous, so the detail screen opens only once the
                    // callback arrives; repeated taps send separate requests.
                    articuloDAO.caracteristica(context, listaArticulos.get(position), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                        @Override
                        public void consultaSuccess(List<Caracteristica> lista) {
                            if(lista != null){
                                if(lista.size() > 0){
                                    // This must be assigned before the launch below, because
                                    // DetallesArticuloActivity reads the static list when its
                                    // option is "InventarioAlmacen". An empty non-null result
                                    // leaves the list unchanged and opens nothing.
                                    caracteristicas = lista;
                                    View alarmiagen = itemView.findViewById(R.id.cardImagenProducto);
                                    // The context is cast to Activity, so the adapter must be
                                    // attached to a RecyclerView whose context is an Activity, or
                                    // a ClassCastException follows.
                                    DetalleArticuloActivity.iniciarActividad((Activity) context, position, alarmiagen, listaArticulos.get(position).getInventarioVenta(), caracteristicas);                                    }
                            }
                            else{
                                // A null result is reported as an internal error with code 5,
                                // unlike a transport failure, which reports the DAO's own code.
                                alertDialog.crearDialogError(context, 5, Constantes.errorInterno,"").show();
                            }
                        }
                        @Override
                        public void consultaFailed(String message, int code) {
                            alertDialog.crearDialogError(context, code, Constantes.errorComunicacion,"").show();
                        }
                    });
                }
            });
            return cardView;
        }
    }

}
