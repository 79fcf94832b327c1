/*
 * Shows a list of catalog articles as cards in a RecyclerView and runs the flow that adds an
 * article to a cart shared by every adapter, under a countdown granted by the server. When the
 * cart is empty, pressing a card's add button first asks the server for a sale time and key. Then
 * a chain of dialogs runs (sale type, color, quantity, price), and each one reopens with an error
 * on invalid input. Each confirmed entry goes into the static listaCarrito and lowers the
 * article's and the inventory entry's stock. Static flags, the timer and the key are shared by all
 * instances, and they are reset when the time runs out or a cancellation is confirmed, which also
 * sends the key back to the server. A card click opens the detail screen with the article's
 * features, and the share menu saves the card image to Pictures/CATALOGO and sends it together
 * with a feature text.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DetalleArticuloActivity;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.ContadorVenta;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnTemporizador;
import com.ixdavex.marqapp.Ruta.Fragmentos.ArticuloFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.CarritoFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorCatalogoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

/**
 * Implements ContadorVenta so CarritoFragment and ContenedorCatalogoFragment can reset the
 * countdown; onCreateViewHolder registers it with both. The Parcelable part carries only list,
 * url, nombreImagen, urlCompleta, personalVenta and decimalFormat. Dialogs, the cart and timer
 * state are not carried.
 */
public class ArticuloAdapter extends RecyclerView.Adapter<ArticuloAdapter.ArticuloHolder> implements Parcelable, ContadorVenta {

    /**
     * Public and replaced by setFilter; the sale dialogs also change it in place, lowering
     * cantidadDisponible and removing an article when it reaches zero.
     */
    public List<Articulo> list;  //lista de articulos
    /**
     * Listener set through Temporizador(). It gets the countdown text and a flag for whether the
     * counter should show. The timer, tiempoTerminado, iniciarConteo and CancelarVenta call it
     * without a null check, so it must be set before any sale starts.
     */
    private static OnTemporizador onTemporizador;
    /**
     * Replaced each time temporizador runs. iniciarConteo, tiempoTerminado, CancelarVenta and the
     * error branch of RecibirTiempoContador cancel it. Being static, one countdown serves every
     * adapter instance.
     */
    private static CountDownTimer timer; //obetos de la clase contador, util para iniciar o cancelar el contador de la venta
    /**
     * While true, the next successful time grant (or a first consignment add) starts a countdown;
     * it is set false once one starts and set back to true on expiry, confirmed cancellation or
     * iniciarConteo.
     */
    private static boolean iniciarContador = true;
    /**
     * Gates cancellation: BotonCancelarVenta and CancelarVenta do nothing while this is false, and
     * iniciarConteo only cancels the timer when it is true.
     */
    private static boolean ventaIniciada = false; //Aun no se ha iniciado el conteo
    /**
     * btnAgregar calls AgregarArticulo directly only when this is true. IniciarConteo sets it, and
     * so does a click with a non-empty cart; expiry, cancellation and server errors clear it.
     */
    private static boolean respuestaServidorConteo = false;
    /**
     * Holds whichever step dialog was shown last, so tiempoTerminado can dismiss it when the time
     * runs out mid-dialog.
     */
    private static Dialog dialogoArticulo;
    /**
     * Session key from the server's time response (both the granted and the blocked case).
     * cancelarTiempoVenta sends it back to release that time.
     */
    public static String key;
    /**
     * These view fields are reassigned every time a dialog is built. The OK listeners read
     * edtAlert when clicked, so it must still point to the field of the dialog being confirmed.
     */
    private EditText edtAlert;
    private TextView txtMensajeAlert, txtTituloAlert;
    private RelativeLayout relativeAlert;
    private View vistaAlert, vistaToast;
    private ImageView imgAlert;
    private Context context;
    private double precioVender;
    /**
     * Set by the quantity dialog and read later by dialogoPrecio, so the quantity step must always
     * come before the price step of the same sale.
     */
    private int cantidadVender;
    /**
     * Either "Venta" or "Consignacion". It decides whether the price dialog appears and which
     * minimum price applies; AgregarArticulo and dialogoTipoventa set it.
     */
    private String tipoVenta;
    private List<InventarioVenta> listaColores = new ArrayList<>();
    /**
     * Cart shared by all adapters. An empty cart means the next add must request a sale time, and
     * it lets the Cancel buttons end the sale. It is cleared on expiry and on confirmed
     * cancellation.
     */
    public static List<InventarioVenta> listaCarrito = new ArrayList<>();
    private ColorAdapter colorAdapter;
    private ColorCardArticulo colorCardArticulo;
    /**
     * url, nombreImagen, urlCompleta and urlOferta are overwritten on each bind, so they hold the
     * values of the last row bound; writeToParcel writes those values.
     */
    private String url;
    private String nombreImagen;
    private String urlCompleta;
    private String urlOferta;
    /**
     * Seller whose id jsonContador sends when asking for a sale time, and which
     * RecibirTiempoContador receives.
     */
    private PersonalVenta personalVenta;
    /**
     * progressDialog is rebuilt on each bind; the add button uses it to build dialogoProgreso,
     * which the time-request callbacks dismiss.
     */
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;
    private AlertDialog.Builder alertDialogCantidadArticulos;
    private AlertDialog.Builder alertDialogColor;
    private AlertDialog.Builder alertDialogTipoVenta;
    private AlertDialog.Builder alertDialogPrecio;
    private LayoutInflater layoutInflaterColores;
    /**
     * One shared DAO used for the feature lookup, the sale-time request and the time cancellation.
     */
    ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    /**
     * The date is taken when the adapter is built, so jsonContador sends that day (as yyyy-MM-dd),
     * not the day of the request.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Date date = new Date();
    /**
     * Sale time in minutes. It starts at 1 and is replaced by the server's seconds divided by 60
     * in RecibirTiempoContador.
     */
    private int tiempo = 1;
    //Fragments
    private ArticuloFragment articuloFragment;
    private CarritoFragment carritoFragment;
    private ContenedorCatalogoFragment catalogoFragment;
    //Imagen de WhatsApp
    File carpetaImagenes, imagenGuardada;
    /**
     * Share state. guardarImagen fills these fields, and its feature callback reads imagenGuardada
     * after the request returns.
     */
    String imagePath = null, nombreArchivo;
    int articuloCompartido;
    /**
     * existeCarpeta keeps the result of the last mkdirs call across share actions; it starts true,
     * so an existing folder needs no check.
     */
    boolean existeCarpeta = true, respuesta;
    List<Caracteristica> caracteristicasProducto;
    /**
     * Holds the last feature list fetched by a card click; the same list is passed to the detail
     * screen.
     */
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    String descripcion = "", marcaModelo = "";
    private String promocion = "si"; //imagen de la promoción del artículo, "null" si no tiene

    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * Up to two decimals with grouping, using the default locale's symbols; in an English locale
     * 1234.5 prints as 1,234.5 and 1500.0 as 1,500.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");//Si la cantidad es mayor se agrega decimales
    /**
     * Rebuilds an adapter through the protected Parcel constructor.
     */
    public static final Creator<ArticuloAdapter> CREATOR = new Creator<ArticuloAdapter>() {
        @Override
        public ArticuloAdapter createFromParcel(Parcel in) {
            return new ArticuloAdapter(in);
        }

        @Override
        public ArticuloAdapter[] newArray(int size) {
            return new ArticuloAdapter[size];
        }
    };

    /**
     * Leaves list and personalVenta null; setFilter can supply a list afterwards.
     */
    public ArticuloAdapter() {

    }

    public ArticuloAdapter(List<Articulo> list, PersonalVenta personalVenta) {
        this.list = list;
        this.personalVenta = personalVenta;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other would misread the parcel.
     */
    protected ArticuloAdapter(Parcel in) {//Parcelable
        list = in.createTypedArrayList(Articulo.CREATOR);
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
        personalVenta = (PersonalVenta) in.readParcelable(PersonalVenta.class.getClassLoader());
        decimalFormat = (DecimalFormat) in.readSerializable();

    }

    /**
     * Also captures the parent's context into the field used later by dialogs, toasts and the
     * timer. Each holder creation overwrites that field and registers the adapter with both
     * fragments again.
     */
    @Override
    public ArticuloHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext(); //paso 1 obtenemos el contexto del padre
        LayoutInflater inflater = LayoutInflater.from(context);//paso 2 instanciamos el layoutInflater
        layoutInflaterColores = LayoutInflater.from(context);// instanciamos el layoutInflaterColores apartir del contexto
        View view = inflater.inflate(R.layout.item_card_articulo_catalogo, parent, false);//paso 3 obtenemos la vista de la tarjeta del articulo
        // The toast and alert views are inflated once per holder creation; toastRuta reuses
        // vistaToast.
        vistaToast = inflater.inflate(R.layout.item_toast_ruta, null);
        vistaAlert = inflater.inflate(R.layout.item_alertdialog_carrito, null);
        CarritoFragment.ventasContador(this);
        ContenedorCatalogoFragment.ventasContador(this);
        return new ArticuloHolder(view);//paso 4 se retorna el holder

    }

    //Bind the data (invoked by the layout manager) showing data in the CardView
    @Override
    public void onBindViewHolder(ArticuloHolder holder, final int position) {
        // Fills a card from list.get(position) and attaches listeners that capture this position.
        // Category names "Teléfono" and "Chip" choose the layout: only phones show the consignment
        // price, and chips show no color grid or promotion icon.
        final int tamanoColores;
        // Keeping holders out of the recycling pool means the listeners bound with this position
        // stay with this row's views.
        holder.setIsRecyclable(false);
        holder.textColor.setVisibility(View.GONE);
        progressDialog = new CrearProgressDialog();

        if (!this.list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")) {
            holder.textCosigna.setVisibility(View.GONE);
            holder.txtvPrecioConsignacion.setVisibility(View.GONE);
            // Articles that are neither phones nor chips show the category name on the brand line
            // and "brand model" on the model line; chips show brand and model on separate lines.
            if (!this.list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
                holder.txtMarca.setText(this.list.get(position).getProducto().getCategoriaProducto().getNombre());
                holder.txtModelo.setText(this.list.get(position).getMarca() + " " + this.list.get(position).getModelo());
            } else {
                holder.txtMarca.setText(this.list.get(position).getMarca());
                holder.txtModelo.setText(this.list.get(position).getModelo());
            }

        } else {
            holder.txtvPrecioConsignacion.setText("$" + decimalFormat.format(this.list.get(position).getPrecioConsignacion()));
            holder.txtMarca.setText(this.list.get(position).getMarca());
            holder.txtModelo.setText(this.list.get(position).getModelo());
        }

        // A zero consignment price changes the label and hides the price for any category; for
        // non-phones the label is already hidden above.
        if (this.list.get(position).getPrecioConsignacion() == 0) {
            holder.textCosigna.setText("No disponible en consignación");
            holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        } else {
            holder.txtvPrecioConsignacion.setText("$" + decimalFormat.format(this.list.get(position).getPrecioConsignacion()));
        }
        holder.txtPrecio.setText("$" + decimalFormat.format(this.list.get(position).getPrecio()));
        // Shows the live cantidadDisponible, which the dialogs lower as units go into the cart.
        holder.txtCantidadProducto.setText("Disponibles " + this.list.get(position).getCantidadDisponible());
        // The detail, add and share listeners are wired here on every bind, each with the position
        // and list at this moment.
        holder.btnDetalles(context, position, this.list); //En el diseñoCard mandamos llamar el método btnDetalles

        holder.btnAgregar(context, position, list, personalVenta, this.list.get(position).getInventarioVenta());//Añadir al carrito
        holder.compartirArchivo(context, position);//Compartir Imagenes

        // The server sends the literal string "null" when a row has no image.
        url = this.list.get(position).getImagen().getUrl();
        nombreImagen = this.list.get(position).getImagen().getNombre();


        // Only when both parts are "null" does the row use the default drawable; otherwise the URL
        // is built from whatever was received.
        if (url.equals("null") && nombreImagen.equals("null")) {//si no hay imagen guardada pongamos la imagen por default
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
            promocion = "null";
        } else {
            // The image URL is HOST + folder + file name. The promotion image is taken from the
            // same folder, with promocion as its file name.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            promocion = this.list.get(position).getPromocion();
            urlOferta = Constantes.HOST + url + promocion;
            Glide.with(context).load(urlCompleta).into(holder.imageView);//sino no tiene ninguna imagen NULL en el servidor entonces cargamos la imagen por glide
        }

        // Non-chip rows get a color grid built from the article's inventory entries, one cell per
        // entry.
        if (!this.list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            holder.textColor.setVisibility(View.VISIBLE);
            listaColores = this.list.get(position).getInventarioVenta();
            colorCardArticulo = new ColorCardArticulo(listaColores);
            tamanoColores = this.list.get(position).getInventarioVenta().size();
            holder.contenedorColores.setAdapter(colorCardArticulo);
            // The colour grid has one column per inventory entry, so all colours fit on one row.
            // An article with no inventory entries gets a grid of 1 column.
            holder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, tamanoColores)));
        }

        // Low-stock banner for 5 or fewer units: 1 gives "Queda 1", while 0 or 2 to 5 give "Quedan
        // N"; above 5 the banner keeps its layout visibility.
        if (this.list.get(position).getCantidadDisponible() <= 5) {
            if (this.list.get(position).getCantidadDisponible() == 1) {
                holder.anuncioCantidad.setText("Queda " + this.list.get(position).getCantidadDisponible());
            } else {
                holder.anuncioCantidad.setText("Quedan " + this.list.get(position).getCantidadDisponible());
            }
            holder.anuncioCantidad.setVisibility(View.VISIBLE);
        }

        // promocion holds this row's value when it has an image. A row without an image has it
        // set to "null", so no promotion icon is shown.
        if (!"null".equals(promocion) && !this.list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {//si tiene promocion poner icono de promocion
            // The promotion icon loads from urlOferta, which this same bind built.
            holder.iconoBuenFin.setVisibility(View.VISIBLE);
            Glide.with(context).load(urlOferta).into(holder.iconoBuenFin);

        }else {
            holder.iconoBuenFin.setVisibility(View.GONE);
        }
    }

    //Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the current list, which setFilter replaces and the sale dialogs shrink.
        return list.size();
    }

    /**
     * Called by the fragments through ContadorVenta. It always clears both flags so that the next
     * add asks the server for a new time, and it hides the counter. The timer is stopped only when
     * cancelarVenta is set and a sale is running.
     */
    @Override
    public void iniciarConteo(boolean reiniciarConteo, boolean cancelarVenta) {
        iniciarContador = true;
        respuestaServidorConteo = false;
        onTemporizador.TemporizadorVenta("", false);
        if (cancelarVenta && ventaIniciada) {
            timer.cancel();
            ventaIniciada = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("Venta Cancelada");
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * Sends an add through the right dialogs. Chips always sell as "Venta" from inventory entry 0
     * and go straight to the quantity dialog. Phones with a consignment price of 400 or more first
     * ask for the sale type (450 asks, 399.99 goes straight to colors as "Venta"). All other
     * articles go to the color dialog as "Venta".
     */
    private void AgregarArticulo(final Context context, final int position, final List<Articulo> list, final PersonalVenta personalVenta, final List<InventarioVenta> inventarioVentas) {

        // Rebuilt on every add; dialogoTipoventa reads this field rather than a parameter, so it
        // uses the adapter built here.
        colorAdapter = new ColorAdapter(inventarioVentas, context);

        if (list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {

            tipoVenta = "Venta";

            // Reads inventarioVentas.get(0), so a chip article must have at least one inventory
            // entry.
            if (listaCarrito.size() > 0) {//Si la lista ya contiene un producto entonces debemos actualizar la lista de los colores para poder llamar el método cantidad

                for (int i = 0; i < listaCarrito.size(); i++) {//hagamos un for para recorrer el arreglo y verificar si ya existe el producto
                    // Chip articles sell from the first inventory entry only. Units already in the
                    // cart for the same inventory id were subtracted from it when they were added,
                    // so the quantity dialog shows what is really left. For example, 10 in stock
                    // with 3 in the cart shows 7.
                    if (inventarioVentas.get(0).getId() == listaCarrito.get(i).getId()) {//Si el ID de la lista de "carrito" es igual al id de la lista a vender
                        notifyDataSetChanged();//Actualizamos la lista de colores
                    }
                }
            }

            // Index 0 stands in for the chosen color, since chips skip the color step.
            dialogoArticulo = dialogoCantidad(context, list, position, 0, inventarioVentas);
            dialogoArticulo.show();
        } else {

            if (list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")) {

                if (list.get(position).getPrecioConsignacion() >= 400) {//Si el producto tiene un precio de consignación de 400 o más preguntamos tipo de venta
                    dialogoArticulo = dialogoTipoventa(context, list, position, inventarioVentas);
                    dialogoArticulo.show();
                } else {
                    tipoVenta = "Venta";
                    dialogoArticulo = dialogocolores(context, colorAdapter, inventarioVentas, list, position);
                    dialogoArticulo.show();
                }
            } else {
                tipoVenta = "Venta";
                dialogoArticulo = dialogocolores(context, colorAdapter, inventarioVentas, list, position); //Preguntamos color
                dialogoArticulo.show();
            }

        }
    }

    /**
     * Lists the inventory entries through ColorAdapter. Picking one with zero stock reopens the
     * list and shows error 21; any other pick opens the quantity dialog for that index. The dialog
     * cannot be dismissed by touching outside it.
     */
    private AlertDialog dialogocolores(final Context context, final ColorAdapter colorAdapter, final List<InventarioVenta> t, final List<Articulo> list, final int position) {

        alertDialogColor = new AlertDialog.Builder(context);
        alertDialogColor.setCancelable(false);
        alertDialogColor.setIcon(R.drawable.ic_colores);

        alertDialogColor.setTitle("Colores disponibles");
        alertDialogColor.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is used as an index into t, so ColorAdapter must list the entries in the
                // same order as t.
                if (t.get(which).getCantidad() == 0) {
                    dialogocolores(context, colorAdapter, t, list, position).show();
                    alertDialog.crearDialogError(context, 21, Constantes.errorInterno, "").show();
                } else {
                    dialogoArticulo = dialogoCantidad(context, list, position, which, t);
                    dialogoArticulo.show();
                }
            }
        });

        alertDialogColor.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the whole sale only when nothing is in the cart yet; with items
                // already in the cart it only closes this dialog and the countdown keeps running.
                if (listaCarrito.size() == 0) {
                    CancelarVenta(context);
                }
                dialog.dismiss();
            }
        });
        return alertDialogColor.create();
    }


    /**
     * Asks for a whole quantity for entry colorElegido of t. A valid amount either goes straight
     * to the cart (consignment) or moves on to the price dialog (sale). Invalid amounts reopen
     * this dialog with an error code.
     */
    private AlertDialog dialogoCantidad(final Context context, final List<Articulo> list, final int position, final int colorElegido, final List<InventarioVenta> t) {
        // A fresh view is inflated for each dialog, so every dialog has its own input field.
        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

        txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        imgAlert.setImageResource(R.drawable.ic_cantidad);

        //Preguntar cantidad
        alertDialogCantidadArticulos = new AlertDialog.Builder(context);
        alertDialogCantidadArticulos.setCancelable(false);
        alertDialogCantidadArticulos.setIcon(R.drawable.ic_informacion_toast);

        txtTituloAlert.setText("Ingrese la cantidad");
        // Shows the current stock of the chosen entry, which earlier adds have already lowered.
        txtMensajeAlert.setText(list.get(position).getMarca() + " " + list.get(position).getModelo() + "\n Cantidad disponible " + t.get(colorElegido).getCantidad());

        // Digits only and at most 5 characters, so the largest value, 99999, fits in an int for
        // parseInt.
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        alertDialogCantidadArticulos.setView(vistaAlert);
        alertDialogCantidadArticulos.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An empty field or exactly "0" reopens the dialog with error 8.
                if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {
                    // More than the entry's stock reopens the dialog with error 4; with 3 in
                    // stock, 5 is rejected and 3 is accepted.
                    if (Integer.parseInt(edtAlert.getText().toString()) > t.get(colorElegido).getCantidad()) {
                        dialogoArticulo = dialogoCantidad(context, list, position, colorElegido, t);
                        dialogoArticulo.show();
                        alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();
                    } else {

                        cantidadVender = Integer.parseInt(edtAlert.getText().toString());
                        // A consignment is added right away at the article's consignment price
                        // with no price step; a sale keeps cantidadVender for dialogoPrecio.
                        if (tipoVenta.equals("Consignacion")) {
                            // The cart entry records the entry id, the entry's stock before this
                            // sale, the quantity, the article, the seller, the color, the unit
                            // price and the sale type.
                            listaCarrito.add(new InventarioVenta(t.get(colorElegido).getId(), t.get(colorElegido).getCantidad(), cantidadVender, list.get(position), t.get(colorElegido).getPersonalVenta(), t.get(colorElegido).getColor(), list.get(position).getPrecioConsignacion(), tipoVenta));
                            // Example: 5 available and 5 sold leaves 0, so the article is removed
                            // from the list and its card disappears after the refresh below.
                            list.get(position).setCantidadDisponible(list.get(position).getCantidadDisponible() - cantidadVender);
                            if (list.get(position).getCantidadDisponible() == 0) {
                                list.remove(position);
                            }
                            // An entry that reaches zero is removed from t, so that color is no
                            // longer offered for this article.
                            t.get(colorElegido).setCantidad(t.get(colorElegido).getCantidad() - cantidadVender);
                            if (t.get(colorElegido).getCantidad() == 0) {
                                t.remove(colorElegido);
                            }
                            notifyDataSetChanged();
                            toastRuta(context).show();
                            // Starts the countdown here only if none has been started yet for this
                            // sale.
                            if (iniciarContador) {
                                IniciarConteo();
                                iniciarContador = false;
                                ventaIniciada = true;
                            }
                        } else {
                            dialogoArticulo = dialogoPrecio(context, list, position, colorElegido, t);
                            dialogoArticulo.show();
                        }
                    }
                } else {
                    dialogoArticulo = dialogoCantidad(context, list, position, colorElegido, t);
                    dialogoArticulo.show();
                    alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                }


            }
        });

        alertDialogCantidadArticulos.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listaCarrito.size() == 0) {
                    CancelarVenta(context);
                }

                dialog.dismiss();
            }
        });

        return alertDialogCantidadArticulos.create();

    }

    /**
     * Lets the user pick regular sale or consignment. Both set tipoVenta and open the color dialog
     * with the adapter held in colorAdapter; the neutral button cancels like the other steps. The
     * text field is hidden because nothing is typed.
     */
    private AlertDialog dialogoTipoventa(final Context context, final List<Articulo> list, final int position, final List<InventarioVenta> inventarioVentas) {

        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

        txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        imgAlert.setImageResource(R.drawable.ic_signo_pesos);

        alertDialogTipoVenta = new AlertDialog.Builder(context);
        alertDialogTipoVenta.setCancelable(false);
        alertDialogTipoVenta.setIcon(R.drawable.ic_informacion_toast);

        txtTituloAlert.setText("Tipo de venta");
        txtMensajeAlert.setText(list.get(position).getMarca() + " " + list.get(position).getModelo());
        edtAlert.setVisibility(View.GONE);

        alertDialogTipoVenta.setView(vistaAlert);
        alertDialogTipoVenta.setPositiveButton(Html.fromHtml("<font color='#03A9F4'>Venta</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tipoVenta = "Venta";
                dialogoArticulo = dialogocolores(context, colorAdapter, inventarioVentas, list, position);
                dialogoArticulo.show();
            }
        });

        alertDialogTipoVenta.setNegativeButton(Html.fromHtml("<font color='#00000'>Consignación</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tipoVenta = "Consignacion";
                dialogoArticulo = dialogocolores(context, colorAdapter, inventarioVentas, list, position);
                dialogoArticulo.show();

            }
        });

        alertDialogTipoVenta.setNeutralButton(Html.fromHtml("<font color='#D32F2F'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listaCarrito.size() == 0) {
                    CancelarVenta(context);
                }
                dialog.dismiss();
            }
        });
        return alertDialogTipoVenta.create();
    }

    /**
     * Asks for the unit price after the quantity step. The field starts with the minimum allowed
     * price for the sale type and the cursor at its end. An accepted price adds the cart entry
     * with cantidadVender and lowers stock the same way the consignment path does.
     */
    private AlertDialog dialogoPrecio(final Context context, final List<Articulo> list, final int position, final int colorElegido, final List<InventarioVenta> t) {

        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

        txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        imgAlert.setImageResource(R.drawable.ic_signo_pesos);

        alertDialogPrecio = new AlertDialog.Builder(context);
        txtTituloAlert.setText("Ingrese el precio");
        alertDialogPrecio.setIcon(R.drawable.ic_signo_pesos);
        // Decimal digits are allowed, but the length filter keeps the entry at most 5 characters
        // long.
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        if (tipoVenta.equals("Consignacion")) {
            edtAlert.setText(String.valueOf(list.get(position).getPrecioConsignacion()));
        } else {
            edtAlert.setText(String.valueOf(list.get(position).getPrecio()));
        }
        edtAlert.setSelection(edtAlert.getText().length());
        alertDialogPrecio.setView(vistaAlert);
        alertDialogPrecio.setCancelable(false);
        alertDialogPrecio.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // An empty field or a lone "." reopens the dialog with error 8 instead of reaching
                // Double.parseDouble.
                if (edtAlert.getText().length() > 0 && !edtAlert.getText().toString().equals(".")) {
                    double precioMinimo;
                    // The minimum is the consignment price or the regular price, matching the
                    // value the field started with.
                    if (tipoVenta.equals("Consignacion")) {
                        precioMinimo = list.get(position).getPrecioConsignacion();
                    } else {
                        precioMinimo = list.get(position).getPrecio();
                    }

                    // Example: with a minimum of 250, 200 reopens the dialog with error 9 and 300
                    // is accepted as the unit price.
                    if (Double.parseDouble(edtAlert.getText().toString()) < precioMinimo) {//Verificamos si el precio es menor al minimo
                        dialogoArticulo = dialogoPrecio(context, list, position, colorElegido, t);
                        dialogoArticulo.show();
                        alertDialog.crearDialogError(context, 9, Constantes.errorInterno, "").show();
                    } else {
                        precioVender = Double.parseDouble(edtAlert.getText().toString());
                        // cantidadVender still holds the amount confirmed in the quantity dialog
                        // that opened this one.
                        listaCarrito.add(new InventarioVenta(t.get(colorElegido).getId(), t.get(colorElegido).getCantidad(), cantidadVender, list.get(position), t.get(colorElegido).getPersonalVenta(), t.get(colorElegido).getColor(), precioVender, tipoVenta));
                        list.get(position).setCantidadDisponible(list.get(position).getCantidadDisponible() - cantidadVender);
                        if (list.get(position).getCantidadDisponible() == 0) {
                            list.remove(position);
                        }
                        t.get(colorElegido).setCantidad(t.get(colorElegido).getCantidad() - cantidadVender);
                        if (t.get(colorElegido).getCantidad() == 0) {
                            t.remove(colorElegido);
                        }
                        notifyDataSetChanged();
                        toastRuta(context).show();
                    }

                } else {
                    dialogoArticulo = dialogoPrecio(context, list, position, colorElegido, t);
                    dialogoArticulo.show();
                    alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                }

                // Dismisses only after handling, so a reopened copy of this dialog may already be
                // showing.
                dialog.dismiss();
            }
        });
        alertDialogPrecio.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listaCarrito.size() == 0) {
                    CancelarVenta(context);
                }
                dialog.dismiss();
            }
        });
        return alertDialogPrecio.create();

    }


    /**
     * Builds a centered short toast on the vistaToast view inflated in onCreateViewHolder; the
     * caller shows it.
     */
    public Toast toastRuta(final Context context) {
        Toast toast = new Toast(context);
        TextView textView = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        textView.setText("Se agrego correctamente");
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor: list, url, nombreImagen, urlCompleta,
     * personalVenta, then decimalFormat.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
        dest.writeParcelable(personalVenta, flags);
        dest.writeSerializable(decimalFormat);
    }

    /**
     * Looks up the card's views once; onBindViewHolder fills them and calls btnDetalles,
     * btnAgregar and compartirArchivo to attach that row's listeners.
     */
    public class ArticuloHolder extends RecyclerView.ViewHolder {
        protected TextView txtCantidadProducto, txtMarca, txtModelo, txtPrecio, btnCompartirWhats, textColor, textCosigna, txtvPrecioConsignacion, anuncioCantidad;

        protected Button botonAgregar;
        protected CardView cardView;
        protected ImageView imageView, iconoBuenFin;
        protected RecyclerView contenedorColores;

        public ArticuloHolder(View itemView) { //constructor de la clase ViewHolder
            super(itemView);

            // Marking the item view as having transient state, together with
            // setIsRecyclable(false), keeps each card's view from being reused for another row.
            itemView.setHasTransientState(true);
            cardView = (CardView) itemView.findViewById(R.id.cardProducto);
            imageView = (ImageView) itemView.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = (TextView) itemView.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = (TextView) itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = (TextView) itemView.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = (TextView) itemView.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = (Button) itemView.findViewById(R.id.btnAgregarCarrito);
            btnCompartirWhats = (TextView) itemView.findViewById(R.id.textViewCompartir);
            contenedorColores = (RecyclerView) itemView.findViewById(R.id.contenedorColores);
            textColor = (TextView) itemView.findViewById(R.id.txtColores);
            textCosigna = (TextView) itemView.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = (TextView) itemView.findViewById(R.id.cardTxtPrecioConsignacion);
            anuncioCantidad = (TextView) itemView.findViewById(R.id.anuncioCantidad);
            iconoBuenFin = (ImageView) itemView.findViewById(R.id.iconoBuenFin);
        }

        /**
         * A card click asks the server for the article's features. At least one feature opens
         * DetalleArticuloActivity; a null list (no server answer) shows error 5; an empty list
         * does nothing. The context is cast to Activity, so it must be one.
         */
        public CardView btnDetalles(final Context context, final int position, final List<Articulo> list) {//Evento detalles
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    articuloDAO.caracteristica(context, list.get(position), new DAO.OnResultadoListaConsulta<Caracteristica>() {//Solicitar caracteristica
                        @Override
                        public void consultaSuccess(List<Caracteristica> caracteristicaList) {
                            if (caracteristicaList != null) {//si respondio el servidor
                                if (caracteristicaList.size() > 0) {//Si tiene por lo menos una caracteristica
                                    caracteristicas = caracteristicaList;
                                    View view = itemView.findViewById(R.id.cardImagenProducto);
                                    // Passes the card's image view together with the position, the
                                    // article's inventory entries and the features.
                                    DetalleArticuloActivity.iniciarActividad((Activity) context, position, view, list.get(position).getInventarioVenta(), caracteristicas);

                                }
                            } else {//No se pudo conectar con el servidor
                                alertDialog.crearDialogError(context, 5, Constantes.errorInterno, "").show();
                            }
                        }

                        @Override
                        public void consultaFailed(String message, int errorCode) {//Cuando falla
                            // Transport failures show the DAO's error code with the communication
                            // error text.
                            alertDialog.crearDialogError(context, errorCode, Constantes.errorComunicacion, "").show();
                        }
                    });
                }
            });
            return cardView;
        }


        /**
         * The share button opens a popup menu. The share item loads the card image as a 300x300
         * bitmap with Glide and hands it to guardarImagen, which saves and sends it.
         */
        public TextView compartirArchivo(final Context context, final int posicion) {
            btnCompartirWhats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, btnCompartirWhats);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.opcion_compartir, popup.getMenu());
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menu_item_compartir) {//si selecciona compartir
                                final int posicion2 = posicion;
                                String url = list.get(posicion).getImagen().getUrl();
                                final String nombreImagen;
                                // With no image folder, a fixed placeholder is used as the file
                                // name, so the URL and the saved file still get a name.
                                if (url.equals("null")) {
                                    nombreImagen = "No hay Imagen :V";
                                } else {
                                    nombreImagen = list.get(posicion).getImagen().getNombre();
                                }

                                String urlImagen = Constantes.HOST + url + nombreImagen;
                                // onResourceReady runs only when the bitmap loads; if the load
                                // fails, SimpleTarget does nothing and no share happens.
                                Glide.with(context)
                                        .load(urlImagen)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(300, 300) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                String nombre = nombreImagen;
                                                guardarImagen(resource, nombre, posicion2);//guardar imagen y luego si se guardo en la memoria se comparte
                                            }
                                        });
                            }
                            // Returning false reports that the menu click was not consumed.
                            return false;
                        }
                    });
                    popup.show();//showing popup menu
                }

            });
            return btnCompartirWhats;
        }

        /**
         * Shows a progress dialog and branches on the cart. With an empty cart it requests a sale
         * time, and the server callback performs the add. With items already in the cart it closes
         * the progress dialog, marks the sale as running and adds at once.
         */
        public Button btnAgregar(final Context context, final int posicion, final List<Articulo> list, final PersonalVenta personalVenta, final List<InventarioVenta> inventarioVentas) {
            botonAgregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogoProgreso = progressDialog.CargarProgressDialog(context);
                    dialogoProgreso.show();
                    if (listaCarrito.size() == 0) {//pedimos el tiempo apenas se agrega el primer articulo
                        RecibirTiempoContador(context, posicion, list, personalVenta, inventarioVentas);
                    } else {//darle oportunidad de agregar artículos
                        dialogoProgreso.dismiss();
                        // A non-empty cart means the countdown already runs, so these flags let
                        // AgregarArticulo proceed without a new server request.
                        respuestaServidorConteo = true;
                        iniciarContador = false;
                        ventaIniciada = true;
                    }

                    // After a non-empty-cart click the flag was just set, so the add happens here;
                    // the empty-cart path also adds from RecibirTiempoContador.
                    if (respuestaServidorConteo) {
                        AgregarArticulo(context, posicion, list, personalVenta, inventarioVentas);
                    }
                }
            });
            return botonAgregar;
        }


    }

    /**
     * Copies the filtered articles into a new list, so later stock changes by the dialogs touch
     * this copy, not the caller's list.
     */
    public void setFilter(final List<Articulo> listaFiltrada) {
        list = new ArrayList<>();
        list.addAll(listaFiltrada);
        notifyDataSetChanged();
    }


    /**
     * Saves the bitmap as a PNG in Pictures/CATALOGO under the given name, asks the media scanner
     * to index it, and fetches the article's features. The text and image are sent only when the
     * feature list is non-empty. It returns the saved file's path, or the previous path if the
     * folder could not be created.
     */
    private String guardarImagen(Bitmap bitmap, String nombreImagen, final int posicionCompartir) {
        descripcion = "";
        marcaModelo = "";
        carpetaImagenes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/CATALOGO");
        nombreArchivo = nombreImagen;
        articuloCompartido = posicionCompartir;
        //preparemos para compartir
        if (!carpetaImagenes.exists()) {
            // mkdirs returns false when it cannot create the folder; then nothing is written and
            // no share happens.
            existeCarpeta = carpetaImagenes.mkdirs();
        }
        if (existeCarpeta) {
            File file = new File(carpetaImagenes, nombreArchivo);
            imagePath = file.getAbsolutePath();
            imagenGuardada = new File(imagePath);

            OutputStream fOut = null;
            try {
                // Write errors are only printed, so a failed save still continues to the media
                // scan and the share.
                fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The scan broadcast makes the saved image visible to gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imagenGuardada);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            caracteristicasProducto = new ArrayList<>();
            // The text and image are sent only from this callback; a failed request or an empty
            // feature list leaves the image saved but unshared.
            articuloDAO.caracteristica(context, list.get(posicionCompartir), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                @Override
                public void consultaSuccess(List<Caracteristica> caracteristicaList) {
                    if (caracteristicaList != null) {
                        if (caracteristicaList.size() > 0) {
                            caracteristicasProducto = caracteristicaList;
                            if (caracteristicasProducto.size() > 0) {
                                // Text format: brand and model wrapped in asterisks on their own
                                // lines, then one line per feature with name and description
                                // joined with no separator, e.g. "Pantalla" and "6 pulgadas" give
                                // "Pantalla6 pulgadas".
                                descripcion = "*" + list.get(posicionCompartir).getMarca() + "*\n*" + list.get(posicionCompartir).getModelo() + "*\n";
                                for (int i = 0; i < caracteristicasProducto.size(); i++) {
                                    descripcion += caracteristicasProducto.get(i).getNombre() + caracteristicasProducto.get(i).getDescripcion() + "\n";
                                }
                            } else {
                                descripcion = "No se encontraron características";
                            }
                            try {
                                Intent whatsappIntent = new Intent();
                                whatsappIntent.setAction(Intent.ACTION_SEND);
                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, descripcion);
                                //Datos de las características solicitadas previamente para compartir

                                //Imagen
                                whatsappIntent.setType("text/plain");
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagenGuardada));
                                // setType replaces the earlier "text/plain", so the intent goes
                                // out as image/jpeg carrying both the text extra and the image
                                // stream.
                                whatsappIntent.setType("image/jpeg");

                                // Limited to one messaging app's package; if it is not installed,
                                // startActivity throws ActivityNotFoundException.
                                whatsappIntent.setPackage("com.whatsapp");
                                context.startActivity(whatsappIntent);
                            } catch (ActivityNotFoundException e) {
                                // When the app is missing, the user is told so and sent to its
                                // store page.
                                Toast.makeText(context, "No se encontro Whatsapp", Toast.LENGTH_LONG).show();
                                solicitarInstalacionApp();
                            }
                        }
                    } else {
                        descripcion = "No se encontraron características";
                    }
                }

                @Override
                public void consultaFailed(String message, int errorCode) {
                }
            });

        }
        // The path comes back before the feature request answers; the share itself happens later
        // in the callback.
        return imagePath;
    }

    /**
     * Tries the store's own URI scheme first and falls back to the web store page when no app
     * handles it. It uses the context field captured in onCreateViewHolder.
     */
    private void solicitarInstalacionApp() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.whatsapp")));
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp")));
        }
    }

    /**
     * Starts the countdown for tiempo minutes, reminds the user of the limit, and marks the server
     * time as granted so later adds go straight to AgregarArticulo.
     */
    public void IniciarConteo() {
        new SimpleDateFormat("yyyy MM dd HH:mm:ss:sss").format(new Date());
        temporizador(tiempo);
        Toast.makeText(context, "Le recordamos que cuenta con " + tiempo + " minutos para completar su venta", Toast.LENGTH_SHORT).show();
        respuestaServidorConteo = true;
        respuesta = true;

    }

    /**
     * Builds the time request body, a one-element array {"personalventa_id": seller id, "fecha":
     * yyyy-MM-dd}; for seller 7 the object holds personalventa_id 7. It requires personalVenta to
     * be set.
     */
    public String jsonContador() {
        JSONArray jsonArray = new JSONArray();
        int ventaerId = personalVenta.getId();
        String fecha = dateFormat.format(date);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personalventa_id", ventaerId);
            jsonObject.put("fecha", fecha);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonArray.toString();
        return json;
    }

    /**
     * Sends jsonContador to the server and acts on "response". 1 grants a time and a key: the add
     * proceeds and the countdown starts. 2 means the inventory is blocked by an existing key and
     * offers to restart. Any other value shows the server message and stops a running countdown.
     */
    private void RecibirTiempoContador(final Context context, final int position, final List<Articulo> list, final PersonalVenta personalVenta, final List<InventarioVenta> inventarioVentas) {
        String json = jsonContador();
        articuloDAO.recibirTiempoStock(context, json, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject jsonObject) {
                dialogoProgreso.dismiss();
                // Closes the progress dialog shown by the add button before any branch, including
                // failures.
                if (jsonObject != null) {
                    try {
                        int response = jsonObject.getInt("response");

                        if (response == 1) {//Se puede escanear
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                int segundos = data.getInt("tiempo");
                                // Integer division: 300 seconds give 5 minutes and 90 give 1;
                                // anything below 60 gives 0, and the countdown then finishes at
                                // once.
                                tiempo = segundos / 60;//convertimos a minutos para el temporizador
                                key = data.getString("key");
                                // AgregarArticulo only shows the first dialog, so the countdown
                                // starts while that dialog is still open.
                                if (iniciarContador) {
                                    AgregarArticulo(context, position, list, personalVenta, inventarioVentas);
                                    IniciarConteo();//inventario desbloqueado
                                    iniciarContador = false;
                                    ventaIniciada = true; //se puede cancelar la venta
                                }
                            }

                        } else if (response == 2) {//inventario bloqueado
                            // Keeps the blocked key so the confirmation dialog can release it
                            // before asking again.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                key = data.getString("key");
                                dialogoInventarioBloqueado(context, position, list, inventarioVentas, key).show();
                            }
                        } else {
                            jsonObject.getInt("response");
                            String message = jsonObject.getString("message");
                            alertDialog.crearDialogError(context, 64, Constantes.errorInterno, message).show();
                            // Stops a countdown that is already running; respuestaServidorConteo
                            // is cleared so the next click asks the server again.
                            if (!iniciarContador) {
                                timer.cancel();
                                iniciarContador = false;
                                ventaIniciada = true;
                            }
                            respuestaServidorConteo = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(context, 64, Constantes.errorInterno, "").show();
                    }
                } else {
                    // A null response also shows error 64.
                    alertDialog.crearDialogError(context, 64, Constantes.errorInterno, "").show();

                }
            }

            @Override
            public void consultaFailed(String message, int errorCode) {
                // Failed request: closes the progress dialog and shows the DAO's error code; no
                // flags change.
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(context, errorCode, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Counts down tiempo minutes, ticking every 100 ms, and pushes each m:ss value to
     * onTemporizador; when it finishes it calls tiempoTerminado.
     */
    private void temporizador(final int tiempo) {
        timer = new CountDownTimer(tiempo * 60000, 100) {
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives 2 minutes and 125 - 120 = 5 seconds, shown as
                // "2:05".
                String contador = (String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                onTemporizador.TemporizadorVenta(contador, true);

            }

            public void onFinish() {
                tiempoTerminado();

            }
        };
        timer.start();

    }

    /**
     * Runs when the countdown ends. It resets all sale flags, empties the cart, hides the counter
     * and closes any open step dialog, then tells the server to release the key. The expiry dialog
     * appears only when the server answers "1".
     */
    private void tiempoTerminado() { //El tiempo ha terminado para completar la venta
        iniciarContador = true; //reiniciamos el conteo para volver a iniciar
        respuestaServidorConteo = false;
        ventaIniciada = false;
        timer.cancel();
        // Only the cart is cleared; the stock already subtracted from list and the inventory
        // entries stays as it is.
        listaCarrito.clear();
        onTemporizador.TemporizadorVenta("", false);
        if (dialogoArticulo != null) {
            dialogoArticulo.dismiss();
        }
        articuloDAO.cancelarTiempoVenta(context, key, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String json) {
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String respuesta = jsonObject.getString("response");
                        // getString also returns a numeric 1 as "1", since org.json converts
                        // numbers to text.
                        if (respuesta.equals("1")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setTitle("El tiempo de venta ha expirado");
                            builder.setIcon(R.drawable.ic_timer_off);
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        } else {
                            Toast.makeText(context, "Error al cancelar el tiempo", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Error al cancelar el tiempo", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void consultaFailed(String message, int errorCode) {

            }
        });
    }

    /**
     * Static setter for the countdown listener shared by every adapter instance.
     */
    public static void Temporizador(OnTemporizador listener) {
        onTemporizador = listener;
    }

    /**
     * Asks for confirmation only while a sale is running; otherwise nothing happens.
     */
    public void BotonCancelarVenta(Context context) {
        if (ventaIniciada) {
            dialogoCancelarVentas(context).show();
        }
    }

    /**
     * Confirmation dialog with a warning background. "Si" runs CancelarVenta; "No" just closes,
     * because AlertDialog buttons dismiss the dialog on their own.
     */
    private AlertDialog dialogoCancelarVentas(final Context context) {//Cancelar Venta
        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));
        txtTituloAlert.setText("Confirmación");
        txtMensajeAlert.setText("¿Desea Cancelar la venta?");
        edtAlert.setVisibility(View.GONE);
        imgAlert.setImageResource(R.drawable.ic_cancelar_venta);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(vistaAlert);


        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CancelarVenta(context);
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>No</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Offered when the server reports a blocked inventory. Here listaCarrito is the article's
     * inventory list passed through, not the static cart field it shadows, and key is the blocked
     * key.
     */
    private AlertDialog dialogoInventarioBloqueado(final Context context, final int position, final List<Articulo> listaArticulos, final List<InventarioVenta> listaCarrito, final String key) {//Reiniciar conteo con inventario bloqueado
        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));
        txtTituloAlert.setText("El inventario ya se encuentra bloqueado");
        txtMensajeAlert.setText("¿Desea volver a iniciar el conteo?");
        edtAlert.setVisibility(View.GONE);
        imgAlert.setImageResource(R.drawable.ic_cancelar_venta);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(vistaAlert);

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Releases the blocked key, then requests a fresh time, which on success adds the
                // article and starts the countdown.
                CancelarVentaInventarioBloqueado(context, position, listaArticulos, listaCarrito, key);
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>No</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Asks the server to release the sale key, only while a sale is running. The local state
     * (flags, cart, timer, counter) is reset only when the server answers "1"; any other outcome
     * shows a message and the sale keeps running.
     */
    public void CancelarVenta(final Context context) {
        if (ventaIniciada) {
            final Context contextoCancelar = context;
            // contextoCancelar keeps the caller's context for the failure dialog, separate from
            // the adapter's context field.
            articuloDAO.cancelarTiempoVenta(context, key, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String json) {
                    if (json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String respuesta = jsonObject.getString("response");
                            if (respuesta.equals("1")) {
                                iniciarContador = true; //reiniciamos el conteo para volver a iniciar
                                ventaIniciada = false;
                                respuestaServidorConteo = false;
                                listaCarrito.clear();
                                timer.cancel();
                                onTemporizador.TemporizadorVenta("", false);
                            } else {
                                Toast.makeText(context, "Error al cancelar el tiempo", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error al cancelar el tiempo", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Error al cancelar el tiempo", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void consultaFailed(String message, int errorCode) {
                    alertDialog.crearDialogError(contextoCancelar, errorCode, Constantes.errorComunicacion, "").show();
                }
            });
        }
    }

    /**
     * Releases the given blocked key and, once the server answers "1", calls RecibirTiempoContador
     * again for the same article. The seller sent with that request is the adapter's personalVenta
     * field.
     */
    public void CancelarVentaInventarioBloqueado(final Context context, final int position, final List<Articulo> listaArticulos, final List<InventarioVenta> listaCarrito, String key) {
        articuloDAO.cancelarTiempoVenta(context, key, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String json) {
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String respuesta = jsonObject.getString("response");
                        if (respuesta.equals("1")) {
                            // A fresh time request; its response 1 branch adds the article and
                            // starts the countdown if none is running.
                            RecibirTiempoContador(context, position, listaArticulos, personalVenta, listaCarrito);
                        } else {
                            Toast.makeText(context, "Error al cancelar el tiempo", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error al cancelar el tiempo", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Error al cancelar el tiempo", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void consultaFailed(String message, int errorCode) {
                alertDialog.crearDialogError(context, errorCode, Constantes.errorComunicacion, "").show();
            }
        });
    }

}
