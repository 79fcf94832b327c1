/*
 * Shows a catalogue of articles as cards in a RecyclerView and lets the user add units of an
 * article to a shared cart. onBindViewHolder fills each card according to its category name
 * ("Teléfono", "Chip" or any other). It also wires two click handlers: the card asks ArticuloDAO
 * for features and opens DetalleArticuloActivity, and the add button opens a color picker (skipped
 * for "Chip") followed by a quantity dialog. A confirmed quantity appends an InventarioVenta to
 * the static listaCarrito, subtracts stock from the article and from the chosen color entry, drops
 * either one once it reaches zero, and refreshes every card. The adapter is also Parcelable,
 * writing its list and scalar fields in a fixed order that the Parcel constructor reads back.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DetalleArticuloActivity;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Ruta.Adapters.ColorAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.ColorCardArticulo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ArticuloAdapter extends RecyclerView.Adapter<ArticuloAdapter.ArticuloHolder> implements Parcelable {

    /**
     * Held by reference from the constructor, so the quantity dialog's decrements and removals
     * change the caller's list as well; setFilter swaps it for a fresh copy.
     */
    private List<Articulo> lista;
    private Context context;
    private ColorAdapter colorAdapter;
    private ColorCardArticulo colorCardArticulo;
    /**
     * Both views are inflated in onCreateViewHolder; toastRuta reuses vistaToast, while
     * dialogoCantidad inflates a new vistaAlert every time it builds a dialog.
     */
    private View vistaToast, vistaAlert;
    private TextView txtMensajeAlert, txtTituloAlert;
    private EditText edtAlert;
    private ImageView imgAlert;
    /**
     * Like url and the image name fields below, this is scratch state overwritten on every bind
     * and also written to the Parcel.
     */
    private String promocion = "si";

    /**
     * No forced decimals: in an English locale 1500 prints as "1,500" and 1234.5 as "1,234.5";
     * separators follow the default locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    private String url, nombreImagen, urlCompleta, urlOferta, nombreImagenOferta;

    private int cantidadVender;
    /**
     * Static, so every adapter instance shares one cart that outlives the adapter; each confirmed
     * quantity appends one entry.
     */
    public static List<InventarioVenta> listaCarrito = new ArrayList<>();
    /**
     * Replaced by the latest non-empty feature query before the detail screen is opened.
     */
    public static List<Caracteristica> caracteristicas = new ArrayList<>();

    /**
     * Reads the fields in exactly the order writeToParcel writes them; context, views and dialogs
     * are not parcelled, so context stays null until onCreateViewHolder runs.
     */
    protected ArticuloAdapter(Parcel in) {
        lista = in.createTypedArrayList(Articulo.CREATOR);
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
        promocion = in.readString();
        urlOferta = in.readString();
        nombreImagenOferta = in.readString();
        cantidadVender = in.readInt();
    }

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

    public ArticuloAdapter(List<Articulo> lista) {
        this.lista = lista;
    }

    @Override
    public ArticuloHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the dialogs, Glide loads and the detail activity launch all use
        // this context later.
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        vistaToast = layoutInflater.inflate(R.layout.item_toast_ruta, null);
        vistaAlert = layoutInflater.inflate(R.layout.item_alertdialog_carrito, null);
        View view = layoutInflater.inflate(R.layout.item_card_articulo_catalogo, parent, false);
        return new ArticuloHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticuloHolder holder, final int position) {
        // A holder that is never recycled never shows another article, so the GONE/VISIBLE changes
        // made for one card cannot carry over to a different article.
        holder.setIsRecyclable(false);
        holder.textColor.setVisibility(View.GONE);
        holder.textCosigna.setVisibility(View.GONE);
        holder.txtvPrecioConsignacion.setVisibility(View.GONE);

        // "Teléfono" fills the price and the consignment price; "Chip" hides the color grid and
        // quantity text; any other category shows the color label, puts the category name in the
        // brand field and brand plus model in the model field.
        if (!lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")) {
            holder.txtPrecio.setText("$" + decimalFormat.format(lista.get(position).getPrecio()));
            if (!lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
                holder.textColor.setVisibility(View.VISIBLE);
                holder.txtMarca.setText(lista.get(position).getProducto().getCategoriaProducto().getNombre());
                holder.txtModelo.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo());
            } else {
                holder.contenedorColores.setVisibility(View.GONE);
                holder.textoCantidad.setVisibility(View.GONE);
                holder.txtCantidadProducto.setVisibility(View.GONE);
                holder.txtMarca.setText(lista.get(position).getMarca());
                holder.txtModelo.setText(lista.get(position).getModelo());
            }
        } else {
            holder.txtPrecio.setText("$" + decimalFormat.format(lista.get(position).getPrecio()));
            holder.txtvPrecioConsignacion.setText("$" + decimalFormat.format(lista.get(position).getPrecioConsignacion()));
            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtModelo.setText(lista.get(position).getModelo());
        }
        // Applies to every category: an exact price of 0 replaces whatever price text was set
        // above with "A tratar".
        if (lista.get(position).getPrecio() == 0.00) {
            holder.txtPrecio.setText("A tratar");
        }

        // Built from the article's own inventory list, the same list objects that the add-to-cart
        // dialogs later decrement and shrink.
        colorCardArticulo = new ColorCardArticulo(lista.get(position).getInventarioVenta());
        holder.contenedorColores.setAdapter(colorCardArticulo);
        // The grid uses one column per inventory entry. An empty inventory list gets a grid of 1
        // column.
        holder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, lista.get(position).getInventarioVenta().size())));
        holder.txtCantidadProducto.setText("Cantidad Disponible " + lista.get(position).getCantidadDisponible() + "");
        // The listener captures this bind's position, so it stays correct only because every
        // change to the list triggers notifyDataSetChanged and a full rebind.
        holder.btnDetalles(context, position, lista);
        holder.btnCompartirWhats.setVisibility(View.GONE);

        // Receives the article's own inventory list, so stock changes made in the dialogs are
        // visible to the color grid after the rebind.
        holder.botonAgregar(position, lista.get(position).getInventarioVenta());


        // Applies to every category; for non-"Chip" articles the block below rewrites the text,
        // e.g. 1 becomes "Queda 1", while a "Chip" with 1 left keeps "Quedan 1".
        if (lista.get(position).getCantidadDisponible() <= 5) {
            holder.anuncioCantidad.setText("Quedan " + lista.get(position).getCantidadDisponible());
            holder.anuncioCantidad.setVisibility(View.VISIBLE);
        }


        // imagenes
        url = lista.get(position).getImagen().getUrl();
        // Compared against the literal text "null", not a Java null.
        if (url.equals("null")) {
            // validar el url, en caso de no tener imagen, mostrar iamgen por defecto
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
            promocion = "null";
        } else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // The promotion value doubles as an image file name under the same server path as the
            // article image.
            nombreImagenOferta = lista.get(position).getPromocion();
            promocion = lista.get(position).getPromocion();
            // The offer icon URL is built only in this branch. An article with no image gets
            // promocion "null", so no offer icon is shown for it.
            urlOferta = Constantes.HOST + url + nombreImagenOferta;
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imageView);
        }

        if (lista.get(position).getCantidadDisponible() <= 5 && !lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            if (lista.get(position).getCantidadDisponible() == 1) {
                holder.anuncioCantidad.setText("Queda " + lista.get(position).getCantidadDisponible());
            } else {
                holder.anuncioCantidad.setText("Quedan " + lista.get(position).getCantidadDisponible());
            }
            holder.anuncioCantidad.setVisibility(View.VISIBLE);
        }

        // The offer icon appears only when the promotion is not the text "null" and the category
        // is not "Chip"; otherwise it is hidden.
        if (!"null".equals(promocion) && !lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            holder.iconoBuenFin.setVisibility(View.VISIBLE);
            Glide.with(context).load(urlOferta).into(holder.iconoBuenFin);
        } else {
            holder.iconoBuenFin.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lista);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
        dest.writeString(promocion);
        dest.writeString(urlOferta);
        dest.writeString(nombreImagenOferta);
        dest.writeInt(cantidadVender);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Inner (non-static) class, so its click handlers reach the adapter's lista, context,
     * articuloDAO, alertDialog and dialog builders.
     */
    public class ArticuloHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected ImageView imageView;
        protected TextView txtCantidadProducto, txtMarca, txtModelo, txtPrecio;
        protected Button botonAgregar;
        protected TextView textoCantidad, btnCompartirWhats, textColor, textCosigna;
        protected RecyclerView contenedorColores;
        protected TextView txtvPrecioConsignacion;
        protected TextView anuncioCantidad;
        protected ImageView iconoBuenFin;

        public ArticuloHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardProducto);
            imageView = (ImageView) itemView.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = (TextView) itemView.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = (TextView) itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = (TextView) itemView.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = (TextView) itemView.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = (Button) itemView.findViewById(R.id.btnAgregarCarrito);
            // Same view id as txtCantidadProducto, so both fields refer to one TextView and hiding
            // either hides it.
            textoCantidad = (TextView) itemView.findViewById(R.id.cardTxtCantidadProducto);
            btnCompartirWhats = (TextView) itemView.findViewById(R.id.textViewCompartir);
            contenedorColores = (RecyclerView) itemView.findViewById(R.id.contenedorColores);
            textColor = (TextView) itemView.findViewById(R.id.txtColores);
            textCosigna = (TextView) itemView.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = (TextView) itemView.findViewById(R.id.cardTxtPrecioConsignacion);
            anuncioCantidad = (TextView) itemView.findViewById(R.id.anuncioCantidad);
            iconoBuenFin = (ImageView) itemView.findViewById(R.id.iconoBuenFin);

        }

        /**
         * On click, features are loaded asynchronously; a non-empty result is stored in the static
         * caracteristicas list and the detail activity starts with the card image as shared
         * element, an empty list does nothing, null shows error type 5 and a failure shows the
         * reported errorType. The context must be an Activity for the cast to succeed.
         */
        public CardView btnDetalles(final Context context, final int position, final List<Articulo> lista) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    articuloDAO.caracteristica(context, lista.get(position), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                        @Override
                        public void consultaSuccess(List<Caracteristica> listaCaracteristicas) {
                            if (listaCaracteristicas != null) {
                                if (listaCaracteristicas.size() > 0) {
                                    caracteristicas = listaCaracteristicas;
                                    View sharedView = itemView.findViewById(R.id.cardImagenProducto);
                                    DetalleArticuloActivity.iniciarActividad((Activity) context, position, sharedView, lista.get(position).getInventarioVenta(), caracteristicas);
                                }
                            } else {
                                alertDialog.crearDialogError(context, 5, Constantes.errorInterno, "").show();
                            }
                        }

                        @Override
                        public void consultaFailed(String errorMessage, int errorType) {
                                alertDialog.crearDialogError(context, errorType, Constantes.errorComunicacion, "").show();
                        }
                    });
                }
            });
            return cardView;
        }

        /**
         * "Chip" articles skip the color choice and go straight to the quantity dialog using
         * inventory index 0, so that first entry supplies their stock; every other category picks
         * a color first.
         */
        public Button botonAgregar(final int position, final List<InventarioVenta> listaInventario) {
            botonAgregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Rebuilt on each click from the current inventory, so colors removed after a
                    // sale no longer appear in the picker.
                    colorAdapter = new ColorAdapter(listaInventario, context);
                    if (lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
                        dialogoCantidad(context, lista, position, 0, listaInventario).show();
                    } else {
                        dialogocolores(context, colorAdapter, listaInventario, lista, position).show();
                    }
                }
            });
            return botonAgregar;
        }
    }

    /**
     * Lists the inventory entries; since the ColorAdapter is built from listaInventario, the
     * clicked index which is also an index into that list.
     */
    private AlertDialog dialogocolores(final Context context, final ColorAdapter colorAdapter, final List<InventarioVenta> listaInventario, final List<Articulo> lista, final int position ) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_colores);
        builder.setTitle("Colores disponibles");
        builder.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A sold-out color reopens the picker first and then shows error 21, so the error
                // dialog sits on top of the new picker.
                if (listaInventario.get(which).getCantidad() == 0) {
                    dialogocolores(context, colorAdapter, listaInventario, lista, position).show();
                    alertDialog.crearDialogError(context, 21, Constantes.errorInterno, "").show();
                } else {
                    dialogoCantidad(context, lista, position, which, listaInventario).show();
                }

            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        return dialog;
    }


    // edit text, keyboard numerico
    private AlertDialog dialogoCantidad(final Context context, final List<Articulo> lista, final int position, final int colorElegido, final List<InventarioVenta> listaInventario) {

        // Builds the numeric quantity dialog for inventory entry colorElegido; the OK handler
        // reads the edtAlert field, which points at the view built by the latest call.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A fresh view each time because a View can only belong to one dialog, and this dialog may
        // be rebuilt after a validation error.
        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito,null);
        txtMensajeAlert = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);

        imgAlert.setImageResource(R.drawable.ic_cantidad);

        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        txtTituloAlert.setText("Ingrese la cantidad");
        if (lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")){
            txtMensajeAlert.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo());
        }else{
            txtMensajeAlert.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo() + "\n Cantidad disponible " + listaInventario.get(colorElegido).getCantidad());
        }

        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Numeric keyboard plus at most 5 characters keeps the typed value at or below 99999, well
        // within Integer.parseInt's range.
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        builder.setView(vistaAlert);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An empty field or exactly "0" reopens the dialog and shows error 8 over it.
                if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {
                    // errores edt vacio y cantidad mayor a cantidad disponible

                    if (Integer.parseInt(edtAlert.getText().toString()) <= listaInventario.get(colorElegido).getCantidad()) {
                        cantidadVender = Integer.parseInt(edtAlert.getText().toString()); // se almacena el valor en una variable para usarla mas adelante
                        // se agrega al carrito

                        listaCarrito.add(new InventarioVenta(listaInventario.get(colorElegido).getId(), listaInventario.get(colorElegido).getCantidad(), cantidadVender, lista.get(position), listaInventario.get(colorElegido).getColor(), lista.get(position).getPrecio(), "pedido"));

                        // Example: total 5 and color stock 2, selling 2 leaves total 3 and color
                        // stock 0, so the color entry is removed but the article stays.
                        lista.get(position).setCantidadDisponible(lista.get(position).getCantidadDisponible() - cantidadVender);
                        listaInventario.get(colorElegido).setCantidad(listaInventario.get(colorElegido).getCantidad() - cantidadVender);
                        if (lista.get(position).getCantidadDisponible() == 0) {
                            // Removing shifts later items down one position; the full refresh
                            // below rebinds every card so the click listeners pick up the new
                            // positions.
                            lista.remove(position); // quitamos el producto y este ya no se muestra
                        }
                        if (listaInventario.get(colorElegido).getCantidad() == 0) {
                            listaInventario.remove(colorElegido); // quitamos el color y este ya no se muestra
                        }

                        // Needed after removal because the listeners captured old positions at
                        // bind time.
                        notifyDataSetChanged(); // notificamos al adaptador que hubo cambios en la lista
                        toastRuta(context).show(); // notificacion flotante de que el producto se agrego correctamente
                    } else {
                        dialogoCantidad(context, lista, position, colorElegido, listaInventario).show();
                        alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show(); // Cantidad insuficiente
                    }
                } else {
                    dialogoCantidad(context, lista, position, colorElegido, listaInventario).show();
                    alertDialog.crearDialogError(context, 8, Constantes.errorInterno,"").show(); // Ingrese una cantidad
                }
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Copies into a new list, so later sales change this copy and not the caller's list.
     */
    public void setFilter(List<Articulo> lista2){
        lista = new ArrayList<>();
        lista.addAll(lista2);
        notifyDataSetChanged();
    }

    /**
     * Reuses vistaToast from onCreateViewHolder, so at least one holder must have been created
     * first; the caller shows the returned toast.
     */
    public Toast toastRuta(final Context context){
        Toast toast = new Toast(context);

        TextView txtTextoToast;

        txtTextoToast = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        txtTextoToast.setText("Se agrego correctamente");
        toast.setGravity(Gravity.CENTER ,1,0 );
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setView(vistaToast);
        return toast;
    }


}
