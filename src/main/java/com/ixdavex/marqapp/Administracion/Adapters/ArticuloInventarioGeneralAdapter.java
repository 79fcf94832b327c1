/*
 * Shows inventory articles as cards in a RecyclerView list, with prices, a low-stock notice,
 * promotion badge and per-sale colour chips. Each row's card is filled in onBindViewHolder, which
 * also has the holder attach click handlers that capture the row's position. Tapping the image
 * either opens the article detail or, after a long press switches on selection mode, marks the
 * row. The share menu downloads the image with Glide, saves it under the public Pictures folder
 * and then sends it with a text description to WhatsApp. Context, the last bound image values and
 * the selection state are adapter fields shared by all rows and callbacks.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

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
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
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
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.CompartirFacebook;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Ruta.Adapters.ColorCardArticulo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ArticuloInventarioGeneralAdapter extends RecyclerView.Adapter<ArticuloInventarioGeneralAdapter.ArticuloInventarioHolder> implements Parcelable {

    private List<CompartirFacebook> listCompartirFacebook = new ArrayList<>();
    private Context context;
    /**
     * Groups thousands and keeps up to two decimals with no trailing zeros, using the default
     * locale's symbols; for example 12500.5 becomes "12,500.5" and 1500 becomes "1,500".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");

    private List<Articulo> list;
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private boolean selectionMode = false;
    private boolean selectionColor = false;

    private String url;
    private String nombreImagen;
    private String urlCompleta;
    /**
     * Static, so every adapter instance shares it; each successful detail query replaces it before
     * the detail screen is launched.
     */
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * Keyed by adapter position; true marks a row picked while selectionMode is on.
     */
    SparseBooleanArray seleccionados;
    private int usuarioID;
    CompartirFacebook compartirFacebook;
    File carpetaImagenes;
    String nombreArchivo;
    String imagePath = null;
    boolean existeCarpeta = true;
    File imagenGuardada;
    List<Caracteristica> caracteristicasProducto;
    String descripcion = "";
    /**
     * Each bind overwrites this with the value of the row being bound, and the badge check below
     * reads it right after.
     */
    private String promocion = "si";
    private String urlOferta;
    private ColorGeneralAdapter colorGeneralAdapter;

    public ArticuloInventarioGeneralAdapter(List<Articulo> list, int usuarioID) {
        this.list = list;
        this.usuarioID = usuarioID;
        seleccionados = new SparseBooleanArray();
    }

    @Override
    public ArticuloInventarioGeneralAdapter.ArticuloInventarioHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for the whole adapter: binding, Glide loads, dialogs, broadcasts and share intents
        // all use this context, so none of them can run before a view holder has been created.
        context = parent.getContext();
        View vista = LayoutInflater.from(context).inflate(R.layout.item_card_articulo_catalogo, parent, false);

        return new ArticuloInventarioGeneralAdapter.ArticuloInventarioHolder(vista);
    }

    @Override
    public void onBindViewHolder(ArticuloInventarioHolder holder, final int position) {

        // With recycling off each holder serves a single row, so visibility changes made below,
        // such as showing anuncioCantidad, never carry over to another article.
        holder.setIsRecyclable(false);
        holder.textColor.setVisibility(View.GONE);
        // Chip and phone rows show brand and model on separate lines. Other categories put the
        // category name in the brand slot and "brand-model" below, for example "Samsung" and "A10"
        // become "Samsung-A10", and hide the consignment price.
        if (list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip") || list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")) {
            holder.txtMarca.setText(list.get(position).getMarca());
            holder.txtModelo.setText(list.get(position).getModelo());
        } else {
            holder.txtMarca.setText(list.get(position).getProducto().getCategoriaProducto().getNombre());
            holder.txtModelo.setText(list.get(position).getMarca() + "-" + list.get(position).getModelo());
            holder.txtPrecioConsignacion.setVisibility(View.GONE);
            holder.textConsigna.setVisibility(View.GONE);
        }

        if (list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            holder.btnAgregar.setVisibility(View.INVISIBLE);
            holder.txtPrecioConsignacion.setVisibility(View.GONE);
            holder.textConsigna.setVisibility(View.GONE);
        }
        if (list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")) {
            holder.txtPrecioConsignacion.setText("$" + decimalFormat.format(list.get(position).getPrecioConsignacion()));
        }
        // A zero consignment price swaps the label text for a not-available notice and hides the
        // amount. This check runs after the category branches, so it decides the label text for
        // every category.
        if (list.get(position).getPrecioConsignacion() == 0) {
            holder.textConsigna.setText("No disponible en consignación");
            holder.txtPrecioConsignacion.setVisibility(View.GONE);
        } else {
            holder.txtPrecioConsignacion.setText("$" + decimalFormat.format(list.get(position).getPrecioConsignacion()));
        }

        // Runs after the category checks, so the add button is hidden on every row whatever the
        // branches above set.
        holder.btnAgregar.setVisibility(View.INVISIBLE);
        holder.btnAgregar.setBackgroundResource(R.drawable.ic_colores);
        holder.btnColores(position);
        holder.cardCompartirFacebook(position);
        holder.compartirArchivoDetalles(context, position);


        // The image URL holds the string "null" when an article has no picture. In that case a
        // default drawable is shown and promocion is set to "null", which hides the badge further
        // down.
        url = list.get(position).getImagen().getUrl();
        if (url.equals("null")) {
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
            promocion = "null";
        } else {
            nombreImagen = list.get(position).getImagen().getNombre();
            // The full image address is host, folder and file name. The promotion image is looked
            // up in the same folder under the name returned by getPromocion.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            promocion = list.get(position).getPromocion();
            urlOferta = Constantes.HOST + url + promocion;
            Glide.with(context)
                    .load(urlCompleta)
                    .into(holder.imagenProducto);
        }

        if (!list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            holder.textColor.setVisibility(View.VISIBLE);
            ColorCardArticulo colorCardArticulo = new ColorCardArticulo(list.get(position).getInventarioVenta());
            holder.contenedorColores.setAdapter(colorCardArticulo);
            // The span count equals the number of sale-inventory entries, so all colour chips sit
            // in one row; 3 entries give 3 columns. Math.max keeps the count at least 1 for an
            // empty list, because GridLayoutManager rejects a span count below 1.
            holder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, list.get(position).getInventarioVenta().size())));
        }

        // Low stock means 5 or fewer units and is not shown for chips. One unit uses the singular
        // "Queda 1"; any other count, including 0, uses "Quedan", as in "Quedan 4".
        if (list.get(position).getCantidadDisponible() <= 5 && !list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            if (list.get(position).getCantidadDisponible() == 1) {
                holder.anuncioCantidad.setText("Queda " + list.get(position).getCantidadDisponible());
            } else {
                holder.anuncioCantidad.setText("Quedan " + list.get(position).getCantidadDisponible());
            }

            holder.anuncioCantidad.setVisibility(View.VISIBLE);
        }

        // Putting the constant first keeps the comparison from throwing if getPromocion returned
        // null.
        if (!"null".equals(promocion) && !list.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            holder.iconoBuenFin.setVisibility(View.VISIBLE);
            Glide.with(context).load(urlOferta).into(holder.iconoBuenFin);
        } else {
            holder.iconoBuenFin.setVisibility(View.GONE);
        }

        holder.txtPrecio.setText("$" + decimalFormat.format(list.get(position).getPrecio()));
        holder.txtCantidad.setText("Cantidad disponible " + list.get(position).getCantidadDisponible());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Shows the row's selection badge only while selection mode is on. Otherwise it leaves the
     * badge as it is.
     */
    public void activarSeleccion(ArticuloInventarioGeneralAdapter.ArticuloInventarioHolder articuloInventarioHolder) {

        if (selectionMode) {
            articuloInventarioHolder.textSelectCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the given articles into a new list, so later changes to the caller's list do not
     * reach the adapter. notifyDataSetChanged rebinds every row, and the rebind gives the click
     * handlers positions that match the new list.
     */
    public void setFilter(List<Articulo> articulos) {
        list = new ArrayList<>();
        list.addAll(articulos);
        notifyDataSetChanged();
    }

    @Override
    public int describeContents() {
        // Zero tells the parcel framework that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the article list, the last image fields and the user id. The read order in
        // the Parcel constructor must match this write order exactly.
        parcel.writeTypedList(list);
        parcel.writeString(url);
        parcel.writeString(nombreImagen);
        parcel.writeString(urlCompleta);
        parcel.writeInt(usuarioID);
    }

    /**
     * Context, selection mode, the DAO-driven state and the share fields are not parcelled. A
     * restored adapter starts with a new empty selection map and gets its context only once
     * onCreateViewHolder runs.
     */
    protected ArticuloInventarioGeneralAdapter(Parcel in) {
        list = in.createTypedArrayList(Articulo.CREATOR);
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
        usuarioID = in.readInt();
        seleccionados = new SparseBooleanArray();
    }

    public static final Creator<ArticuloInventarioGeneralAdapter> CREATOR = new Creator<ArticuloInventarioGeneralAdapter>() {
        @Override
        public ArticuloInventarioGeneralAdapter createFromParcel(Parcel in) {
            return new ArticuloInventarioGeneralAdapter(in);
        }

        @Override
        public ArticuloInventarioGeneralAdapter[] newArray(int size) {
            return new ArticuloInventarioGeneralAdapter[size];
        }
    };

    /**
     * Holds a card's views. Its methods wire each view's listeners for the position given at bind
     * time and read the outer adapter's list, context and selection fields.
     */
    public class ArticuloInventarioHolder extends RecyclerView.ViewHolder {

        protected View itemView;
        protected ImageView imagenProducto;
        protected TextView txtMarca;
        protected TextView txtPrecio;
        protected TextView txtModelo;
        protected TextView txtCantidad;
        protected Button btnAgregar;
        protected CardView cardProducto;
        protected RecyclerView contenedorColores;
        protected TextView btnCompartirWhats;
        protected TextView textColor;
        protected TextView textConsigna;
        protected TextView txtPrecioConsignacion;
        protected TextView anuncioCantidad;
        protected TextView textSelectCount;
        protected ImageView iconoBuenFin;

        public ArticuloInventarioHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            imagenProducto = (ImageView) itemView.findViewById(R.id.cardImagenProducto);
            txtMarca = (TextView) itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtPrecio = (TextView) itemView.findViewById(R.id.cardTxtPrecioProducto);
            txtModelo = (TextView) itemView.findViewById(R.id.cardTxtModeloProducto);
            txtCantidad = (TextView) itemView.findViewById(R.id.cardTxtCantidadProducto);
            btnAgregar = (Button) itemView.findViewById(R.id.btnAgregarCarrito);
            cardProducto = (CardView) itemView.findViewById(R.id.cardProducto);
            contenedorColores = (RecyclerView) itemView.findViewById(R.id.contenedorColores);
            btnCompartirWhats = (TextView) itemView.findViewById(R.id.textViewCompartir);
            textColor = (TextView) itemView.findViewById(R.id.txtColores);
            textConsigna = (TextView) itemView.findViewById(R.id.textoTotal);
            txtPrecioConsignacion = (TextView) itemView.findViewById(R.id.cardTxtPrecioConsignacion);
            anuncioCantidad = (TextView) itemView.findViewById(R.id.anuncioCantidad);
            textSelectCount = (TextView) itemView.findViewById(R.id.item_select_count);
            iconoBuenFin = (ImageView) itemView.findViewById(R.id.iconoBuenFin);


        }

        /**
         * Wires the product image. In normal mode a tap loads the article's characteristics and
         * opens the detail screen with a shared-element transition. In selection mode a tap only
         * marks the row. The image view is returned to the caller.
         */
        public ImageView cardCompartirFacebook(final int position) {
            imagenProducto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selectionMode) {
                        // The put followed by clear leaves the selection map empty before the
                        // detail query starts.
                        seleccionados.put(getAdapterPosition(), false);
                        seleccionados.clear();
                        articuloDAO.caracteristica(context, list.get(position), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                            @Override
                            public void consultaSuccess(List<Caracteristica> info) {
                                // A null result shows an internal-error dialog with code 5. An
                                // empty list does nothing, so the detail screen opens only when at
                                // least one characteristic comes back.
                                if (info != null) {
                                    if (info.size() > 0) {
                                        caracteristicas = info;
                                        View transition = itemView.findViewById(R.id.cardImagenProducto);
                                        DetalleArticuloActivity.iniciarActividad((Activity) context, position, transition, list.get(position).getInventarioVenta(), caracteristicas);
                                    }
                                } else {
                                    alertDialog.crearDialogError(context, 5, Constantes.errorInterno, "").show();
                                }
                            }

                            @Override
                            public void consultaFailed(String error, int err) {

                                alertDialog.crearDialogError(context, err, Constantes.errorComunicacion, "").show();
                            }
                        });
                    } else {
                        // Selection mode only recolours the badge and records the row. It does not
                        // open anything.
                        textSelectCount.setBackground(context.getResources().getDrawable(R.drawable.background_count_selected));
                        seleccionados.put(getAdapterPosition(), true);
                    }
                }
            });
            // A long press toggles selection mode for the whole adapter. Leaving the mode hides
            // this row's badge and clears all selections, and notifyDataSetChanged then rebinds
            // every row.
            imagenProducto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (selectionMode) {
                        selectionMode = false;
                        view.setSelected(false);
                        textSelectCount.setVisibility(View.GONE);
                        seleccionados.clear();
                    } else {
                        selectionMode = true;
                        view.setSelected(true);
                    }

                    notifyDataSetChanged();
                    // Returning false leaves the long press unconsumed, so the platform may still
                    // deliver a click on this image when the finger lifts.
                    return false;
                }
            });

            return imagenProducto;
        }

        /**
         * The add button is hidden during binding, but this listener still opens the colour dialog
         * for the row if the button is ever shown.
         */
        public Button btnColores(final int position) {
            btnAgregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    obtenerColores(position, usuarioID);
                }
            });
            return btnAgregar;
        }

        /**
         * Asks the DAO for the colours linked to this user and the article's product id. A
         * non-null result is shown in the colour dialog. A failed query has an empty handler, so
         * the user sees nothing.
         */
        public void obtenerColores(final int position, int creado_por) {
            articuloDAO.coloresPorUsuario(context, creado_por,
                    list.get(position).getProducto().getId(),
                    new DAO.OnResultadoListaConsulta<Color>() {
                        @Override
                        public void consultaSuccess(List<Color> info) {
                            if (info != null) {
                                colorGeneralAdapter = new ColorGeneralAdapter(info, context);
                                dialogocoloresGeneral(context, colorGeneralAdapter).show();
                            }
                        }

                        @Override
                        public void consultaFailed(String error, int errorDialog) {
                        }
                    });
        }

        /**
         * The dialog cannot be cancelled, so it closes only when the user taps a colour entry or
         * the red Cancelar button. Html.fromHtml is what gives that button its colour.
         */
        private AlertDialog dialogocoloresGeneral(Context context, ColorGeneralAdapter colorGeneralAdapter) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_colores);
            builder.setTitle("Colores disponibles");
            builder.setAdapter(colorGeneralAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            return builder.create();
        }

        /**
         * Opens a share popup. Choosing the share item loads the article image as a 300x300 bitmap
         * and passes it to guardarImagen together with the file name to save it under.
         */
        public TextView compartirArchivoDetalles(final Context context, final int position) {
            btnCompartirWhats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, btnCompartirWhats);
                    popupMenu.inflate(R.menu.opcion_compartir);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (menuItem.getItemId() == R.id.menu_item_compartir) {
                                String url = list.get(position).getImagen().getUrl();
                                String nombreImagen;
                                // With no image the name becomes "No hay Imagen" and a URL is
                                // still built from it. If Glide cannot load that URL,
                                // onResourceReady is not called and nothing is shared.
                                if (url.equals("null")) {
                                    nombreImagen = "No hay Imagen";
                                } else {
                                    nombreImagen = list.get(position).getImagen().getNombre();
                                }
                                String urlCompleta = Constantes.HOST + url + nombreImagen;
                                final String nombreImagenCompartir = nombreImagen;
                                Glide.with(context)
                                        .load(urlCompleta)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(300, 300) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                guardarImagen(resource, nombreImagenCompartir, position);
                                            }
                                        });
                            }
                            // Returning false reports the menu item as not handled.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            return btnCompartirWhats;
        }
    }

    /**
     * Saves the bitmap into Pictures/MARQUESADA using the image name as the file name, so sharing
     * the same image again overwrites the file. It then looks up the article's characteristics
     * and, in that callback, sends the file and a text description to WhatsApp. The returned path
     * is available before the share happens.
     */
    private String guardarImagen(Bitmap bitmap, String nombreArchivo, final int posicion) {
        descripcion = "";
        carpetaImagenes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MARQUESADA");
        this.nombreArchivo = nombreArchivo;

        if (!carpetaImagenes.exists()) {
            // existeCarpeta is a field that starts as true and changes only here. The folder check
            // therefore depends on the latest mkdirs result, and an existing folder keeps the
            // earlier value.
            existeCarpeta = carpetaImagenes.mkdirs();
        }

        if (existeCarpeta) {
            File file = new File(carpetaImagenes, this.nombreArchivo);
            imagePath = file.getAbsolutePath();
            imagenGuardada = new File(imagePath);

            try {
                OutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 does not change the output. Write
                // errors are only printed, and the broadcast and share below still run.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The media scanner broadcast registers the new file so that gallery apps can list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imagenGuardada);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);

            // Empty VM policy so the file:// URI can be shared with another app
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            caracteristicasProducto = new ArrayList<>();
            articuloDAO.caracteristica(context, this.list.get(posicion), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                @Override
                public void consultaSuccess(List<Caracteristica> info) {
                    if (info != null) {
                        if (info.size() > 0) {
                            caracteristicasProducto = info;
                            if (caracteristicasProducto.size() > 0) {
                                // Builds the description as the brand and model, each wrapped in
                                // asterisks on its own line, followed by one line per
                                // characteristic. Each characteristic line joins its name and
                                // description with no separator. For example "Samsung", "A10" and
                                // a "RAM" characteristic with "4GB" give
                                // "*Samsung*\n*A10*\nRAM4GB\n".
                                descripcion = "*" + list.get(posicion).getMarca() + "*\n" + "*" + list.get(posicion).getModelo() + "*\n";
                                for (int i = 0; i < caracteristicasProducto.size(); i++) {
                                    descripcion = descripcion + caracteristicasProducto.get(i).getNombre() + caracteristicasProducto.get(i).getDescripcion() + "\n";
                                }
                            } else {
                                descripcion = "No se encontraron características";
                            }

                            try {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, descripcion);
                                // The second setType replaces this one, so the intent is sent as
                                // "image/jpeg" with the text and the file URI as extras.
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagenGuardada));
                                shareIntent.setType("image/jpeg");
                                // Limiting the intent to the WhatsApp package makes startActivity
                                // throw ActivityNotFoundException when that app is not installed.
                                // That exception is caught to show a toast and open the store
                                // page.
                                shareIntent.setPackage("com.whatsapp");

                                context.startActivity(shareIntent);
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(context, "No se encontro Whatsapp",
                                        Toast.LENGTH_LONG).show();
                                solicitarInstalacionApp();
                            }
                        } else {
                            alertDialog.crearDialogError(context, 5, Constantes.errorInterno, "").show();
                        }
                    } else {
                        alertDialog.crearDialogError(context, 5, Constantes.errorInterno, "").show();
                    }
                }

                @Override
                public void consultaFailed(String error, int errorDialog) {

                    alertDialog.crearDialogError(context, errorDialog, Constantes.errorComunicacion, "").show();
                }
            });
        }
        return imagePath;
    }

    /**
     * First tries the market: scheme, which opens an installed store app. If no app handles it,
     * falls back to the store's web page, which a browser can open.
     */
    private void solicitarInstalacionApp() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.whatsapp")));
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp")));
        }
    }
}
