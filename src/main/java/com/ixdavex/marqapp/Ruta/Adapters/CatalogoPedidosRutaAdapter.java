/*
 * Shows articles as cards in a RecyclerView and runs the dialogs that add an article to a shared
 * static cart. Binding fills each card with category-dependent text, prices, stock, an image
 * loaded with Glide and a nested row of colors, and wires three handlers: details, share and add.
 * Adding runs as a chain in which dialogoTipoventa (phones only), dialogocolores, dialogoCantidad
 * and dialogoPrecio hand their choices forward through the fields tipoVenta and cantidadVender, so
 * the dialogs must run in that order. A confirmed entry goes into listaCarrito, stock on the
 * article and on its color entry drops, entries that reach zero are removed, and the OnTamanoLista
 * listener gets the new list size. Sharing saves the card image to the public pictures folder,
 * builds text from the article's characteristics, and sends both through an ACTION_SEND intent
 * aimed at one package.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTamanoLista;
import com.ixdavex.marqapp.Ruta.DetallesArticuloActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

/**
 * Only list, url, nombreImagen, urlCompleta, personalVenta and decimalFormat travel through a
 * Parcel. In an adapter rebuilt from one, the other fields keep their defaults.
 */
public class CatalogoPedidosRutaAdapter extends RecyclerView.Adapter<CatalogoPedidosRutaAdapter.ArticuloHolder> implements Parcelable {
    /**
     * Backing list for the cards. setFilter replaces it, and the add dialogs remove articles from
     * whatever list they were handed.
     */
    public List<Articulo> list;
    /**
     * Overwritten on every bind, so url, nombreImagen and urlCompleta hold the values of the card
     * bound last.
     */
    private String url;
    private String nombreImagen;
    /**
     * opcion "General" makes the details screen get the id 2 and makes phones go straight to a
     * sale. tipoV "Consignacion" forces consignment for phones.
     */
    private String urlCompleta, opcion, tipoV;
    /**
     * Captured in onCreateViewHolder from the parent, so it stays null until the first holder
     * exists. guardarImagen and solicitarInstalacionApp read it from here.
     */
    private Context context;
    private PersonalVenta personalVenta;
    /**
     * Each dialog builder reassigns these views, and the OK handlers read edtAlert through this
     * field rather than a local.
     */
    private EditText edtAlert;
    /**
     * vistaToast is inflated again in every onCreateViewHolder and reused by toastRuta.
     */
    private View vistaToast, vistaAlert;
    private TextView txtMensajeAlert, txtTituloAlert;
    private ImageView imgAlert;
    ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    /**
     * Set by the quantity dialog and read later by the price dialog when it builds the cart entry.
     */
    private int cantidadVender;
    private double precioVender;
    /**
     * Holds either "Venta" or "Consignacion". It is set before the color dialog opens and decides
     * whether the quantity dialog adds to the cart at once or opens the price dialog.
     */
    private String tipoVenta;
    /**
     * Static, so every instance of this adapter shares one cart and the cart outlives any one
     * adapter.
     */
    public static List<InventarioVenta> listaCarrito = new ArrayList<>();
    /**
     * Static. The details click overwrites it with the fetched characteristics before the details
     * activity is started.
     */
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    private List<Integer> posiciones = new ArrayList<>();
    //Campos para compartir imagen en WhatsApp
    String imagePath = null, nombreArchivo;
    /**
     * Starts true and changes only when the folder had to be created, so it keeps the result of
     * the last mkdirs attempt across shares.
     */
    boolean existeCarpeta = true;
    File carpetaImagenes, imagenGuardada;
    //Campos para obtener las características
    String descripcion = "", marcaModelo = "";
    List<Caracteristica> caracteristicasProducto;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * At most two decimals and grouping by thousands with the default locale's symbols. For
     * example, 1234.5 becomes "1,234.5" and 1500 becomes "1,500".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    /**
     * Points at the inventory list of the article bound last. The color card adapter is built on
     * it.
     */
    private List<InventarioVenta> listaColores = new ArrayList<>();
    LayoutInflater layoutInflaterColores;
    private ColorCardArticulo colorCardArticulo;
    /**
     * A new one is made on each Add click. dialogoTipoventa reads it from this field instead of
     * taking it as a parameter.
     */
    private ColorAdapter colorAdapter;
    /**
     * Position of the article whose image was last handed to guardarImagen.
     */
    int articuloCompartido;
    /**
     * The fragment given to the constructor, if it implements OnTamanoLista. It gets the article
     * count on every bind and after each cart addition.
     */
    private OnTamanoLista listener;

    /**
     * The Parcel constructor reads fields in the same order and number as writeToParcel
     * writes them. The two must be changed together so that reading matches writing field by
     * field.
     */
    protected CatalogoPedidosRutaAdapter(Parcel in) {
        // createTypedArrayList pairs with writeTypedList in writeToParcel and rebuilds each
        // element through Articulo.CREATOR.
        list = in.createTypedArrayList(Articulo.CREATOR);
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
        decimalFormat = (DecimalFormat) in.readSerializable();
    }

    /**
     * The Parcelable contract requires a static CREATOR for Android to rebuild the adapter from a
     * Parcel.
     */
    public static final Creator<CatalogoPedidosRutaAdapter> CREATOR = new Creator<CatalogoPedidosRutaAdapter>() {
        @Override
        public CatalogoPedidosRutaAdapter createFromParcel(Parcel in) {
            return new CatalogoPedidosRutaAdapter(in);
        }

        @Override
        public CatalogoPedidosRutaAdapter[] newArray(int size) {
            return new CatalogoPedidosRutaAdapter[size];
        }
    };

    /**
     * The fragment must implement OnTamanoLista. If it does not, the ClassCastException is printed
     * and listener stays null.
     */
    public CatalogoPedidosRutaAdapter(List<Articulo> list, PersonalVenta personalVenta, String opcion, String tipoV,Fragment activity) {
        this.list = list;
        this.personalVenta = personalVenta;
        this.opcion = opcion;
        this.tipoV = tipoV;
        try {
            listener=(OnTamanoLista)activity;
        }catch (ClassCastException e){
            e.printStackTrace();}
    }

    @Override
    public ArticuloHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A separate inflater for the color lists is kept in a field. It is made from the same
        // context as the card inflater.
        layoutInflaterColores = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.item_card_articulo_catalogo, parent, false);
        // The toast and cart-dialog views are inflated with no parent, so they are not attached to
        // the list. A new pair replaces the old one with each holder created.
        vistaToast = layoutInflater.inflate(R.layout.item_toast_ruta, null);
        vistaAlert = layoutInflater.inflate(R.layout.item_alertdialog_carrito, null);
        return new ArticuloHolder(v);
    }

    @Override
    public void onBindViewHolder(final ArticuloHolder holder, final int i) {
        // A holder that is not recyclable is thrown away instead of being reused for another
        // position. Listeners and nested color adapters set for one article therefore never appear
        // on another card.
        holder.setIsRecyclable(false);
        // The colors label is hidden first and shown again further down only for categories other
        // than "Chip".
        holder.textColor.setVisibility(View.GONE);
        // The layout depends on the category name. "Teléfono" shows the consignment price with
        // brand and model. "Chip" shows brand over model. Any other category shows its name as the
        // title and brand plus model below it.
        if(!list.get(i).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")){
            holder.textCosigna.setVisibility(View.GONE);
            holder.txtvPrecioConsignacion.setVisibility(View.GONE);
            if(!list.get(i).getProducto().getCategoriaProducto().getNombre().equals("Chip")){
                holder.txtMarca.setText(list.get(i).getProducto().getCategoriaProducto().getNombre());
                holder.txtModelo.setText(list.get(i).getMarca() + " " +list.get(i).getModelo());
            }else {
                holder.txtMarca.setText(list.get(i).getMarca());
                holder.txtModelo.setText(list.get(i).getModelo());
            }
        }else {
            holder.txtvPrecioConsignacion.setText("$"+decimalFormat.format(list.get(i).getPrecioConsignacion()));
            holder.txtMarca.setText(list.get(i).getMarca());
            holder.txtModelo.setText(list.get(i).getModelo());
        }
        // A consignment price of 0 replaces the label text and hides the price for every category.
        // This runs after the category branch, so it overrides what that branch set.
        if(list.get(i).getPrecioConsignacion() == 0){
            holder.textCosigna.setText("No disponible en consignación");
            holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        }else {
            holder.txtvPrecioConsignacion.setText("$"+decimalFormat.format(list.get(i).getPrecioConsignacion()));
        }
        holder.txtPrecio.setText("$" + decimalFormat.format(list.get(i).getPrecio()));
        holder.txtCantidadProducto.setText("Disponibles " + String.valueOf(list.get(i).getCantidadDisponible()));
        // Handlers are wired again on every bind with the current position and list. The lambdas
        // capture those values, which is why the list and position are passed in.
        holder.btnDetalles(context, i, list);
        holder.btnAgregar(context, i, list, personalVenta, list.get(i).getInventarioVenta());
        holder.compartirArchivo(context, i);
        // The text "null", not a null reference, marks an article with no image. Such a card gets
        // the default drawable.
        url = list.get(i).getImagen().getUrl();
        if (url.equals("null"))
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
        else {
            nombreImagen = list.get(i).getImagen().getNombre();
            // The host, path and file name are joined with no separator added between them.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imageView);
        }
        if(!list.get(i).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            holder.textColor.setVisibility(View.VISIBLE);
            // The inventory list of this article, one entry per color, feeds the nested color
            // adapter.
            listaColores = list.get(i).getInventarioVenta();
            colorCardArticulo = new ColorCardArticulo(listaColores);
            holder.contenedorColores.setAdapter(colorCardArticulo);
            // The grid has one column per inventory entry, so all colors sit in a single row. An
            // article whose inventory is empty gets a grid of 1 column.
            holder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, list.get(i).getInventarioVenta().size())));
        }
        // Reports the full article count to the listener on every bind, not only when the count
        // changes.
        listener.tamanoLista(list.size());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner, not static, so its handlers can reach the adapter fields: articuloDAO, opcion,
     * tipoVenta and the dialog builders.
     */
    public class ArticuloHolder extends RecyclerView.ViewHolder {

        protected RecyclerView contenedorColores;
        protected TextView txtCantidadProducto, txtMarca, txtModelo, txtPrecio,
                btnCompartirWhats, textColor,textCosigna;
        protected TextView txtvPrecioConsignacion;
        protected ImageView imageView;
        protected CardView cardView;
        protected Button botonAgregar;


        public ArticuloHolder(View itemView) {
            super(itemView);
            // Marking the item view as having transient state asks the RecyclerView to keep this
            // view rather than recycle it, which goes with setIsRecyclable(false) in
            // onBindViewHolder.
            itemView.setHasTransientState(true);
            cardView = (CardView) itemView.findViewById(R.id.cardProducto);
            imageView = (ImageView) itemView.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = (TextView) itemView.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = (TextView) itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = (TextView) itemView.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = (TextView) itemView.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = itemView.findViewById(R.id.btnAgregarCarrito);
            btnCompartirWhats = itemView.findViewById(R.id.textViewCompartir);
            contenedorColores = (RecyclerView)itemView.findViewById(R.id.contenedorColores);
            textColor = (TextView)itemView.findViewById(R.id.txtColores);
            textCosigna = (TextView)itemView.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = itemView.findViewById(R.id.cardTxtPrecioConsignacion);
        }

        /**
         * Clicking the card first fetches the article's characteristics. Only a non-empty result
         * opens the details screen. An empty list does nothing, null shows error 5, and a failed
         * query shows the error code the DAO reports.
         */
        public CardView btnDetalles(final Context context, final int position, final List<Articulo> list) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    articuloDAO.caracteristica(context, list.get(position), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                        @Override
                        public void consultaSuccess(List<Caracteristica> listaConsulta) {
                            if (listaConsulta != null) {
                                if (listaConsulta.size() > 0) {
                                    caracteristicas = listaConsulta;
                                    // The card's image view is passed to iniciarActividad together
                                    // with the article and the position.
                                    View sharedView = itemView.findViewById(R.id.cardImagenProducto);
                                    // Under "General" the id slot gets 2. Otherwise it gets the
                                    // user id of the seller this adapter was built for.
                                    if (opcion.equals("General"))
                                        DetallesArticuloActivity.iniciarActividad((Activity) context, position, sharedView, 2, list.get(position), "Ruta");
                                    else
                                        DetallesArticuloActivity.iniciarActividad((Activity) context, position, sharedView, personalVenta.getUsuario().getId(), list.get(position), "Ruta");

                                }
                            } else {
                                alertDialog.crearDialogError(context, 5, Constantes.errorInterno, "").show();
                            }
                        }

                        @Override
                        public void consultaFailed(String mensaje, int error) {
                            alertDialog.crearDialogError(context, error, Constantes.errorComunicacion, "").show();
                        }
                    });
                }
            });
            return cardView;
        }

        /**
         * The share text opens a popup menu. Only the share item is handled, and returning false
         * leaves the menu free to process the click by default.
         */
        public TextView compartirArchivo( final Context context, final int posicion) {
            btnCompartirWhats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu opciones = new PopupMenu(context, btnCompartirWhats);
                    opciones.inflate(R.menu.opcion_compartir);
                    opciones.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menu_item_compartir) {
                                String urlImagen = list.get(posicion).getImagen().getUrl();
                                final String nombreImagenCompartir;
                                // With no image, a placeholder name is still joined into the
                                // address and the load is tried. If Glide cannot load it,
                                // onResourceReady is not called and nothing is saved or shared.
                                if (urlImagen.equals("null"))
                                    nombreImagenCompartir = "No hay Imagen :V";
                                else
                                    nombreImagenCompartir = list.get(posicion).getImagen().getNombre();
                                String urlImagenCompartir = Constantes.HOST + urlImagen + nombreImagenCompartir;
                                // SimpleTarget(300, 300) asks Glide for a bitmap sized to 300 by
                                // 300 pixels. The save and share happen only in the callback,
                                // after the load finishes.
                                Glide.with(context).load(urlImagenCompartir).asBitmap().into(new SimpleTarget<Bitmap>(300, 300) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        guardarImagen(resource, nombreImagenCompartir, posicion);
                                    }
                                });
                            }
                            return false;
                        }
                    });
                    opciones.show();
                }
            });
            return btnCompartirWhats;
        }

/**
 * Chooses which dialog opens first from the category, the consignment price, opcion and tipoV.
 * tipoVenta is set here for every path except the one through dialogoTipoventa.
 */
public Button btnAgregar(final Context context, final int position, final List<Articulo> list, final PersonalVenta venta, final List<InventarioVenta> inventario) {
    botonAgregar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built here and stored in the field because dialogoTipoventa takes no adapter
            // parameter and reads it from the field.
            colorAdapter = new ColorAdapter(inventario, context);
            if (list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
                tipoVenta = "Venta";
                // Chips have a single inventory entry at index 0. Its count was already reduced
                // when amounts were added to the cart, so the quantity dialog shows what is still
                // left to sell.
                dialogoCantidad(context, list, position, 0, inventario).show();
            } else if(list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")){
                // Phones with a consignment price of 400 or more go as a sale under "General", as
                // consignment when tipoV is "Consignacion", and otherwise ask for the type. Below
                // 400, consignment mode shows error 50. For example, 350 with tipoV "Consignacion"
                // shows the error, while 350 in any other mode is sold.
                if(list.get(position).getPrecioConsignacion()>=400){
                    if (opcion.equals("General")) {
                        tipoVenta = "Venta";
                        dialogocolores(context, colorAdapter, inventario, list, position).show();
                    } else if (tipoV.equals("Consignacion")) {
                        tipoVenta = "Consignacion";
                        dialogocolores(context, colorAdapter, inventario, list, position).show();
                    } else
                        dialogoTipoventa(context, list, position, inventario).show();
                }else {
                    if(tipoV.equals("Consignacion")){
                        alertDialog.crearDialogError(context,50,Constantes.errorInterno, "").show();
                    }else {
                        tipoVenta = "Venta";
                        dialogocolores(context, colorAdapter, inventario, list, position).show();
                    }
                }
            }else {
                // Categories other than "Chip" and "Teléfono" are always sold, never consigned,
                // and start at the color list.
                tipoVenta = "Venta";
                dialogocolores(context, colorAdapter, inventario, list, position).show();
            }
        }
    });
    return botonAgregar;
}
    }

    ///********COLORES VENTA*****************
    private AlertDialog dialogocolores(final Context context, final ColorAdapter colorAdapter, final List<InventarioVenta> inventarios, final List<Articulo> lista, final int position) {
        // The dialog rows come from colorAdapter, and the index which is used to look up
        // inventarios, so the adapter rows must follow the same order as that list. The dialog
        // cannot be cancelled from outside; only the Cancel button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_colores);
        builder.setTitle("Colores disponibles");
        builder.setAdapter(colorAdapter, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing a color with a count of 0 rebuilds and shows the color dialog again,
                // then shows error 21 on top of it.
                if (inventarios.get(which).getCantidad() == 0) {
                    dialogocolores(context, colorAdapter, inventarios, lista, position).show();
                    alertDialog.crearDialogError(context, 21, Constantes.errorInterno, "").show();
                } else {
                    // The chosen row index is passed on as the color index into the inventory
                    // list.
                    dialogoCantidad(context, lista, position, which, inventarios).show();
                }
            }
        });
        // Html.fromHtml lets the button label carry its own font color.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    ///********CANTIDAD VENTA*****************
    private AlertDialog dialogoCantidad(final Context context, final List<Articulo> lista, final int position, final int color, final List<InventarioVenta> inventario) {
        // The view is inflated again on each call, so a dialog shown again after an error starts
        // with an empty field. The field views are replaced as well.
        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
        txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        imgAlert.setImageResource(R.drawable.ic_cantidad);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        txtTituloAlert.setText("Ingrese la cantidad");
        // The text shows brand, model and the current count of the chosen color entry.
        txtMensajeAlert.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo() + "\n" + " Cantidad disponible " + String.valueOf(inventario.get(color).getCantidad()));
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only digits and at most 5 characters are accepted, so the largest entry is 99999 and
        // Integer.parseInt cannot overflow.
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        builder.setView(vistaAlert);
        builder.setPositiveButton(android.R.string.ok, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty field or exactly "0" reopens the dialog with error 8 on top.
                        if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {
                            // Asking for more than the color's count reopens the dialog with error
                            // 4. With 3 in stock, entering 5 is refused and entering 3 goes on.
                            if (Integer.parseInt(edtAlert.getText().toString()) > inventario.get(color).getCantidad()) {
                                dialogoCantidad(context, lista, position, color, inventario).show();
                                alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();
                            } else {
                                cantidadVender = Integer.parseInt(edtAlert.getText().toString());
                                // A consignment is added at once at the article's consignment
                                // price. A sale goes on to the price dialog, which reads
                                // cantidadVender.
                                if(tipoVenta.equals("Consignacion")){
                                    // The InventarioVenta arguments are: inventory id, the count
                                    // before this sale, the amount sold, the article, the seller,
                                    // the color, the price and tipoVenta.
                                    listaCarrito.add(new InventarioVenta(inventario.get(color).getId(), inventario.get(color).getCantidad(), cantidadVender, lista.get(position),inventario.get(color).getPersonalVenta(), inventario.get(color).getColor(),lista.get(position).getPrecioConsignacion(),tipoVenta));
                                    // The article's total stock drops by the amount. When it
                                    // reaches 0 the article is removed from the list that was
                                    // passed in.
                                    lista.get(position).setCantidadDisponible(lista.get(position).getCantidadDisponible()-cantidadVender);
                                    if(lista.get(position).getCantidadDisponible()==0)
                                    { lista.remove(position); }
                                    // The color entry's count drops as well. For example, 3 in
                                    // stock minus 3 sold leaves 0 and removes the entry from the
                                    // article's inventory.
                                    inventario.get(color).setCantidad(inventario.get(color).getCantidad() - cantidadVender);
                                    if(inventario.get(color).getCantidad()==0){
                                        inventario.remove(color);
                                    }
                                    // Positions can shift after a removal, so every card is
                                    // redrawn instead of notifying a single item.
                                    notifyDataSetChanged();
                                    toastRuta(context).show();
                                    listener.tamanoLista(lista.size());
                                }else {
                                    dialogoPrecio(context,lista,position,color,inventario).show();
                                }
                            }
                        } else {
                            dialogoCantidad(context, lista, position, color, inventario).show();
                            alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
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

    ///********TIPO DE VENTA*****************
    private AlertDialog dialogoTipoventa(final Context context, final List<Articulo> lista, final int position, final List<InventarioVenta> inventarioVentas) {
        // Reuses the cart dialog layout with the input field hidden. Each of the two choice
        // buttons sets tipoVenta and then opens the color dialog; the neutral button cancels.
        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
        txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        imgAlert.setImageResource(R.drawable.ic_signo_pesos);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        txtTituloAlert.setText("Tipo de venta");
        txtMensajeAlert.setText(lista.get(position).getMarca()+" "+lista.get(position).getModelo());
        edtAlert.setVisibility(View.GONE);
        builder.setView(vistaAlert);
        builder.setPositiveButton(Html.fromHtml("<font color='#03A9F4'>Venta</font>"), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        tipoVenta="Venta";
                        // colorAdapter here is the field set by the Add click that led to this
                        // dialog.
                        dialogocolores(context,colorAdapter,inventarioVentas,lista,position).show();
                    }
                }).setNegativeButton(Html.fromHtml("<font color='#00000'>Consignación</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tipoVenta="Consignacion";
                dialogocolores(context,colorAdapter,inventarioVentas,lista,position).show();
            }
        }).setNeutralButton(Html.fromHtml("<font color='#D32F2F'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return  builder.create();

    }
    ///********PRECIO VENTA*****************
private AlertDialog dialogoPrecio(final Context context, final List<Articulo> lista, final int position, final int color,final List<InventarioVenta> inventario){
    // The view is built fresh on each call, like in dialogoCantidad.
    vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
    txtMensajeAlert = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
    edtAlert =  vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
    txtTituloAlert = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
    imgAlert = vistaAlert.findViewById(R.id.imagenAlert);
    imgAlert.setImageResource(R.drawable.ic_signo_pesos);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    txtTituloAlert.setText("Ingrese el precio");
    builder.setIcon(R.drawable.ic_signo_pesos);
    // Accepts a decimal number, unlike the whole-number quantity field.
    edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    if(tipoVenta.equals("Consignacion")){
        // The field is pre-filled with the minimum allowed price as String.valueOf(double) gives
        // it, so 1500 shows as "1500.0". The cursor is then placed at the end.
        edtAlert.setText(String.valueOf(lista.get(position).getPrecioConsignacion()));
    }else {
        edtAlert.setText(String.valueOf(lista.get(position).getPrecio()));
    }
    edtAlert.setSelection(edtAlert.getText().length());
    builder.setView(vistaAlert);
    builder.setCancelable(false);
    builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // An empty field reopens the dialog with error 8.
            if(edtAlert.getText().length() > 0) {
                double precioComparar;
                // The minimum is the consignment price for a consignment and the list price for a
                // sale.
                if(tipoVenta.equals("Consignacion")){
                    precioComparar = lista.get(position).getPrecioConsignacion();
                }else {
                    precioComparar =lista.get(position).getPrecio();
                }
                double precioIngresado;
                try {
                    // Text that is not a number, such as a lone ".", reopens the dialog with error
                    // 8. This path returns early, after its own dismiss.
                    precioIngresado = Double.parseDouble(edtAlert.getText().toString());
                } catch (NumberFormatException e) {
                    dialogoPrecio(context, lista, position, color, inventario).show();
                    alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                    dialog.dismiss();
                    return;
                }
                // A price below the minimum reopens the dialog with error 9. With a list price of
                // 1500, entering 1400 is refused and 1600 is accepted as the sale price.
                if (precioIngresado < precioComparar) {
                    dialogoPrecio(context, lista, position, color, inventario).show();
                    alertDialog.crearDialogError(context,9,Constantes.errorInterno,"").show();
                } else {
                        precioVender = Double.parseDouble(edtAlert.getText().toString());
                        // Same entry and stock updates as the consignment path in dialogoCantidad,
                        // but with the entered price and the cantidadVender saved by that dialog.
                        listaCarrito.add(new InventarioVenta(inventario.get(color).getId(), inventario.get(color).getCantidad(), cantidadVender, lista.get(position),
                                inventario.get(color).getPersonalVenta(), inventario.get(color).getColor(),precioVender,tipoVenta));
                        lista.get(position).setCantidadDisponible(lista.get(position).getCantidadDisponible()-cantidadVender);
                        if(lista.get(position).getCantidadDisponible()==0)
                        { lista.remove(position); }
                        inventario.get(color).setCantidad(inventario.get(color).getCantidad() - cantidadVender);
                        if(inventario.get(color).getCantidad()==0){
                            inventario.remove(color);
                        }
                        notifyDataSetChanged();
                        toastRuta(context).show();
                        listener.tamanoLista(lista.size());
                }
            }else {
                dialogoPrecio(context, lista, position, color, inventario).show();
                alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
            }
            // Runs after each branch except the parse failure, which already dismissed and
            // returned.
            dialog.dismiss();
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
    ///********TOAST*****************
    public Toast toastRuta(Context context) {
        // Reuses the vistaToast inflated in onCreateViewHolder, so a toast can be shown only after
        // at least one holder was created. The view is centered with a horizontal offset of 1.
        Toast toast = new Toast(context);  //Instancia del Toast construccion del toast
        TextView txtTexto = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        txtTexto.setText("Se agrego correctamente");
        toast.setGravity(Gravity.CENTER, 1, 0); //Define la posicion del toast donde se mostrara
        toast.setDuration(Toast.LENGTH_SHORT);    //Define el tiempo que se mostrará el toast
        toast.setView(vistaToast);
        return toast;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeTypedList(list);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
        dest.writeParcelable(personalVenta, flags);
        dest.writeSerializable(decimalFormat);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public void setFilter(List<Articulo> listaArticulos) {
        // The filtered articles are copied into a new ArrayList, so later removals by the add
        // dialogs change this copy and not the caller's list.
        list = new ArrayList<>();
        list.addAll(listaArticulos);
        notifyDataSetChanged();
    }

    //Metodos para aboir whatsApp y compartir la imagen cargada por glide
    private String guardarImagen(Bitmap imagen, String nombre, int posicion) {
        // The description is reset for each share. The file is named after the image, so sharing
        // the same image again overwrites the earlier file. The method returns imagePath, which
        // keeps its previous value (null the first time) when the folder is missing.
        descripcion = "";
        marcaModelo = "";
        carpetaImagenes = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES) + "/MARQUESADA");
        nombreArchivo = nombre;
        articuloCompartido = posicion;
        // The folder is created only when it is missing.
        if (!carpetaImagenes.exists())                                    //mira si el directorio existe
            existeCarpeta = carpetaImagenes.mkdirs();            //crea un directorio
        if (existeCarpeta) {
            File archivo = new File(carpetaImagenes, nombreArchivo);       // crea el archivo
            imagePath = archivo.getAbsolutePath();
            imagenGuardada = new File(imagePath);
            OutputStream fout = null;
            try {
                fout = new FileOutputStream(archivo);   // abre el archivo para escribir en el
                // PNG is lossless, so the quality value of 100 has no effect. Errors are only
                // printed, and the share still goes ahead.
                imagen.compress(Bitmap.CompressFormat.PNG, 100, fout); // guarda el archivo
                fout.close();
            } catch (Exception e) { // cacha las excepciones
                e.printStackTrace();
            }
            // The media scanner broadcast makes the saved file visible in the gallery.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imagenGuardada);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
            //compartir Imagen por WhatsApp
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            caracteristicasProducto = new ArrayList<>();
            // The share starts only when the characteristics query returns a non-empty list. A
            // null result, an empty list or a failure shares nothing.
            articuloDAO.caracteristica(context, list.get(posicion), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                @Override
                public void consultaSuccess(List<Caracteristica> listaConsulta) {
                    if (listaConsulta != null) {
                        if (listaConsulta.size() > 0) {
                            caracteristicasProducto = listaConsulta;
                            if (caracteristicasProducto.size() > 0) {
                                // The text is brand and model, each wrapped in asterisks on its
                                // own line, followed by one line per characteristic with its name
                                // and description joined directly. Brand A, model B and one
                                // characteristic give "*A*\n*B*\n" plus that line.
                                descripcion = "*" + list.get(posicion).getMarca() + "*\n*" + list.get(posicion).getModelo() + "*" + "\n";
                                for (int i = 0; i < caracteristicasProducto.size(); i++) {
                                    descripcion = descripcion + caracteristicasProducto.get(i).getNombre() + caracteristicasProducto.get(i).getDescripcion() + "\n";
                                }
                            } else {
                                descripcion = "No se encontraron características";
                            }
                            try {
                                Intent intentCompartir = new Intent();
                                intentCompartir.setAction(Intent.ACTION_SEND);
                                intentCompartir.putExtra(Intent.EXTRA_TEXT, descripcion);
                                intentCompartir.setType("text/plain");
                                intentCompartir.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagenGuardada));
                                intentCompartir.setType("image/jpeg");
                                // setPackage limits the intent to one app. If that app is absent,
                                // ActivityNotFoundException leads to a toast and then to its store
                                // page.
                                intentCompartir.setPackage("com.whatsapp");
                                context.startActivity(intentCompartir);
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(context, "No se encontro Whatsapp", Toast.LENGTH_LONG).show();
                                solicitarInstalacionApp();
                            }
                        }
                    }

                }

                @Override
                public void consultaFailed(String mensaje, int error) {

                }
            });
        }
        return imagePath;
    }

    private void solicitarInstalacionApp() {
        try {
            // Tries the market: scheme first. If no app handles it, the catch opens the same store
            // page over https in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.whatsapp"))); //intente abrir la aplicacion directo desde playstore, en caso de no tener Play store u otro error entra al catch
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp"))); //abre la pagina de la tienda en el navegador
        }

    }
}
