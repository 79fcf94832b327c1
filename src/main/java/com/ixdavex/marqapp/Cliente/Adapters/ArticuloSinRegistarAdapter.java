/*
 * Binds a list of Articulo items to catalog cards in a RecyclerView, showing price, brand, model,
 * colour swatches, low-stock notices, the product image and an optional promotion badge. The
 * layout depends on the category name: "Teléfono" items also fill a consignment price, and "Chip"
 * items hide the colour and quantity views and never show the badge. Tapping a card asks
 * ArticuloDAO for the item's characteristics, stores a non-empty result in the static
 * caracteristicas list and opens DetalleArticuloActivity. setFilter swaps in a copy of a filtered
 * list and redraws every card.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.app.Activity;
import android.content.Context;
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
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DetalleArticuloActivity;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Ruta.Adapters.ColorCardArticulo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ArticuloSinRegistarAdapter extends RecyclerView.Adapter<ArticuloSinRegistarAdapter.ArticuloHolder> {
    /**
     * Groups thousands and prints at most two decimals with no trailing zeros, using the default
     * locale's symbols: 12500.5 prints as 12,500.5 and 800 as 800.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private List<Articulo> lista;
    public static List<InventarioVenta> listaCarrito = new ArrayList<>();
    /**
     * Static, so it is shared by every adapter instance and outlives this one; each successful,
     * non-empty characteristics lookup replaces it before the detail screen starts.
     */
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    /**
     * Scratch values for the card being bound; each onBindViewHolder call overwrites them before
     * use.
     */
    private String url;
    private String nombreImagen;
    private String urlCompleta;

    ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private Context context;
    /**
     * Rebuilt on every bind with the current item's inventory entries, so it only ever refers to
     * the last card bound.
     */
    private ColorCardArticulo colorCardArticulo;
    /**
     * Kept between binds. A card whose image URL is "null" gets no promotion badge, since the
     * badge URL is built from that image path.
     */
    private String promocion = "si";
    private String urlOferta;

    public ArticuloSinRegistarAdapter(List<Articulo> lista) {
        this.lista = lista;
    }

    @Override
    public ArticuloHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept for Glide and the click handler; btnDetalles later casts it
        // to Activity, so the RecyclerView must live in an Activity.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_articulo_catalogo, parent, false);
        return new ArticuloHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticuloHolder holder, int position){
        // Holders are kept out of the recycle pool, so visibility changes made for one item are
        // not carried onto another item's card.
        holder.setIsRecyclable(false);
        // These views start hidden; the category branches below show again only what applies.
        holder.textColor.setVisibility(View.GONE);
        holder.textCosigna.setVisibility(View.GONE);
        holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        holder.botonAgregar.setVisibility(View.GONE);
        // Three layouts: ordinary items show the category name in the brand field and brand plus
        // model in the model field; "Chip" items hide the colour and quantity views; "Teléfono"
        // items also get the consignment price.
        if (!(lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono"))){
            holder.txtPrecio.setText("$"+ decimalFormat.format(lista.get(position).getPrecio()));
            if(!(lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip"))){
                holder.textColor.setVisibility(View.VISIBLE);
                holder.txtMarca.setText(lista.get(position).getProducto().getCategoriaProducto().getNombre());
                holder.txtModelo.setText(lista.get(position).getMarca()+" "+lista.get(position).getModelo());
            }else {
                holder.contenedorColores.setVisibility(View.GONE);
                holder.textoCantidad.setVisibility(View.GONE);
                holder.txtCantidadProducto.setVisibility(View.GONE);
                holder.txtMarca.setText(lista.get(position).getMarca());
                holder.txtModelo.setText(lista.get(position).getModelo());
            }
        }else {
            holder.txtPrecio.setText("$"+ decimalFormat.format(lista.get(position).getPrecio()));
            holder.txtvPrecioConsignacion.setText("$"+decimalFormat.format(lista.get(position).getPrecioConsignacion()));
            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtModelo.setText(lista.get(position).getModelo());
        }
        // Runs after every branch, so a zero price replaces the formatted "$0" text in all
        // categories.
        if(lista.get(position).getPrecio() == 0){
            holder.txtPrecio.setText("A tratar");
        }
        colorCardArticulo = new ColorCardArticulo(lista.get(position).getInventarioVenta());
        holder.contenedorColores.setAdapter(colorCardArticulo);
        // One grid column per colour entry, so all colours fit in a single row. An empty inventory
        // list still gets one column, since GridLayoutManager rejects a span count below 1.
        holder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, lista.get(position).getInventarioVenta().size())));
        holder.txtCantidadProducto.setText("Cantidad Disponible "+lista.get(position).getCantidadDisponible());
        // Attaches the click handler to this card with the current position and list.
        holder.btnDetalles(context, position, lista);
        holder.btnCompartirWhats.setVisibility(View.GONE);
        // Sets the plural notice for all categories; the block further down rewrites it for
        // non-chip items, so chips keep this text. For example, 3 left shows "Quedan 3".
        if(lista.get(position).getCantidadDisponible() <= 5){
            holder.anuncioCantidad.setText("Quedan " + lista.get(position).getCantidadDisponible());
            holder.anuncioCantidad.setVisibility(View.VISIBLE);
        }

        url = lista.get(position).getImagen().getUrl();
        // The path arrives as the literal string "null" when there is no image; that case shows a
        // local placeholder instead of a network load.
        if (url.equals("null")) {
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
            promocion = "null";
        }else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // Full address is HOST followed by the image path and file name, so path "img/" and
            // name "a.jpg" append as "img/a.jpg".
            urlCompleta = Constantes.HOST+url+nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imageView);
            // The promotion value is used both as the badge switch and as the badge's file name
            // under the same image path.
            promocion = lista.get(position).getPromocion();
            urlOferta = Constantes.HOST+url+promocion;
        }
        if (lista.get(position).getCantidadDisponible() <= 5) {
            if (!(lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip"))){
                // Exactly 1 unit takes the singular form "Queda 1"; 2 to 5, or any lower count,
                // take "Quedan".
                if(lista.get(position).getCantidadDisponible() == 1){
                    holder.anuncioCantidad.setText("Queda " + lista.get(position).getCantidadDisponible());
                }else{
                    holder.anuncioCantidad.setText("Quedan " + lista.get(position).getCantidadDisponible());
                }
                holder.anuncioCantidad.setVisibility(View.VISIBLE);
            }
        }

        // The badge shows only for non-chip items whose promotion value is not the string "null";
        // a card without an image always ends up here with "null".
        if ("null".equals(promocion)) {
            holder.iconoBuenFin.setVisibility(View.GONE);
        }else{
            if (!(lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip"))){
                holder.iconoBuenFin.setVisibility(View.VISIBLE);
                Glide.with(context).load(urlOferta).into(holder.iconoBuenFin);
            }else {
                holder.iconoBuenFin.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ArticuloHolder extends RecyclerView.ViewHolder{
        protected ImageView imageView;
        protected TextView txtCantidadProducto;
        protected TextView txtMarca;
        protected TextView txtModelo;
        protected TextView txtPrecio;
        protected Button botonAgregar;
        protected TextView textoCantidad;
        protected TextView btnCompartirWhats;
        protected RecyclerView contenedorColores;
        protected TextView textColor;
        protected TextView textCosigna;
        protected TextView txtvPrecioConsignacion;
        protected CardView cardView;
        protected TextView anuncioCantidad;
        protected ImageView iconoBuenFin;

        public ArticuloHolder(View view) {
            super(view);
            cardView = (CardView)view.findViewById(R.id.cardProducto);
            imageView = (ImageView)view.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = (TextView)view.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = (TextView)view.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = (TextView)view.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = (TextView)view.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = (Button)view.findViewById(R.id.btnAgregarCarrito);
            textoCantidad = (TextView)view.findViewById(R.id.cardTxtCantidadProducto);
            btnCompartirWhats = (TextView)view.findViewById(R.id.textViewCompartir);
            contenedorColores = (RecyclerView)view.findViewById(R.id.contenedorColores);
            textColor = (TextView)view.findViewById(R.id.txtColores);
            textCosigna = (TextView)view.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = (TextView)view.findViewById(R.id.cardTxtPrecioConsignacion);
            anuncioCantidad = (TextView)view.findViewById(R.id.anuncioCantidad);
            iconoBuenFin = (ImageView)view.findViewById(R.id.iconoBuenFin);
        }

        /**
         * Sets the card's click listener and returns the card; the lookup runs only when the card
         * is tapped, not at bind time.
         */
        public CardView btnDetalles(final Context context, final int position, final List<Articulo> lista){

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The DAO reports back through consultaSuccess or consultaFailed; the detail
                    // screen opens only from the success path.
                    articuloDAO.caracteristica(context, lista.get(position), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                        @Override
                        public void consultaSuccess(List<Caracteristica> listaObjetos) {
                            // A null list shows an internal-error dialog with code 5; an empty
                            // list does nothing and the detail screen stays closed.
                            if (listaObjetos != null){
                                if (listaObjetos.size() > 0) {
                                    caracteristicas = listaObjetos;
                                    View imageView = itemView.findViewById(R.id.cardImagenProducto);
                                    // Passes the card's own image view along with the item's
                                    // inventory entries and the fetched characteristics; the cast
                                    // needs the context from onCreateViewHolder to be an Activity.
                                    DetalleArticuloActivity.iniciarActividad((Activity) context, position, imageView, lista.get(position).getInventarioVenta(), caracteristicas);

                                }
                            }else {
                                alertDialog.crearDialogError(context,5,Constantes.errorInterno, "").show();
                            }
                        }

                        @Override
                        public void consultaFailed(String mensajeError, int codigoError) {
                            // Shows the failure code from the DAO in a communication-error dialog.
                            alertDialog.crearDialogError(context,codigoError,Constantes.errorComunicacion, "").show();
                        }
                    });
                }
            });
            return cardView;
        }
    }

    /**
     * Builds a new list from the filtered items, so the list handed to the constructor is never
     * changed, and redraws all cards against the copy.
     */
    public void setFilter(List<Articulo> listaFiltrada){
        lista = new ArrayList<>();
        lista.addAll(listaFiltrada);
        notifyDataSetChanged();
    }
}
