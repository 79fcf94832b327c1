/*
 * Shows the shopping-cart rows of InventarioVenta items in a RecyclerView and lets the user raise,
 * lower or remove each row's quantity. Every bind and every change pushes two values to the
 * hosting fragment through OnTotalListener: the summed subtotal of rows whose sale type is
 * "Consignacion", and the current row count. The inner holder wires each row's buttons to the
 * adapter's shared list. A click changes the item in place and then calls notifyDataSetChanged,
 * which rebinds every row and reports the figures again. Quantity scratch values and dialog views
 * live in adapter fields shared by all rows.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class CarritoConsignacionAdapter extends RecyclerView.Adapter<CarritoConsignacionAdapter.CarritoConsignacionHolder> implements Parcelable {

    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    /**
     * Formats with thousands grouping and exactly two decimals, e.g. 1234.5 becomes 1,234.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat( "###,##0.00" );
    /**
     * Builds the error dialog shown when a raise would go past the item's stock.
     */
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    private OnTotalListener listener;
    private List<InventarioVenta> lista;
    private Context context;

    /**
     * Views of the most recently built delete dialog; dialogoEliminar overwrites them on every
     * call.
     */
    private TextView txtAlertTitulo;
    private TextView texMensaje;
    private ImageView imgAlert;
    private EditText edtAlert;
    private TextView txtAlertMensaje;
    private AlertDialog alertPrecio;
    private View vistaAlert;
    /**
     * Image path pieces of the last bound row, overwritten on every bind; they are also the first
     * three values written to a Parcel.
     */
    private String url, urlCompleta, nombreImagen;
    /**
     * Scratch quantities for the raise and lower buttons, shared by every row because the holder
     * is an inner class; each click sets them before using them.
     */
    private int cantidadDisponible;
    private int cantidadActual;

    /**
     * The fragment doubles as the listener; if it does not implement OnTotalListener the cast
     * fails, the exception is caught and listener is left unassigned.
     */
    public CarritoConsignacionAdapter(List<InventarioVenta> lista, Context contexto, Fragment fragment) {
        this.lista = lista;
        this.context = contexto;
        try {
            this.listener = (OnTotalListener) fragment;
        } catch (ClassCastException e) {
            e.getStackTrace();
        }
    }

    @Override
    public CarritoConsignacionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Replaces the constructor's context with the parent view's context; Glide and the raise
        // button's error dialog use this value.
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_articulo_carrito, parent, false);
        return new CarritoConsignacionHolder(view);
    }

    @Override
    public void onBindViewHolder(CarritoConsignacionHolder holder, int position) {
            // Marks the holder non-recyclable so a row's click listeners, which capture this
            // position, are not handed to another item; each notifyDataSetChanged binds the rows
            // again with current positions.
            holder.setIsRecyclable(false);
            holder.txtmenu.setVisibility(View.GONE);
            holder.txtTipoProducto.setText(lista.get(position).getArticulo().getProducto().getCategoriaProducto().getNombre());
            holder.txtMarcaProducto.setText(lista.get(position).getArticulo().getMarca());
            holder.txtModeloProducto.setText(lista.get(position).getArticulo().getModelo());
            holder.txtPrecioProducto.setText("Precio Unitario: $" + decimalFormat.format(lista.get(position).getPrecioVenta()));
            holder.edtCantidad.setText(String.valueOf(lista.get(position).getCantidadCarrito()));
            // Subtotal is cart quantity times unit price, e.g. 3 × 150.5 shows $451.50.
            holder.txtSubtotal.setText("$" + decimalFormat.format(lista.get(position).getCantidadCarrito() * lista.get(position).getPrecioVenta()));
            holder.btnAumentar(context, lista, position);
            holder.btnDisminuir(lista, position);
            holder.btnEliminar(lista, position);
            // A row without a picture carries the literal text "null" here, so it is compared as a
            // string; any other value is joined as Constantes.HOST + url + file name and loaded
            // with Glide.
            url = lista.get(position).getArticulo().getImagen().getUrl();
            if (url.equals("null")) {
                holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
            } else {
                nombreImagen = lista.get(position).getArticulo().getImagen().getNombre();
                urlCompleta = Constantes.HOST + url + nombreImagen;
                Glide.with(context).load(urlCompleta).into(holder.imagenProducto);
            }
            // Reports the consignment total and row count on every bind, so the fragment's figures
            // follow each rebind.
            listener.regresarTotal(calcularTotalListaConsignacion());
            listener.regresarTamanoLista(lista.size());
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Rebuilds an adapter from a Parcel through the protected constructor.
     */
    public static final Creator<CarritoConsignacionAdapter> CREATOR = new Creator<CarritoConsignacionAdapter>() {
        @Override
        public CarritoConsignacionAdapter createFromParcel(Parcel in) {
            return new CarritoConsignacionAdapter(in);
        }

        @Override
        public CarritoConsignacionAdapter[] newArray(int size) {
            return new CarritoConsignacionAdapter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these five fields go into the parcel; the list, context and listener are not
        // written, so an adapter read back has none of them.
        dest.writeString(url);
        dest.writeString(urlCompleta);
        dest.writeString(nombreImagen);
        dest.writeInt(cantidadDisponible);
        dest.writeInt(cantidadActual);
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other would mix
     * up the strings and ints.
     */
    protected CarritoConsignacionAdapter(Parcel in) {
        url = in.readString();
        urlCompleta = in.readString();
        nombreImagen = in.readString();
        cantidadDisponible = in.readInt();
        cantidadActual = in.readInt();
    }

    /**
     * Holds one cart row's views; as an inner class it reads and writes the adapter's list,
     * listener and shared fields directly.
     */
    public class CarritoConsignacionHolder extends RecyclerView.ViewHolder{

        private ImageView imagenProducto;
        private TextView txtTipoProducto;
        private TextView txtMarcaProducto;
        private TextView txtModeloProducto, txtPrecioProducto;
        private EditText edtCantidad;
        protected Button btnAumentar, btnDisminuir, btnEliminarCarrito;
        private ImageView imagenColor;
        private TextView txtSubtotal;
        private TextView tituloColor;
        private ImageView imgConsignacion;
        private TextView mensajeConsignacion;
        private LinearLayout contenedorPedido;
        private TextView txtmenu;


        public CarritoConsignacionHolder(View itemView) {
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
            tituloColor = (TextView)itemView.findViewById(R.id.textColor);
            imgConsignacion = (ImageView)itemView.findViewById(R.id.imgConsignacion);
            mensajeConsignacion = (TextView)itemView.findViewById(R.id.mensajeConsignacion);
            contenedorPedido = (LinearLayout)itemView.findViewById(R.id.contenedorPedido);
            txtmenu = (TextView)itemView.findViewById(R.id.textViewOptions);
        }

        /**
         * Each press reads the current quantity back from the text box, adds one, and accepts it
         * only while it does not exceed the item's available stock; above the stock an error
         * dialog is shown and nothing changes. A non-numeric box counts as the stored cart quantity.
         */
        public Button btnAumentar(final Context context, final List<InventarioVenta> lista, final int position){
            btnAumentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stock is read on every click, so a change to the item's stock counts at the
                    // next press. Example: with stock 5 and the box showing 5, the new value 6 is
                    // above 5 and the error dialog appears.
                    cantidadDisponible = lista.get(position).getCantidad();
                    try {
                        cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    } catch (NumberFormatException e) {
                        cantidadActual = lista.get(position).getCantidadCarrito();
                    }
                    cantidadActual++;
                    if (cantidadActual > cantidadDisponible){
                        // Passes 4 and Constantes.errorInterno through to ClaseAlertDialog; the
                        // box, the item and the total stay as they were.
                        alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();
                    }else{
                        // Box, item and total are updated together, then every row is rebound so
                        // the listener's figures stay in step.
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        lista.get(position).setCantidadCarrito(cantidadActual);
                        listener.regresarTotal(calcularTotalListaConsignacion());
                        notifyDataSetChanged();
                    }
                }
            });
            return btnAumentar;
        }

        /**
         * Lowers the row's quantity by one, reading it from the box the same way btnAumentar does.
         * A quantity of exactly 1 is left as it is, so this button does not take a row from 1 to
         * 0; removal goes through the delete button. Example: 2 becomes 1 and the total drops by
         * one unit price.
         */
        public Button btnDisminuir(final List<InventarioVenta> lista, final int position){
            btnDisminuir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    } catch (NumberFormatException e) {
                        cantidadActual = lista.get(position).getCantidadCarrito();
                    }
                    if (cantidadActual != 1){
                        cantidadActual--;
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        lista.get(position).setCantidadCarrito(cantidadActual);
                        listener.regresarTotal(calcularTotalListaConsignacion());
                        notifyDataSetChanged();
                    }
                }
            });
            return btnDisminuir;
        }

        /**
         * Opens the confirmation dialog on click; the click body passes the adapter's list field
         * and context to dialogoEliminar.
         */
        public Button btnEliminar (final List<InventarioVenta> list, final int position){
            btnEliminarCarrito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogoEliminar(context, lista, position).show();
                }
            });
            return btnEliminarCarrito;
        }

        /**
         * Inflates a fresh view and builds a new dialog on each call. The dialog cannot be
         * cancelled from outside, so the user must pick OK or Cancel.
         */
        public AlertDialog dialogoEliminar(Context context, final List<InventarioVenta> lista, final int position){
            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_general, null);
            txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTitloAlertDialogGeneral);
            RelativeLayout layout = (RelativeLayout) vistaAlert.findViewById(R.id.contendorAlertDialogGeneral);
            texMensaje = (TextView) vistaAlert.findViewById(R.id.txtvMensajeDialogGeneral);
            ImageView imgIconoAlert = (ImageView) vistaAlert.findViewById(R.id.imgIconoAlertDialogGeneral);


            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
            txtAlertTitulo.setText("Confirmar");
            layout.setBackgroundResource(R.color.colorAdvertencia);
            texMensaje.setText("¿Desea eliminar este artículo del carrito?");
            imgIconoAlert.setImageResource(R.drawable.ic_eliminar_articulo);

            alerta.setView(vistaAlert);
            alerta.setCancelable(false);
            alerta.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the item at the position captured at bind. The rebind that follows
                    // reattaches listeners with shifted positions for the rows after it, and the
                    // new size is reported because it changed here.
                    lista.remove(position);
                    listener.regresarTotal(calcularTotalListaConsignacion());
                    listener.regresarTamanoLista(tamanoLista(lista));
                    notifyDataSetChanged();
                }
            });

            // The cancel label is coloured through an HTML font tag.
            alerta.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return alerta.create();
        }
    }// FIn de CarritoConsignacionHolde

    /**
     * Sums quantity times price only for rows whose tipoventa equals "Consignacion"; other rows
     * add nothing and an empty list gives 0. Example: a consignment row of 2 at 100 and a row of
     * another type of 1 at 50 give 200.
     */
    private double calcularTotalListaConsignacion(){
        double total = 0;
        for (int i = 0; i < lista.size(); i++){
            if (lista.get(i).getTipoventa().equals("Consignacion")){
                total = total + (lista.get(i).getCantidadCarrito() * lista.get(i).getPrecioVenta());
            }
        }
        return total;
    }

    /**
     * Returns the size of the given list; after a removal this is the new row count.
     */
    private int tamanoLista(List<InventarioVenta> lista){
        return lista.size();
    }
}
