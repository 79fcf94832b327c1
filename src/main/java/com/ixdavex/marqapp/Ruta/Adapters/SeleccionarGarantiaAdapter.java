/*
 * Lets a user pick articles from a list and add chosen colors and quantities of them to
 * listaGarantias. Tapping a card calls ArticuloDAO.colores for the article's colors, subtracts
 * what listaGarantias already holds for each color, then shows a color dialog followed by a
 * quantity dialog. A valid quantity appends an InventarioVenta to listaGarantias, lowers the
 * article's available count and removes the article when that count reaches zero. listaGarantias
 * is static, so every instance shares it and it outlives any single adapter. The adapter is also
 * Parcelable and writes the list, the PersonalVenta, the formatter and the image address strings.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class SeleccionarGarantiaAdapter extends RecyclerView.Adapter<SeleccionarGarantiaAdapter.garantiaHolder> implements Parcelable {

    public List<Articulo> lista;
    private Context context;
    private PersonalVenta personalVenta;
    /**
     * Drops trailing zeros and keeps at most two decimals, so 1500 shows as 1,500 and 99.5 as 99.5
     * in a locale using comma grouping.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    /**
     * Scratch values rewritten on every bind for the current row's image.
     */
    private String url, nombreImagen, urlCompleta;
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    /**
     * Ids of colors whose remaining quantity reached zero, filled by recorrerCarrito. It is only
     * ever added to, so ids from earlier taps are also matched on later calls.
     */
    private List<Integer> posiciones = new ArrayList<>();
    /**
     * Builds the error dialog shown when the quantity entered is empty or zero.
     */
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * Toast layout inflated in onCreateViewHolder and reused by toastRuta for every toast. Each
     * new holder replaces it.
     */
    private View vistaToast;
    /**
     * Lines chosen so far, appended by dialogoCantidad and read by recorrerCarrito to reduce color
     * stock. It is static and nothing here clears it, so it persists across adapters.
     */
    public static List<InventarioVenta> listaGarantias = new ArrayList<>();

    public SeleccionarGarantiaAdapter(List<Articulo> lista, PersonalVenta personalVenta) {
        this.lista = lista;
        this.personalVenta = personalVenta;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; any change on one side must be
     * matched on the other.
     */
    protected SeleccionarGarantiaAdapter(Parcel in) {
        lista = in.createTypedArrayList(Articulo.CREATOR);
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
        decimalFormat = (DecimalFormat) in.readSerializable();
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
    }

    public class garantiaHolder extends RecyclerView.ViewHolder {

        protected CardView cardView;
        protected ImageView imageView;
        protected TextView txtCantidadProducto, txtMarca, txtModelo, txtPrecio;
        protected Button botonAgregar;

        public garantiaHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardProducto);
            imageView = itemView.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = itemView.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = itemView.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = itemView.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = itemView.findViewById(R.id.btnAgregarCarrito);
            // The add button is hidden; the whole card is the tap target, and agregar wires it.
            botonAgregar.setVisibility(View.INVISIBLE);
        }

        /**
         * Replaces the card's click listener with one bound to this position. It is called on
         * every bind, so after rows shift the listener follows the new position.
         */
        public CardView agregar(int posicion) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The color lookup is asynchronous, and the dialogs open only from the success
                    // callback.
                    articuloDAO.colores(context, lista.get(posicion), personalVenta, new DAO.OnResultadoListaConsulta<InventarioVenta>() {
                        @Override
                        public void consultaSuccess(List<InventarioVenta> resultados) {
                            // A null result, or a list left empty after subtracting the cart,
                            // opens no dialog. consultaFailed does nothing, so a failed lookup
                            // leaves the screen unchanged.
                            if (resultados != null) {
                                recorrerCarrito(resultados, listaGarantias);
                                if (resultados.size() > 0) {
                                    ColorAdapter colorAdapter = new ColorAdapter(resultados, context);
                                    // The color adapter and the dialog use the same list, so the
                                    // index a click reports is an index into resultados.
                                    AlertDialog alertDialog = dialogocolores(context, colorAdapter, resultados, lista, posicion);
                                    alertDialog.show();
                                }
                            }
                        }

                        @Override
                        public void consultaFailed(String mensaje, int cod) {

                        }
                    });

                }
            });
            return cardView;
        }

        // Subtracts what is already in the cart from the inventory and drops the colors left at zero
        public void recorrerCarrito(List<InventarioVenta>inventario,List<InventarioVenta>carrito){
            if (carrito.size() > 0) {
                for (int i = 0; i < inventario.size(); i++) {
                    for (int j = 0; j < carrito.size(); j++) {
                        if (inventario.get(i).getId() == carrito.get(j).getId()) {
                            inventario.get(i).setCantidad(inventario.get(i).getCantidad() - carrito.get(j).getCantidadCarrito());
                            notifyDataSetChanged();
                        }
                    }
                    // Only a quantity of exactly 0 is recorded; a color that goes below zero stays
                    // in the list.
                    if (inventario.get(i).getCantidad() == 0) {
                        posiciones.add(inventario.get(i).getId());
                    }
                }
                // Removes inventory entries whose id appears in posiciones.
                for (int i = 0; i < posiciones.size(); i++) {
                    for (int j = 0; j < inventario.size(); j++) {
                        if (posiciones.get(i) == inventario.get(j).getId()) {
                            inventario.remove(j);
                        }
                    }
                }
            }
        }


        /**
         * Builds a non-cancelable list of colors. Choosing one with quantity 0 reopens this same
         * dialog, any other color opens dialogoCantidad for that index, and Cancelar just closes
         * it.
         */
        private AlertDialog dialogocolores(Context context, ColorAdapter colorAdapter, List<InventarioVenta> inventarios, List<Articulo> lista, int posicion) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_colores);
            builder.setTitle("Colores disponibles");
            builder.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (inventarios.get(which).getCantidad() == 0) {
                        AlertDialog alertDialog = dialogocolores(context, colorAdapter, inventarios, lista, posicion);
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = dialogoCantidad(context, lista, posicion, which, inventarios);
                        alertDialog.show();
                    }
                }
            });
            // Html.fromHtml colors the button text red.
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            return alertDialog;
        }

        /**
         * Asks how many units of the chosen color to add and shows that color's available
         * quantity. Rejected input reopens this dialog with the same arguments, so the user stays
         * in it until a valid amount is entered or Cancelar is pressed.
         */
        private AlertDialog dialogoCantidad(Context context, List<Articulo> lista, int posicion, int elegido, List<InventarioVenta> inventario) {
            View vista = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
            final TextView txtDescripcion = vista.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            final EditText edtAlert = vista.findViewById(R.id.edtAlertDialogCarrito);
            final TextView txtTitulo = vista.findViewById(R.id.txtvTituloAlertDialogCarrito);
            ImageView imageView = vista.findViewById(R.id.imagenAlert);
            imageView.setImageResource(R.drawable.ic_cantidad);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            txtTitulo.setText("Ingrese la cantidad");
            txtDescripcion.setText(lista.get(posicion).getMarca() + " " + lista.get(posicion).getModelo() + "\n Disponible " + inventario.get(elegido).getCantidad());
            edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Only digits, and at most five of them, so the parsed value stays below 100000 and
            // fits in an int.
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            builder.setView(vista);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Empty input and a plain 0 go to the error branch. A count above the color's
                    // stock reopens the dialog with no message.
                    if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {
                        if (Integer.parseInt(edtAlert.getText().toString()) > inventario.get(elegido).getCantidad()) {
                            AlertDialog alertDialog = dialogoCantidad(context, lista, posicion, elegido, inventario);
                            alertDialog.show();
                        } else {
                            int cantidadCarrito = Integer.parseInt(edtAlert.getText().toString());
                            // The line keeps the color id, the color's stock before this addition,
                            // the chosen count, the article, the PersonalVenta, the color and the
                            // article price. The color stock itself is not reduced here;
                            // recorrerCarrito subtracts this entry on the next tap.
                            listaGarantias.add(new InventarioVenta(inventario.get(elegido).getId(), inventario.get(elegido).getCantidad(), cantidadCarrito, lista.get(posicion), personalVenta, inventario.get(elegido).getColor(),lista.get(posicion).getPrecio()));
                            // Example: with 3 available and 3 entered, 0 is left, so the article
                            // is removed from lista and disappears after the redraw.
                            lista.get(posicion).setCantidadDisponible(lista.get(posicion).getCantidadDisponible() - cantidadCarrito);
                            if (lista.get(posicion).getCantidadDisponible() == 0) {
                                lista.remove(posicion);
                            }
                            toastRuta(context).show();
                            notifyDataSetChanged();
                        }
                    } else {
                        AlertDialog alertDialog = dialogoCantidad(context, lista, posicion, elegido, inventario);
                        alertDialog.show();
                        // Shown over the reopened quantity dialog. The qualified name is needed
                        // because the local alertDialog variable shadows the field.
                        SeleccionarGarantiaAdapter.this.alertDialog.crearDialogError(context,1,Constantes.errorComunicacion,"").show();
                    }

                }
            });
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            return alertDialog;
        }


        /**
         * Builds a short centered toast on the shared vistaToast view. It relies on
         * onCreateViewHolder having inflated that view, which holds once any holder exists.
         */
        public Toast toastRuta(Context context) {
            Toast toast = new Toast(context);
            TextView textView = vistaToast.findViewById(R.id.txtTextoToast);
            textView.setText("Se agrego correctamente");
            toast.setGravity(Gravity.CENTER, 1, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(vistaToast);
            return toast;
        }
    }

    @NonNull
    @Override
    public garantiaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for the click handlers, dialogs and Glide, which all run after a holder is
        // created.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_card_articulo_catalogo, parent, false);
        // Inflated with no parent because the toast takes the view itself.
        vistaToast = inflater.inflate(R.layout.item_toast_ruta, null);
        return new garantiaHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull garantiaHolder holder, int position) {
        // Phones and chips show brand and model. Any other category shows its category name first
        // and brand plus model second.
        if (lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Teléfono")) {
            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtModelo.setText(lista.get(position).getModelo());
        } else if (lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtModelo.setText(lista.get(position).getModelo());
        } else {
            holder.txtMarca.setText(lista.get(position).getProducto().getCategoriaProducto().getNombre());
            holder.txtModelo.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo());
        }
        holder.txtPrecio.setText("$" + decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtCantidadProducto.setText("Cantidad Disponible " + String.valueOf(lista.get(position).getCantidadDisponible()));
        // Rewires the tap handler on every bind so it uses this row's current position.
        holder.agregar(position);
        url = lista.get(position).getImagen().getUrl();
        // The literal text "null" marks an article with no picture, which gets the default cart
        // drawable.
        if (url.equals("null")) {
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context)
                    .load(urlCompleta)
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no contents flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // context, articuloDAO and vistaToast are not written; the Parcel constructor leaves them
        // to their initial values.
        dest.writeTypedList(lista);
        dest.writeParcelable(personalVenta,flags);
        // DecimalFormat is Serializable, so it is written as a serialized object.
        dest.writeSerializable(decimalFormat);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
    }

    /**
     * Required by Parcelable; rebuilds an adapter through the Parcel constructor.
     */
    public static final Creator<SeleccionarGarantiaAdapter> CREATOR = new Creator<SeleccionarGarantiaAdapter>() {
        @Override
        public SeleccionarGarantiaAdapter createFromParcel(Parcel in) {
            return new SeleccionarGarantiaAdapter(in);
        }

        @Override
        public SeleccionarGarantiaAdapter[] newArray(int size) {
            return new SeleccionarGarantiaAdapter[size];
        }
    };
}
