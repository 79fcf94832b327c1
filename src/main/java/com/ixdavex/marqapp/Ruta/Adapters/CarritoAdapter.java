/*
 * Shows a shopping cart of InventarioVenta rows in a RecyclerView, where each row's quantity can
 * be changed, its sale price edited or the row removed, and running totals are reported back to
 * the hosting fragment. onBindViewHolder fills a row from the shared listaCarrito and wires the
 * row's buttons and popup menu through CarritoHolder. It also pushes two totals to the fragment's
 * listeners: one for "Venta"/"Pedido" rows and one for "Consignacion" rows. Each edit made through
 * a row writes directly into the list's objects and then calls notifyDataSetChanged, so rows
 * rebind and both totals are recomputed. The list and a few scratch fields can be written to a
 * Parcel and rebuilt through CREATOR, but the context and listeners are not part of that parcel.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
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

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.ContadorVenta;
import com.ixdavex.marqapp.Recursos.LimparCarrito;
import com.ixdavex.marqapp.Recursos.OnTotalConsignacion;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

/**
 * Acts as the cart's RecyclerView adapter, as a Parcelable, and as a LimparCarrito so the cart can
 * be emptied through that interface.
 */
public class CarritoAdapter extends RecyclerView.Adapter<CarritoAdapter.CarritoHolder> implements Parcelable, LimparCarrito {
    private List<InventarioVenta> listaCarrito;
    private Context context;
    private String url;
    private String urlCompleta;
    private String nombreImagen;
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    /**
     * Scratch values shared by the click handlers of every holder; each click overwrites them
     * before reading, so they carry no state from one click to the next.
     */
    private int cantidadDisponible;
    private int cantidadActual;
    /**
     * Formats money with two fixed decimals and grouping, e.g. 1234.5 becomes "1,234.50" where the
     * default locale uses comma grouping and a dot for decimals.
     */
    private DecimalFormat decimalFormat= new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * Holds the most recently built price dialog so the menu handler can color its buttons after
     * showing it.
     */
    private AlertDialog alertPrecio;
    private OnTotalListener listener;
    /**
     * These dialog view references are replaced each time a dialog is inflated, so they always
     * point at the latest dialog from any row.
     */
    private TextView txtAlertTitulo;
    private View vistaAlert;
    private EditText edtAlert;
    private TextView txtAlertMensaje;
    private TextView texMensaje;
    private ImageView imgAlert;
    private ContadorVenta contadorVenta;
    private LimparCarrito limparCarrito;
    private OnTotalConsignacion listenerConsignacion;

    /**
     * Rebuilds from a Parcel in exactly the order writeToParcel writes: list, three strings, two
     * ints, then the serialized format; context and both listeners are not restored and stay null.
     */
    protected CarritoAdapter(Parcel in) {
        listaCarrito = new ArrayList<InventarioVenta>();
        in.readList(listaCarrito, InventarioVenta.class.getClassLoader());
        url = in.readString();
        urlCompleta = in.readString();
        nombreImagen = in.readString();
        cantidadDisponible = in.readInt();
        cantidadActual = in.readInt();
        decimalFormat = (DecimalFormat) in.readSerializable();
    }

    /**
     * Keeps the caller's list by reference, so changes made here are visible to the caller. The
     * fragment is cast to both listener types; if the first cast fails, the second is never
     * attempted and both listeners stay null.
     */
    public CarritoAdapter(List<InventarioVenta> listaCarrito, Context context, Fragment fragment) {
        this.listaCarrito = listaCarrito;
        this.context = context;
        try {
            listener = (OnTotalListener) fragment;
            listenerConsignacion = (OnTotalConsignacion) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CarritoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the stored context with the parent's, and later dialogs, popup menus and Glide
        // loads use this one.
        context = parent.getContext();
        View vista = LayoutInflater.from(context).inflate(R.layout.item_card_articulo_carrito, parent, false);
        return new CarritoHolder(vista);
    }

    @Override
    public void onBindViewHolder(CarritoHolder holder, int position) {
        // Rows are never recycled, so each item gets freshly inflated views; bind only ever hides
        // the color views or shows the consignment views and never resets them, so reused views
        // would carry those states to other items.
        holder.setIsRecyclable(false);
        // Rows whose product category is "Chip" show no color swatch or color title.
        if (listaCarrito.get(position).getArticulo().getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            holder.imagenColor.setVisibility(View.GONE);
            holder.tituloColor.setVisibility(View.GONE);
        }
        holder.txtTipoProducto.setText(listaCarrito.get(position).getArticulo().getProducto().getCategoriaProducto().getNombre());
        holder.txtMarcaProducto.setText(listaCarrito.get(position).getArticulo().getMarca());
        holder.txtModeloProducto.setText(listaCarrito.get(position).getArticulo().getModelo());
        holder.txtPrecioProducto.setText("Precio Unitario: $" + decimalFormat.format(listaCarrito.get(position).getPrecioVenta()));
        holder.edtCantidad.setText(String.valueOf(listaCarrito.get(position).getCantidadCarrito()));
        // Click listeners are reattached on every bind, capturing the position this row has at
        // bind time.
        holder.btnAumentar(context, listaCarrito, position);
        holder.btnDisminuir(listaCarrito, position);
        // Every bound row resends a consignment total computed over the whole list, so after a
        // rebind the fragment holds the latest value.
        listenerConsignacion.regresarTotalConsignacion(calcularTotalListaConsignacion());
        holder.opcionesMenu(context,position);
        // For consignment rows this replaces the listener set by opcionesMenu, so their menu comes
        // from opciones_carrito_pedido and can only remove the row.
        if (listaCarrito.get(position).getTipoventa().equals("Consignacion")){
            holder.opcionesMenuPedido(context, position);
        }
        // The subtotal is quantity times sale price, e.g. 3 × 150.0 shows "$450.00".
        holder.txtSubtotal.setText("$" + decimalFormat.format(listaCarrito.get(position).getCantidadCarrito() * listaCarrito.get(position).getPrecioVenta()));
        listener.regresarTotal(calcularTotalLista());
        // Removal happens only through the popup menu, so the row's own delete button is always
        // hidden.
        holder.btnEliminarCarrito.setVisibility(View.GONE);
        // White gets a fixed drawable tinted black so it stays visible; any other color tints a
        // circle with its code, which Color.parseColor must accept (e.g. "#FF0000") or it throws
        // IllegalArgumentException.
        if (listaCarrito.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            holder.imagenColor.setColorFilter(ContextCompat.getColor(context, R.color.colorNegro));
        } else {
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(listaCarrito.get(position).getColor().getCodigo()));
        }
        if(listaCarrito.get(position).getTipoventa().equals("Consignacion")){
            holder.imgConsignacion.setVisibility(View.VISIBLE);
            holder.mensajeConsignacion.setVisibility(View.VISIBLE);
        }

        url = listaCarrito.get(position).getArticulo().getImagen().getUrl();
        // Compares against the text "null", not a null reference.
        if (url.equals("null")) {
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = listaCarrito.get(position).getArticulo().getImagen().getNombre();
            // The three parts are joined with no separator, so any slashes must already be inside
            // them.
            urlCompleta = Constantes.HOST + url + nombreImagen;

            Glide.with(context).load(urlCompleta).into(holder.imagenProducto);
        }
    }

    @Override
    public int getItemCount() {
        return listaCarrito.size();
    }

    @Override
    public void limpiarCarritoVentsas() {
        // Empties the same list object the constructor received, so the caller's reference also
        // sees an empty cart.
        listaCarrito.clear();
    }

    /**
     * Inner (non-static) holder, so its handlers can reach the adapter's list, scratch fields,
     * dialogs and notifyDataSetChanged.
     */
    public class CarritoHolder extends RecyclerView.ViewHolder {
        private ImageView imagenProducto;
        private TextView txtTipoProducto;
        private TextView txtMarcaProducto;
        private TextView txtModeloProducto;
        private TextView txtPrecioProducto;
        private EditText edtCantidad;
        protected Button btnAumentar;
        protected Button btnDisminuir;
        protected Button btnEliminarCarrito;
        private ImageView imagenColor;
        private TextView txtSubtotal;
        private TextView tituloColor;
        private ImageView imgConsignacion;
        private TextView mensajeConsignacion;
        private TextView txtmenu;

        public CarritoHolder(View itemView) {
            super(itemView);
            imagenProducto = (ImageView) itemView.findViewById(R.id.imgProductoArticulo);
            txtTipoProducto = (TextView) itemView.findViewById(R.id.txtvTipoArticulo);
            txtMarcaProducto = (TextView) itemView.findViewById(R.id.txtvMarcaArticulo);
            txtModeloProducto = (TextView) itemView.findViewById(R.id.txtvModeloArticulo);
            txtPrecioProducto = (TextView) itemView.findViewById(R.id.txtvPrecioArticulo);
            edtCantidad = (EditText) itemView.findViewById(R.id.edtCantidadArticulo);
            btnAumentar = (Button) itemView.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = (Button) itemView.findViewById(R.id.btnDisminuirCantidad);
            btnEliminarCarrito = (Button) itemView.findViewById(R.id.btnEliminarCarrito);
            imagenColor = (ImageView) itemView.findViewById(R.id.imgColorArticulo);
            txtSubtotal = (TextView) itemView.findViewById(R.id.txtvSubtotal);
            tituloColor = (TextView) itemView.findViewById(R.id.textColor);
            imgConsignacion = (ImageView) itemView.findViewById(R.id.imgConsignacion);
            mensajeConsignacion = (TextView) itemView.findViewById(R.id.mensajeConsignacion);
            txtmenu=(TextView)itemView.findViewById(R.id.textViewOptions);
        }

        /**
         * On tap, builds a popup from opciones_carrito: "editar" opens the price dialog and
         * "eliminar" the removal confirmation.
         */
        public TextView opcionesMenu(final Context context, final int position){
            txtmenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu= new PopupMenu(context,txtmenu);
                    popupMenu.inflate(R.menu.opciones_carrito);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_item_editar:
                                    dialogoPrecio(context, listaCarrito, position).show();
                                    // Button colors are set after show() because
                                    // AlertDialog.getButton returns null until the dialog has been
                                    // created.
                                    alertPrecio.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                                    alertPrecio.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                                    break;
                                case R.id.menu_item_eliminar:
                                    dialogoEliminar(context, listaCarrito, position).show();
                                    break;
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            return txtmenu;
        }

        /**
         * Same popup pattern with the opciones_carrito_pedido menu; only the menu_item_eliminar id
         * is handled, so consignment rows cannot have their price edited from here.
         */
        public TextView opcionesMenuPedido(final Context context, final int position){
            txtmenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu= new PopupMenu(context,txtmenu);
                    popupMenu.inflate(R.menu.opciones_carrito_pedido);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_item_eliminar:
                                    dialogoEliminar(context, listaCarrito, position).show();
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            return txtmenu;
        }

        /**
         * Raises the row quantity by one, but never above getCantidad(). When it would go over,
         * the error dialog is shown and the quantity is left as it was. The starting value is
         * parsed from the field; a field without an integer counts as the stored cart quantity.
         */
        public Button btnAumentar(final Context context, final List<InventarioVenta> listaCarrito, final int position) {
            btnAumentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with getCantidad() of 5 and "5" in the field, the new value 6
                    // exceeds it and only the error dialog appears.
                    cantidadDisponible = listaCarrito.get(position).getCantidad();
                    try {
                        cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    } catch (NumberFormatException ex) {
                        cantidadActual = listaCarrito.get(position).getCantidadCarrito();
                    }
                    cantidadActual = cantidadActual + 1;
                    if (cantidadActual > cantidadDisponible) {
                        AlertDialog errorDesdeAdater = alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "");
                        errorDesdeAdater.show(); // Muestra el paramtero error (Mensaje)
                    } else {
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidadCarrito(cantidadActual);
                        // Rebinding every row also resends both totals through onBindViewHolder.
                        notifyDataSetChanged();
                    }
                }
            });
            return btnAumentar;
        }

        /**
         * Lowers the row quantity by one, reading the field the same way as btnAumentar. A value
         * of exactly 1 is left unchanged, e.g. "2" becomes 1, then further taps do nothing.
         */
        public Button btnDisminuir(final List<InventarioVenta> listaCarrito, final int position) {
            btnDisminuir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    } catch (NumberFormatException ex) {
                        cantidadActual = listaCarrito.get(position).getCantidadCarrito();
                    }
                    if (cantidadActual != 1) {
                        cantidadActual = cantidadActual - 1;
                        edtCantidad.setText(String.valueOf(cantidadActual));;
                        listaCarrito.get(position).setCantidadCarrito(cantidadActual);
                        notifyDataSetChanged();
                    }
                }
            });
            return btnDisminuir;
        }

        /**
         * Builds a confirmation dialog for removing the row at the captured position; only its
         * buttons can close it because it is not cancelable.
         */
        public AlertDialog dialogoEliminar(final Context context, final List<InventarioVenta> listaCarrito, final int position) {
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_general, null);
            txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTitloAlertDialogGeneral);
            final RelativeLayout layout = (RelativeLayout) vistaAlert.findViewById(R.id.contendorAlertDialogGeneral);
            texMensaje = (TextView) vistaAlert.findViewById(R.id.txtvMensajeDialogGeneral);
            final ImageView imgIcono = (ImageView) vistaAlert.findViewById(R.id.imgIconoAlertDialogGeneral);
            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
            txtAlertTitulo.setText("Confirmar");
            layout.setBackgroundResource(R.color.colorAdvertencia);
            texMensaje.setText("¿Desea eliminar este artículo del carrito?");
            imgIcono.setImageResource(R.drawable.ic_eliminar_articulo);
            alerta.setView(vistaAlert);
            alerta.setCancelable(false);
            alerta.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removal shifts later items down one index; notifyDataSetChanged rebinds
                    // every row, so their handlers are reattached with fresh positions.
                    listaCarrito.remove(position);
                    // Only the sale total and the list size are sent here; the rebind that follows
                    // resends both totals for any remaining rows.
                    listener.regresarTotal(calcularTotalLista());
                    listener.regresarTamanoLista(tamanoLista(listaCarrito));
                    notifyDataSetChanged();
                }
            });
            // Html.fromHtml is used only to color the "Cancelar" label red.
            alerta.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return alerta.create();
        }

        /**
         * Builds the price-entry dialog, prefilled with the row's current sale price and reopened
         * whenever the input is rejected. The minimum price is the article's consignment price for
         * "Consignacion" rows and its regular price for all other rows. Example: with a regular
         * price of 100.0, entering 95 closes the dialog, then reopens it together with error 9.
         * Empty or non-numeric text does the same with error 8.
         */
        public AlertDialog dialogoPrecio(final Context context, final List<InventarioVenta> listaCarrito, final int position) {
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
            edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
            txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
            txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
            AlertDialog.Builder alertDialogPrecio = new AlertDialog.Builder(context);
            txtAlertTitulo.setText("Precio");
            txtAlertMensaje.setText("Ingrese el precio");
            imgAlert.setImageResource(R.drawable.ic_signo_pesos);
            edtAlert.setEnabled(true);
            // Asks for a numeric keyboard that allows a decimal point.
            edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edtAlert.setText(String.valueOf(listaCarrito.get(position).getPrecioVenta()));
            // The 8-character limit counts the point, so "12345.67" is the longest accepted entry.
            edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            edtAlert.setSelection(edtAlert.getText().length());
            alertDialogPrecio.setView(vistaAlert);
            alertDialogPrecio.setCancelable(false);
            alertDialogPrecio.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (edtAlert.getText().length() > 0 && esNumero(edtAlert.getText().toString())) {
                        if (listaCarrito.get(position).getTipoventa().equals("Consignacion")) {
                            if (Double.parseDouble(edtAlert.getText().toString()) >= listaCarrito.get(position).getArticulo().getPrecioConsignacion()) {
                                listaCarrito.get(position).setPrecioVenta(Double.parseDouble(edtAlert.getText().toString()));
                                notifyDataSetChanged();
                            } else {
                                // The reopened dialog is newly built and prefilled from the stored
                                // price, not from the rejected text, and it replaces alertPrecio
                                // and the shared dialog views.
                                dialogoPrecio(context, listaCarrito, position).show();
                                AlertDialog errorPrecio = alertDialog.crearDialogError(context, 9, Constantes.errorInterno, "");
                                errorPrecio.show();
                            }
                        } else {
                            if (Double.parseDouble(edtAlert.getText().toString()) >= listaCarrito.get(position).getArticulo().getPrecio()) {
                                listaCarrito.get(position).setPrecioVenta(Double.parseDouble(edtAlert.getText().toString()));
                                notifyDataSetChanged();
                            } else {
                                dialogoPrecio(context, listaCarrito, position).show();
                                AlertDialog errorPrecio = alertDialog.crearDialogError(context, 9, Constantes.errorInterno, "");
                                errorPrecio.show();
                            }
                        }
                    } else {
                        dialogoPrecio(context, listaCarrito, position).show();
                        AlertDialog errorPrecio = alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "");
                        errorPrecio.show();
                    }
                }
            });
            alertDialogPrecio.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Kept in the field so the menu handler can reach its buttons after calling show().
            alertPrecio = alertDialogPrecio.create();
            return alertPrecio;
        }
    }

    /**
     * Sums quantity × sale price over rows whose type is "Venta" or "Pedido"; rows of any other
     * type are skipped. Example: Venta 2 × 50.0 plus Consignacion 1 × 80.0 gives 100.0.
     */
    private double calcularTotalLista() {
        double total = 0;
        for (int i = 0; i < listaCarrito.size(); i++) {
            if(listaCarrito.get(i).getTipoventa().equals("Venta") || listaCarrito.get(i).getTipoventa().equals("Pedido")){
                total = total + (listaCarrito.get(i).getCantidadCarrito() * listaCarrito.get(i).getPrecioVenta());
            }
        }
        return total;
    }

    /**
     * Sums quantity × sale price only over "Consignacion" rows, e.g. 80.0 in the example above;
     * rows of other types fall into neither total unless they are "Venta" or "Pedido".
     */
    private double calcularTotalListaConsignacion() {
        double total = 0;
        for (int i = 0; i < listaCarrito.size(); i++) {
            if(listaCarrito.get(i).getTipoventa().equals("Consignacion")){
                total = total + (listaCarrito.get(i).getCantidadCarrito() * listaCarrito.get(i).getPrecioVenta());
            }
        }
        return total;
    }

    private int tamanoLista(List<InventarioVenta> listaCarrito) {
        return listaCarrito.size();
    }

    /**
     * Accepts anything Double.parseDouble accepts, including forms such as "1e3"; this decides
     * whether the price dialog may parse the text.
     */
    private boolean esNumero(String texto) {
        try {
            Double.parseDouble(texto);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Lets Android rebuild the adapter from a Parcel through the Parcel constructor.
     */
    public static final Creator<CarritoAdapter> CREATOR = new Creator<CarritoAdapter>() {
        @Override
        public CarritoAdapter createFromParcel(Parcel in) {
            return new CarritoAdapter(in);
        }

        @Override
        public CarritoAdapter[] newArray(int size) {
            return new CarritoAdapter[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay identical to the read order in the Parcel constructor, or
        // the fields would be read back into the wrong slots.
        dest.writeList(listaCarrito);
        dest.writeString(url);
        dest.writeString(urlCompleta);
        dest.writeString(nombreImagen);
        dest.writeInt(cantidadDisponible);
        dest.writeInt(cantidadActual);
        dest.writeSerializable(decimalFormat);
    }
}
