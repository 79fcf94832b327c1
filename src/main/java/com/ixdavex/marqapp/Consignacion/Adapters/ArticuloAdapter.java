/*
 * Shows consignment articles as cards in a RecyclerView. onBindViewHolder fills each card with
 * brand, model, formatted price, stock, a color strip and an image that Glide loads from
 * Constantes.HOST plus the article's path and name. Each bind also sets three card actions through
 * the holder. Tapping the card fetches the article's features through ArticuloDAO and opens the
 * details screen. The add button leads from a color dialog to a quantity dialog, which appends to
 * the static listaCarrito and lowers stock in the bound lists. The share menu saves the image to
 * the public pictures folder, fetches the features and sends text plus file to a messaging app.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.ixdavex.marqapp.Ruta.Adapters.ColorAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.ColorCardArticulo;
import com.ixdavex.marqapp.Ruta.DetallesArticuloActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

/**
 * Implements Parcelable, so the adapter, its list and its share state can be written to a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
public class ArticuloAdapter extends RecyclerView.Adapter<ArticuloAdapter.ArticuloHolder> implements  Parcelable {

    /**
     * Articles behind the cards. The same list object reaches the holder actions, which lower
     * counts and remove sold-out entries from it directly.
     */
    private List<Articulo> list;
    private String url;
    /**
     * One DAO instance serves both feature queries: the one from the card tap and the one from the
     * share flow.
     */
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    /**
     * Reassigned on every bind to the bound article's inventory list, so it holds whichever
     * article was bound last; the add button keeps the list it was handed at bind time.
     */
    private List<InventarioVenta> listaColores = new ArrayList<>();
    private Context context;
    private View vistaToast;
    private View vistaAlert;
    private ColorAdapter colorAdapter;
    /**
     * Optional grouping and up to two decimals, with trailing zeros dropped. In a locale with
     * comma grouping, 1234.5 shows as 1,234.5 and 1200.00 as 1,200.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private TextView txtMensajeAlert, txtTituloAlert;
    private EditText edtAlert;
    private ImageView imgAlert;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private ColorCardArticulo colorCardArticulo;
    private PersonalVenta personalVenta;
    /**
     * Cart entries added by the quantity dialog. The list is static, so it outlives this adapter
     * and is shared by every instance.
     */
    public static List<InventarioVenta> listaCarrito = new ArrayList<>();
    /**
     * Features of the article last opened by a card tap, stored here just before the details
     * screen is started.
     */
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    private String nombreImagen;
    private String urlCompleta;
    /**
     * Features fetched for the share text; reset to an empty list at the start of each share
     * request.
     */
    List<Caracteristica> caracteristicasProducto;

    /**
     * Absolute path of the last saved share image; null until a save happens.
     */
    String imagePath = null;
    File carpetaImagenes, imagenGuardada;
    String nombreArchivo;
    int articuloCompartido;
    /**
     * Starts true and is updated only when the pictures folder has to be created, taking the
     * result of mkdirs.
     */
    boolean existeCarpeta = true;
    String descripcion = "", marcaModelo = "";

    /**
     * Keeps the caller's list by reference, so changes made by the quantity dialog are visible to
     * the caller too.
     */
    public ArticuloAdapter(List<Articulo> list, PersonalVenta personalVenta) {
        this.list = list;
        this.personalVenta = personalVenta;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later read. Context and views are not parcelled; context is set again by the next
     * onCreateViewHolder.
     */
    protected ArticuloAdapter(Parcel in) {
        list = in.createTypedArrayList(Articulo.CREATOR);
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
        listaColores = in.createTypedArrayList(InventarioVenta.CREATOR);
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
        caracteristicasProducto = in.createTypedArrayList(Caracteristica.CREATOR);
        imagePath = in.readString();
        nombreArchivo = in.readString();
        // The boolean travels as one byte, with any nonzero value meaning true.
        existeCarpeta = in.readByte() != 0;
        descripcion = in.readString();
        marcaModelo = in.readString();
        articuloCompartido = in.readInt();
    }

    @Override
    public ArticuloHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        // Kept in a field because the holder's dialogs, file save, broadcast and intents all use
        // it later.
        context = parent.getContext();
        LayoutInflater inflaterCard = LayoutInflater.from(context);
        LayoutInflater inflaterToast = LayoutInflater.from(context);
        LayoutInflater inflaterAlert = LayoutInflater.from(context);
        View view = inflaterCard.inflate(R.layout.item_card_articulo_catalogo, parent, false);
        // Inflated without a parent because it becomes a toast's view. Each new holder replaces
        // the shared field, so toasts use the view inflated last.
        vistaToast = inflaterToast.inflate(R.layout.item_toast_ruta, null);
        vistaAlert = inflaterAlert.inflate(R.layout.item_alertdialog_carrito, null);
        return new ArticuloAdapter.ArticuloHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticuloHolder holder, final int position) {
        // Holders are taken out of reuse, so each card keeps the listeners and visibility set for
        // its own position.
        holder.setIsRecyclable(false);
        // Both consignment labels start hidden on every bind.
        holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        holder.textCosigna.setVisibility(View.GONE);
        holder.txtMarca.setText( list.get(position).getMarca());
        holder.txtModelo.setText( list.get(position).getModelo());
        holder.txtPrecio.setText("$" + decimalFormat.format(list.get(position).getPrecioConsignacion()));
        holder.txtCantidadProducto.setText("Disponibles " + list.get(position).getCantidadDisponible());

        holder.textColor.setVisibility(View.VISIBLE);
        // The article's inventory list feeds the color strip and is also passed to the add button
        // below.
        listaColores = list.get(position).getInventarioVenta();
        colorCardArticulo = new ColorCardArticulo(listaColores);
        holder.contenedorColores.setAdapter(colorCardArticulo);
        // One grid column per color entry; an article with an empty inventory list still gets one
        // column, since GridLayoutManager rejects a span count of zero.
        holder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, list.get(position).getInventarioVenta().size())));

        // A consignment price of zero marks the article as unavailable for consignment; any other
        // price is formatted into the consignment label.
        if (list.get(position).getPrecioConsignacion() == 0)   {
            holder.textCosigna.setText("No disponible en consignación");
            holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        } else {
            holder.txtvPrecioConsignacion.setText("$" + decimalFormat.format(list.get(position).getPrecioConsignacion()));
        }

        // An image URL equal to the text "null" means the article has no image, so a bundled
        // default drawable is used. Otherwise the full URL is Constantes.HOST, then the path, then
        // the file name, and Glide loads it asynchronously.
        url = list.get(position).getImagen().getUrl();
        if (url.equals("null")) {
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else{
            nombreImagen = list.get(position).getImagen().getNombre();
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context)
                    .load(urlCompleta)
                    .into(holder.imageView);
        }

        // Five or fewer units show a stock notice, singular for exactly one. For example, 1 gives
        // "Queda: 1", 4 gives "Quedan: 4" and 0 gives "Quedan: 0".
        if (list.get(position).getCantidadDisponible() <= 5) {
            if (list.get(position).getCantidadDisponible() == 1) {
                holder.anuncioCantidad.setText("Queda: " + list.get(position).getCantidadDisponible());
            } else {
                holder.anuncioCantidad.setText("Quedan: " + list.get(position).getCantidadDisponible());
            }
            holder.anuncioCantidad.setVisibility(View.VISIBLE);
        }

        // Each listener captures this position and the current list references.
        holder.btnDetalles(context, position, list);
        holder.btnAgregar(context, position, list, listaColores);
        holder.compartirArchivo(context, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the Parcel constructor reads back.
        dest.writeTypedList(list);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
        dest.writeTypedList(listaColores);
        dest.writeParcelable(personalVenta, flags);
        dest.writeTypedList(caracteristicasProducto);
        dest.writeString(imagePath);
        dest.writeString(nombreArchivo);
        dest.writeByte((byte) (existeCarpeta ? 1 : 0));
        dest.writeString(descripcion);
        dest.writeString(marcaModelo);
        dest.writeInt(articuloCompartido);
    }

    /**
     * Required by the Parcelable contract to rebuild adapters, and arrays of them, from a parcel.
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
     * Holds one card's views and installs its actions. As an inner class it reads and writes the
     * adapter's fields, including context, list and the share state.
     */
    public class ArticuloHolder extends RecyclerView.ViewHolder {

        protected CardView cardView;
        protected ImageView imageView;
        protected TextView txtCantidadProducto, txtMarca, txtModelo, txtPrecio, anuncioCantidad;
        protected Button botonAgregar;
        protected TextView btnCompartirWhats;
        protected RecyclerView contenedorColores;
        protected TextView textColor, textCosigna, txtvPrecioConsignacion;

        public ArticuloHolder(View itemView) {
            super(itemView);
            // Marks the card as holding transient state; along with setIsRecyclable(false) at
            // bind, this keeps the holder out of reuse.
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
        }

        /**
         * The card tap queries the article's features. Only a non-empty result starts the details
         * screen, with the position, the card image, the seller's user id, the article and the tag
         * "RutaConsignacion". A null result shows an internal error with code 5, a failed query
         * shows a communication error with the returned code, and an empty list does nothing.
         */
        public CardView btnDetalles(final Context context, final int posicion, final List<Articulo> lista){
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    articuloDAO.caracteristica(context, lista.get(posicion), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                        @Override
                        public void consultaSuccess(List<Caracteristica> resultado) {
                            if (resultado != null) {
                                if (resultado.size() > 0) {
                                    caracteristicas = resultado;
                                    DetallesArticuloActivity.iniciarActividad((Activity) context, posicion, imageView, personalVenta.getUsuario().getId(), lista.get(posicion), "RutaConsignacion");
                                }
                            } else {
                                alertDialog.crearDialogError(context, 5, Constantes.errorInterno,"").show();
                            }
                        }
                        @Override
                        public void consultaFailed(String mensaje, int code) {
                            alertDialog.crearDialogError(context, code, Constantes.errorComunicacion,"").show();
                        }
                    });
                }
            });
            return cardView;
        }

        /**
         * Opens a popup menu on the share label, and only the share item does anything. Building
         * the URL and loading the bitmap happen on each click.
         */
        public TextView compartirArchivo (final Context context, final int posicion) {
            btnCompartirWhats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, btnCompartirWhats);
                    popup.inflate(R.menu.opcion_compartir);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_item_compartir:
                                    // With no image, the text "No hay Imagen" becomes both the
                                    // saved file name and part of the requested URL.
                                    String img = list.get(posicion).getImagen().getUrl();
                                    String nombreImagen;
                                    if (img.equals("null")) {
                                        nombreImagen = "No hay Imagen";
                                    } else {
                                        nombreImagen = list.get(posicion).getImagen().getNombre();
                                    }
                                    String nombreImagenCompartir = nombreImagen;
                                    String urlCompleta = Constantes.HOST + img + nombreImagen;
                                    // Loads the image as a 300 by 300 bitmap. guardarImagen runs
                                    // only from onResourceReady, so a failed load saves and shares
                                    // nothing.
                                    Glide.with(context).load(urlCompleta).asBitmap().into(new SimpleTarget<Bitmap>(300,300) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            guardarImagen(resource,nombreImagenCompartir,posicion);
                                        }
                                    });
                                    break;
                            }
                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    popup.show();
                }
            });
            return btnCompartirWhats;
        }

        /**
         * Writes the bitmap into the pictures folder, has the media scanner index it, then fetches
         * the article's features and sends them as text with the file to one messaging app. It
         * records the file name and position in adapter fields.
         */
        private String guardarImagen(Bitmap bitmap, String nombreImagen, int posicion) {
            descripcion = "";
            marcaModelo = "";
            // The file goes into MARQUESADA inside the shared public pictures directory under the
            // image's own name, so sharing the same image again overwrites it.
            carpetaImagenes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MARQUESADA");
            nombreArchivo = nombreImagen;
            articuloCompartido = posicion;
            if(!carpetaImagenes.exists()) {
                existeCarpeta = carpetaImagenes.mkdirs();
            }
            if(existeCarpeta) {
                File archivoImagen = new File(carpetaImagenes, nombreArchivo);
                imagePath = archivoImagen.getAbsolutePath();
                imagenGuardada = new File(imagePath);
                OutputStream fout = null;
                try {
                    fout = new FileOutputStream(archivoImagen);
                    // PNG is lossless, so the quality value of 100 has no effect. A write error is
                    // only logged, and the flow still goes on to the scan and share steps.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Broadcasts a scan request so gallery apps index the new file.
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri contentUri = Uri.fromFile(imagenGuardada);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
                // Política vacía para poder compartir la imagen con una URI file://
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // Features are fetched anew for each share. The message and intent are built only
                // when a non-empty list comes back; a failed query ends the share without any
                // message.
                caracteristicasProducto = new ArrayList<>();
                articuloDAO.caracteristica(context, list.get(posicion), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                    @Override
                    public void consultaSuccess(List<Caracteristica> respuesta) {
                        if (respuesta != null) {
                            if (respuesta.size() > 0) {
                                caracteristicasProducto = respuesta;
                                if (caracteristicasProducto.size() > 0) {
                                    // Each feature adds its name and description joined directly
                                    // on one line. For example, brand A, model B and one feature
                                    // ("Color: ", "Rojo") give "*A*\n*B*\nColor: Rojo\n".
                                    descripcion = "*" + list.get(posicion).getMarca() + "*\n" + "*" + list.get(posicion).getModelo() + "*\n";
                                    for (int i = 0; i < caracteristicasProducto.size(); i++) {
                                        descripcion += caracteristicasProducto.get(i).getNombre() + caracteristicasProducto.get(i).getDescripcion() + "\n";
                                    }
                                } else {
                                    descripcion = "No se encontraron características";
                                }

                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT, descripcion);
                                    intent.setType("text/plain");
                                    // The file is attached as a file URI. The later setType
                                    // replaces text/plain, so the intent goes out typed image/jpeg
                                    // and carries both the text and the stream extras.
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagenGuardada));
                                    intent.setType("image/jpeg");
                                    // Limiting the intent to one package makes startActivity throw
                                    // ActivityNotFoundException when that app is missing. That
                                    // leads to the toast and the install prompt.
                                    intent.setPackage("com.whatsapp");
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(context, "No se encontro Whatsapp", Toast.LENGTH_LONG).show();
                                    solicitarInstalacionApp();
                                }
                            }
                        }
                    }
                    @Override
                    public void consultaFailed(String mensaje, int code) { }
                });
            }
            // Returns right away with the path of the file just written, or with the previous
            // value when the folder was not usable. The feature query and the share finish later,
            // in the callback.
            return imagePath;
        }

        /**
         * Opens the store listing for the same package through the market scheme. If no app
         * handles that scheme, it falls back to the https address of the store page.
         */
        private void solicitarInstalacionApp() {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.whatsapp")));
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp")));
            }
        }

        /**
         * The add button builds a color adapter over the inventory list captured at bind and opens
         * the color dialog for this position.
         */
        public Button btnAgregar(final Context context, final int position, final List<Articulo> lista, final List<InventarioVenta> listaInventario){
            botonAgregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorAdapter = new ColorAdapter(listaInventario, context);
                    dialogocolores(context, colorAdapter, listaInventario, lista, position).show();
                }
            });
            return botonAgregar;
        }

        /**
         * Builds a color picker that cannot be cancelled; tapping an entry passes its index into
         * the inventory list on as the chosen color.
         */
        private AlertDialog dialogocolores(final Context context, final ColorAdapter colorAdapter, final List<InventarioVenta> t, final List<Articulo> lista, final int position){
            AlertDialog.Builder alertCompra = new AlertDialog.Builder(context);
            alertCompra.setCancelable(false);
            alertCompra.setIcon(R.drawable.ic_colores);
            alertCompra.setTitle("Colores disponibles");
            alertCompra.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Picking a color with quantity 0 opens a fresh color dialog and stacks the
                    // error with code 21 over it, since the tapped dialog is already dismissed.
                    if (t.get(which).getCantidad() == 0) {
                        dialogocolores(context, colorAdapter, t, lista, position).show();
                        alertDialog.crearDialogError(context, 21, Constantes.errorInterno, "").show();
                    } else {
                        dialogoCantidad(context, lista, position, which, t).show();
                    }
                }
            });
            alertCompra.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialogoColores = alertCompra.create();
            return dialogoColores;
        }

        /**
         * Builds the quantity prompt for one article and color. A valid amount updates the cart,
         * the article list and the color list, then refreshes every card.
         */
        private AlertDialog dialogoCantidad(final Context context, final List<Articulo> lista, final int position, final int colorElegido, final List<InventarioVenta> t){
            // A new view is inflated for each dialog, because a view already attached to one
            // dialog cannot be given to another.
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
            txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
            imgAlert.setImageResource(R.drawable.ic_cantidad);
            AlertDialog.Builder alertCantidad = new AlertDialog.Builder(context);
            alertCantidad.setCancelable(false);
            alertCantidad.setIcon(R.drawable.ic_informacion_toast);
            txtTituloAlert.setText("Ingrese la cantidad");
            txtMensajeAlert.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo() + "\n Cantidad disponible " + t.get(colorElegido).getCantidad());
            edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Only digits, at most five of them, so the value is at most 99999 and
            // Integer.parseInt cannot overflow.
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            alertCantidad.setView(vistaAlert);
            alertCantidad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Empty input or exactly "0" opens a fresh quantity dialog with error 8. The
                    // builder's buttons dismiss their dialog after the click, so a new dialog is
                    // needed.
                    if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")){
                        // An amount above the chosen color's stock reopens the prompt with error
                        // 4. With stock 3, an input of 5 is refused and an input of 3 is accepted.
                        if (Integer.parseInt(edtAlert.getText().toString()) > t.get(colorElegido).getCantidad()) {
                            dialogoCantidad(context, lista, position, colorElegido, t).show();
                            alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();
                        } else {
                            int cant = Integer.parseInt(edtAlert.getText().toString());
                            // The cart entry stores the color's stock before this sale, the
                            // amount, the article, the color's seller and color, the consignment
                            // price and the tag "Consignacion".
                            listaCarrito.add(new InventarioVenta(t.get(colorElegido).getId(),
                                    t.get(colorElegido).getCantidad(),
                                    cant, lista.get(position),
                                    t.get(colorElegido).getPersonalVenta(),
                                    t.get(colorElegido).getColor(),
                                    lista.get(position).getPrecioConsignacion(),
                                    "Consignacion"));
                            // With article stock 4, color stock 3 and an amount of 3, the article
                            // drops to 1 and stays, while the color drops to 0 and is removed from
                            // the inventory list.
                            lista.get(position).setCantidadDisponible(lista.get(position).getCantidadDisponible() - cant);
                            if (lista.get(position).getCantidadDisponible() == 0) {
                                lista.remove(position);
                            }

                            t.get(colorElegido).setCantidad(t.get(colorElegido).getCantidad() - cant);
                            if (t.get(colorElegido).getCantidad() == 0) {
                                t.remove(colorElegido);
                            }
                            // Redraws every card, because positions shift when an article is
                            // removed.
                            notifyDataSetChanged();
                            toastRuta(context).show();
                            dialog.dismiss();
                        }
                    } else {
                        dialogoCantidad(context, lista, position, colorElegido, t).show();
                        alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                    }
                }
            });
            alertCantidad.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialogo = alertCantidad.create();
            return dialogo;
        }

        /**
         * Builds a short, centered toast on the shared toast view with a fixed success text. The
         * caller shows it.
         */
        public Toast toastRuta(Context context){
            Toast toastColor = new Toast(context);
            TextView txtMensaje = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
            txtMensaje.setText("Se agrego correctamente");
            toastColor.setGravity(Gravity.CENTER, 1 , 0);
            toastColor.setDuration(Toast.LENGTH_SHORT);
            toastColor.setView(vistaToast);
            return toastColor;
        }
    }
}
