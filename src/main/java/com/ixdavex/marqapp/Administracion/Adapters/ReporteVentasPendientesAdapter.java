/*
 * Shows the items of a pending sales report as read-only product cards and reports the running
 * total to the hosting fragment. The constructor casts that fragment to OnTotalListener. Every
 * bind of a row with a positive quantity fills the card, hides all editing controls and pushes
 * calcularTotal to the listener, so the total is recomputed over the whole list each time a row is
 * drawn. formatearFecha turns the date part of a timestamp into a slash-separated string for
 * display.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ReporteVentasPendientesAdapter extends RecyclerView.Adapter<ReporteVentasPendientesAdapter.reporteVentas> {

    /**
     * Static, so one value is shared by every instance of this adapter; each bind overwrites it
     * with the current row's quantity.
     */
    static int auxiliarCantidad;
    public List<detalleReporte> listaEliminados = new ArrayList<>();
    public List<detalleReporte> listaAgregados = new ArrayList<>();
    /**
     * Held by reference, so the total reflects whatever quantities and prices the list holds when
     * a row is bound.
     */
    private List<detalleReporte> lista;
    private OnTotalListener listener;
    private Context context;
    private String opcion;
    private String url;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private int cantidadDisponible, cantidadActual;
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private boolean reporte;
    private String nombreImagen,urlCompleta;


    /**
     * If the fragment does not implement OnTotalListener, the ClassCastException is only printed
     * and listener stays null.
     */
    public ReporteVentasPendientesAdapter(List<detalleReporte> lista, Fragment fragment)  {

        this.lista = lista;

        try{
            this.listener = (OnTotalListener) fragment;
        } catch (ClassCastException e){
            e.printStackTrace();
        }

    }


    @Override
    public reporteVentas onCreateViewHolder(ViewGroup parent, int viewType) {
        // The captured context is also what Glide uses below to load images.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_terminar_pedido_consignacion, parent, false);
        ReporteVentasPendientesAdapter.reporteVentas recyclerViewHolder;
        recyclerViewHolder = new ReporteVentasPendientesAdapter.reporteVentas(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final reporteVentas viewHolder, int position) {
        viewHolder.setIsRecyclable(false); //Sin reciclaje, para conservar el estado del checkbox
        // Rows with zero or negative quantity are left unbound, so their card shows whatever the
        // inflated layout contains.
        if (lista.get(position).getCantidad() > 0) {
            viewHolder.txtMarca.setText(lista.get(position).getMarca());
            viewHolder.txtxModelo.setText(lista.get(position).getModelo());
            viewHolder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
            viewHolder.textoCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            viewHolder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
            viewHolder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
            viewHolder.txtCantidad.setEnabled(false);
            viewHolder.txtCantidad.setVisibility(View.GONE);

            // The old listener is removed before setChecked so that restoring the saved state does
            // not fire a handler as if the user had tapped the box.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(lista.get(position).isActivo());
            auxiliarCantidad = lista.get(position).getCantidad();
            // A white swatch gets its own drawable, since tinting the plain circle white would not
            // stand out. Every other colour tints the circle with its code, which Color.parseColor
            // must be able to read (for example "#FF0000") or it throws IllegalArgumentException.
            if (lista.get(position).getColor().getNombre().equals("Blanco")) {
                viewHolder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            } else {
                viewHolder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
                viewHolder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
            }

            url = lista.get(position).getImagen().getUrl();
            // The server marks a missing image with the literal text "null", not a null reference,
            // so a string comparison is used to pick the placeholder.
            if (url.equals("null")) {
                viewHolder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
            } else {
                nombreImagen = lista.get(position).getImagen().getNombre();
                // The full address is HOST, then the stored path, then the file name, joined with
                // no separator added.
                urlCompleta = Constantes.HOST + url + nombreImagen;
                Glide.with(context).load(urlCompleta).into(viewHolder.imagenDetalle);

            }

            // Quantity buttons, delete, delivery text and status are hidden to make the card
            // read-only. The checkbox is made INVISIBLE rather than GONE, so it still keeps its
            // space in the layout.
            viewHolder.textoEntrega.setVisibility(View.GONE);
            viewHolder.textEstadoArticulo.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.btnDisminuir.setVisibility(View.GONE);
            viewHolder.btnAumentar.setVisibility(View.GONE);
            viewHolder.btnEliminar.setVisibility(View.GONE);
            // Called on every bind of a positive-quantity row, so the listener gets the same
            // full-list total many times while scrolling.
            listener.regresarTotal(calcularTotal());

        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Holds direct references to every view in the pending-sale card so binds avoid repeated
     * findViewById calls.
     */
    public class reporteVentas extends RecyclerView.ViewHolder {

        protected ImageView imagenDetalle;
        protected ImageView imagenColor;
        protected TextView txtMarca;
        protected TextView txtxModelo;
        protected TextView txtCantidad;
        protected TextView txtPrecioUnitario;
        protected TextView txtTotal;
        protected TextView txtFecha;
        protected Button btnAumentar;
        protected Button btnDisminuir;
        protected Button btnEliminar;
        private CheckBox checkBox;
        protected TextView textoEntrega;
        protected TextView textoCantidad;
        protected TextView textEstadoArticulo;

        public reporteVentas(final View itemView) {
            super(itemView);

            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = (ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtFecha = (TextView) itemView.findViewById(R.id.textvFechaConsignacion);
            btnAumentar = itemView.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = itemView.findViewById(R.id.btnDisminuirCantidad);
            btnEliminar = itemView.findViewById(R.id.btnEliminarProducto);
            checkBox = itemView.findViewById(R.id.checkboxProducto);
            textoEntrega = itemView.findViewById(R.id.textoEntregar);
            textoCantidad = itemView.findViewById(R.id.textCantidad);
            textEstadoArticulo = itemView.findViewById(R.id.textEstadoArticulo);

        }

    }

    /**
     * Keeps only the text before the first space, then uses the same index-3/6/9 flushing as a
     * counter. For example, "2019-05-20 10:30:00" becomes sub "2019-05-20", which splits into
     * "2019", "05" and "20" and returns "20/05/2019" with no trailing space.
     */
    public String formatearFecha(String fecha) {
        String formatoFecha = "";
        String formatoAnio = "";
        String formatoDia = "";
        String formatoMes = "";
        String sub = "";
        int aux = 0;

        sub = fecha.split(" ")[0];

        for (int i = 0; i < sub.length(); i++) {
            if (sub.charAt(i) != '-') {
                formatoFecha += sub.charAt(i);
            }
            if (aux == 3 && i == 3) {
                formatoDia = formatoFecha;
                aux = 0;
                formatoFecha = "";
            }
            if (aux == 3 && i == 6) {
                formatoMes = formatoFecha;
                aux = 0;
                formatoFecha = "";
            }
            if (aux == 3 && i == 9) {
                formatoAnio = formatoFecha;
            }
            aux++;
        }
        formatoFecha = formatoAnio + "/" + formatoMes + "/" + formatoDia;
        return formatoFecha;
    }

    /**
     * Adds quantity × price over every row, including rows the bind skips. For example, rows (2,
     * 10.50) and (1, 4.00) give 21.0 + 4.0 = 25.0. The stored per-row total field is not used
     * here.
     */
    public double calcularTotal() {
        double total = 0;

        for (int i = 0; i < lista.size(); i++) {
            total = total + (lista.get(i).getCantidad() * lista.get(i).getPrecio());
        }

        return total;
    }

}
