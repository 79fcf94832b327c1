/*
 * Shows a list of Articulo items as catalogue cards in a RecyclerView. onCreateViewHolder inflates
 * each card and saves the parent's context in a field. onBindViewHolder then uses that context to
 * fill the texts by product category, load the image with Glide or a default drawable, and build a
 * nested colour grid from each article's inventory. A tap on a card asks ArticuloDAO for the
 * article's characteristics, and a non-empty result opens DetallesArticuloActivity. The Parcelable
 * methods write and read nothing, and the Parcel constructor sets no fields.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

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
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTamanoLista;
import com.ixdavex.marqapp.Ruta.Adapters.ColorCardArticulo;
import com.ixdavex.marqapp.Ruta.DetallesArticuloActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ArticuloGeneralAdapter extends RecyclerView.Adapter<ArticuloGeneralAdapter.ArticuloGeneralHolder> implements Parcelable {

    /**
     * One shared DAO instance, used only by the card click handler to fetch characteristics.
     */
    ArticuloDAO articuloDAO = ArticuloDAO.getInstance();

    private Context context;
    private PersonalVenta personalVenta;
    private ViewGroup parent;
    private LayoutInflater layoutInflaterColores;
    private TextView txtTituloAlert,txtMensajeAlert;
    private EditText edtAlert;
    private ImageView imgAlert;
    private List<Integer> posiciones = new ArrayList<>();
    private OnTamanoLista listener;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private View vistaToast, vistaAlert;
    private String opcion, url, nombreImagen, urlCompleta;
    private int cantidadVender;
    private double precioVender;
    private ColorCardArticulo colorCardArticulo;
    /**
     * Shows up to two decimals and drops trailing zeros, using the default locale's symbols. For
     * example, 2499.9 formats as "2,499.9" and 1500.0 as "1,500".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private List<InventarioVenta> listaColores = new ArrayList<>();
    /**
     * These lists are static, so every instance and every other class that reads them shares them.
     * Each detail click fills Ruta's ArticuloGeneralAdapter.caracteristicas, which the details
     * screen reads for "InventarioAlmacen", before that screen opens.
     */
    public static List<InventarioVenta> listaCarrito = new ArrayList<>();
    public static List<Caracteristica> caracteristicas = new ArrayList<>();

    /**
     * The caller's list is held by reference, and both getItemCount and every bind read it
     * directly.
     */
    public List<Articulo> list;


    public ArticuloGeneralAdapter(List<Articulo> list) {
        this.list = list;

    }

    /**
     * Reads nothing from the Parcel, so an instance built here has a null list.
     */
    protected ArticuloGeneralAdapter(Parcel in) {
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

    public class ArticuloGeneralHolder extends RecyclerView.ViewHolder {

        protected CardView cardView;
        protected ImageView imageView;
        protected TextView txtCantidadProducto, txtMarca, txtModelo, txtPrecio,btnCompartirWhats, textColor, textCosigna, txtvPrecioConsignacion;
        protected Button botonAgregar;
        protected RecyclerView contenedorColores;

        public ArticuloGeneralHolder(View itemView) {
            super(itemView);
            // Marks the view as having transient state, which RecyclerView takes as a reason not
            // to reuse it freely. onBindViewHolder also turns recycling off for each holder.
            itemView.setHasTransientState(true);

            cardView = (CardView)itemView.findViewById(R.id.cardProducto);
            imageView = (ImageView) itemView.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = (TextView) itemView.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = (TextView) itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = (TextView) itemView.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = (TextView) itemView.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = (Button) itemView.findViewById(R.id.btnAgregarCarrito);
            btnCompartirWhats = (TextView) itemView.findViewById(R.id.textViewCompartir);
            contenedorColores = (RecyclerView) itemView.findViewById(R.id.contenedorColores);
            textColor =(TextView) itemView.findViewById(R.id.txtColores);
            textCosigna = (TextView)itemView.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = (TextView)itemView.findViewById(R.id.cardTxtPrecioConsignacion);


        }

        /**
         * Sets a new click listener on every bind, replacing the old one. The listener keeps the
         * position and list from bind time, so a tap reads whatever sits at that index when it
         * fires.
         */
        public CardView btnDetalles(final Context context, final int position, final List<Articulo> lista){

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Articulo articulo = lista.get(position);

                    // The query is asynchronous. A non-empty result opens the details screen, an
                    // empty list does nothing, and a null list shows an internal-error dialog with
                    // code 5. A failure shows a communication-error dialog carrying the returned
                    // status code.
                    articuloDAO.caracteristica(context, articulo, new DAO.OnResultadoListaConsulta<Caracteristica>() {
                        @Override
                        public void consultaSuccess(List<Caracteristica> lista) {
                            if (lista != null) {

                                if (lista.size() > 0) {

                                    // Sets the other adapter's static field to this result list by
                                    // reference, replacing whatever the previous tap stored there.
                                    com.ixdavex.marqapp.Ruta.Adapters.ArticuloGeneralAdapter.caracteristicas = lista;

                                    View view = itemView.findViewById(R.id.cardImagenProducto);
                                    DetallesArticuloActivity.iniciarActividad((Activity) context, position, view, 2, articulo, "InventarioAlmacen");

                                }

                            } else {

                                alertDialog.crearDialogError(context, 5, Constantes.errorInterno, "").show();

                            }
                        }

                        @Override
                        public void consultaFailed(String code, int statusCode) {
                            alertDialog.crearDialogError(context, statusCode, Constantes.errorComunicacion, "").show();
                        }
                    });


                }
            });

            return cardView;
        }


    }

    @Override
    public ArticuloGeneralHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Bind, Glide and the click handler use this context, so a holder must be created before
        // any bind.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutInflater inflaterColores = LayoutInflater.from(context);
        layoutInflaterColores = inflaterColores;
        View view = inflater.inflate(R.layout.item_card_articulo_catalogo, parent, false);

        ArticuloGeneralHolder articulosHolder = new ArticuloGeneralHolder(view);

        return articulosHolder;
    }

    @Override
    public void onBindViewHolder(final ArticuloGeneralHolder holder, final int position) {

        // Turns off reuse for this holder, so every card keeps its own listener and colour grid.
        holder.setIsRecyclable(false);
        holder.textColor.setVisibility(View.GONE);
        // Picks the title lines by category. A "Teléfono" keeps its consignment views and shows
        // brand over model. A "Chip" shows brand over model. Any other category shows the category
        // name on the first line and "brand model" on the second, for example "Funda" over "X Y".
        if (!list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")){
            holder.textCosigna.setVisibility(View.GONE);
            holder.txtvPrecioConsignacion.setVisibility(View.GONE);
            if (!list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")){
                holder.txtMarca.setText(list.get(position).getProducto().getCategoriaProducto().getNombre());
                holder.txtModelo.setText(list.get(position).getMarca()+" "+list.get(position).getModelo());
            }else {
                holder.txtMarca.setText(list.get(position).getMarca());
                holder.txtModelo.setText(list.get(position).getModelo());
            }

        }else {
            holder.txtvPrecioConsignacion.setText("$"+decimalFormat.format(list.get(position).getPrecioConsignacion()));
            holder.txtMarca.setText(list.get(position).getMarca());
            holder.txtModelo.setText(list.get(position).getModelo());

        }

        // Only an exact 0.0 counts as unavailable. Its label text is replaced and the price is
        // hidden. A non-zero price is written again here for every category, though it stays
        // hidden unless the category is "Teléfono".
        if (list.get(position).getPrecioConsignacion()==0.00){
            holder.textCosigna.setText("No disponible en consignación");
            holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        }else {
            holder.txtvPrecioConsignacion.setText("$"+decimalFormat.format(list.get(position).getPrecioConsignacion()));

        }
        // A price of 2499.9 becomes "$2,499.9".
        holder.txtPrecio.setText("$"+decimalFormat.format(list.get(position).getPrecio()));
        // A count of 3 shows as "Disponibles 3".
        holder.txtCantidadProducto.setText("Disponibles " + list.get(position).getCantidadDisponible());
        holder.btnDetalles(context,position,list);

        // url, nombreImagen and urlCompleta are fields that each bind overwrites. The check
        // matches the text "null", not a Java null reference.
        url = list.get(position).getImagen().getUrl();

        if (url.equals("null")){

            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);

        }else {

            nombreImagen = list.get(position).getImagen().getNombre();

            // The parts are joined with no separator added, so the stored url must carry its own
            // slashes. For example, url "img/" and name "a.jpg" give HOST + "img/a.jpg".
            urlCompleta = Constantes.HOST+url+nombreImagen;

            Glide.with(context).load(urlCompleta).into(holder.imageView);
        }

        // "Chip" items get no colour grid, so their colour label stays hidden as set at the start
        // of bind.
        if (!list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")){

            holder.textColor.setVisibility(View.VISIBLE);
            // The colour grid uses one column per inventory entry, so all colours sit in a single
            // row. An empty inventory list still gets a span count of 1, since GridLayoutManager
            // needs at least one column.
            listaColores = list.get(position).getInventarioVenta();
            // Every bind gets a fresh adapter built on that article's inventory list.
            colorCardArticulo = new ColorCardArticulo(listaColores);
            holder.contenedorColores.setAdapter(colorCardArticulo);
            holder.contenedorColores.setLayoutManager(new GridLayoutManager(context,Math.max(1, list.get(position).getInventarioVenta().size())));

        }




        // This catalogue always hides the add-to-cart and share controls.
        holder.botonAgregar.setVisibility(View.GONE);
        holder.btnCompartirWhats.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int describeContents() {
        // There are no file descriptors, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
