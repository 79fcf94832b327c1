/*
 * Shows the detail lines of a paid sale in a RecyclerView, one card per line with brand, model,
 * unit price, line total, date, quantity, a color swatch and the product image. The card layout
 * also carries editing controls, and each bind hides them. Each row with a positive quantity
 * recomputes the grand total over the whole list with calcularTotal and passes it to the hosting
 * fragment through OnTotalListener.regresarTotal. Dates are rewritten by formatearFecha before
 * they are shown.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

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
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class DetalleVentasPagadasAdapter extends RecyclerView.Adapter<DetalleVentasPagadasAdapter.detalleVentaHolder> {

    /**
     * Static, so every instance of the adapter shares it; each bind overwrites it with the
     * quantity of the row just bound.
     */
    static int auxiliarCantidad;
    /**
     * Groups thousands and always shows two decimals, e.g. 1234.5 becomes "1,234.50"; the
     * separator symbols follow the default locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private List<detalleReporte> lista;
    private Context context;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private OnTotalListener listener;
    /**
     * This field and the next two are scratch values that each bind overwrites while it builds the
     * image address.
     */
    private String url;
    private String nombreImagen;
    private String urlCompleta;
    private int cantidadActual;
    private int cantidadDisponible;
    private boolean reporte;
    private String opcion;

    /**
     * The fragment must implement OnTotalListener to receive totals; if it does not, the cast
     * failure is printed and listener stays null.
     */
    public DetalleVentasPagadasAdapter(List<detalleReporte> list, Fragment fragment) {
        this.lista = list;
        this.reporte = reporte;

        try {
            this.listener = (OnTotalListener) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public detalleVentaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Glide in onBindViewHolder uses this context, and RecyclerView always creates a holder
        // before it binds one.
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.item_card_terminar_pedido_consignacion,
                parent, false);

        return new detalleVentaHolder(view);
    }

    @Override
    public void onBindViewHolder(final detalleVentaHolder holder, final int position) {

        // Turning off recycling keeps each holder tied to a single row, so the visibility changes
        // made below never carry over to another row.
        holder.setIsRecyclable(false);

        // Rows whose quantity is zero or negative keep the freshly inflated layout and do not
        // trigger a total update.
        if (lista.get(position).getCantidad() > 0) {

            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtxModelo.setText(lista.get(position).getModelo());
            holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
            holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
            holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
            holder.txtCantidad.setVisibility(View.GONE);
            // The old listener is removed first, so restoring the stored checked state cannot fire
            // a listener left over from earlier.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(lista.get(position).isActivo());

            auxiliarCantidad = lista.get(position).getCantidad();

            // The color named "Blanco" has its own drawable. Any other color tints the generic
            // circle with getCodigo, which Color.parseColor must accept (e.g. "#FF0000");
            // otherwise it throws IllegalArgumentException.
            if (lista.get(position).getColor().getNombre().equals("Blanco")) {
                holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            } else {
                holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
                holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
            }

            url = lista.get(position).getImagen().getUrl();
            // Compares against the literal text "null", not a null reference, to choose the
            // default picture.
            if (url.equals("null")) {
                holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
            } else {
                nombreImagen = lista.get(position).getImagen().getNombre();
                // Host, path and file name are joined with no separator, so any slash must already
                // be part of url or nombreImagen.
                urlCompleta = Constantes.HOST + url + nombreImagen;
                Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
            }

            // Only the read-only quantity label stays visible; the entry text, checkbox and the
            // increase, decrease and delete buttons are hidden.
            holder.textoCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            holder.textoEntrega.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.btnDisminuir.setVisibility(View.GONE);
            holder.btnAumentar.setVisibility(View.GONE);
            holder.btnEliminar.setVisibility(View.INVISIBLE);
            holder.txtEstado.setVisibility(View.GONE);
            holder.textEstado.setVisibility(View.GONE);

            // The grand total covers every row, not only this one, so each bind scans the whole
            // list.
            listener.regresarTotal(calcularTotal());
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Sums quantity times unit price over all rows, including rows that onBindViewHolder leaves
     * unfilled. It does not use getTotal. For example, 2 × 150.0 plus 1 × 99.5 gives 399.5. An
     * empty list gives 0.
     */
    public double calcularTotal() {
        double total = 0;

        for (int i = 0; i < lista.size(); i++) {
            total = total + (lista.get(i).getCantidad() * lista.get(i).getPrecio());
        }

        return total;
    }

    // Turns "yyyy-MM-dd ..." into "dd/MM/yyyy"
    public String formatearFecha(String fecha) {
        String[] aux;
        String fechaForm = "";
        String dia = "";
        String mes = "";
        String anio = "";
        String fechaAux = "";

        // Only the text before the first space is kept, which drops any time part.
        aux = fecha.split(" ");

        fecha = aux[0];

        int contador = 0;

        // Characters are collected while skipping '-', and a part is closed only at indexes 3, 6
        // and 9. Trace for "2021-03-15": anio is "2021" at i=3, mes is "03" at i=6, dia is "15" at
        // i=9, giving "15/03/2021". The input must be zero-padded yyyy-MM-dd for all three parts
        // to be filled.
        for (int i = 0; i < fecha.length(); i++) {

            if (fecha.charAt(i) != '-') {
                fechaAux = fechaAux + fecha.charAt(i);
            }

            if ((contador == 3) && (i == 3)) {
                anio = fechaAux;
                fechaAux = "";
                contador = 0;
            }

            if ((contador == 3) && (i == 6)) {
                mes = fechaAux;
                fechaAux = "";
                contador = 0;
            }

            if ((contador == 3) && (i == 9)) {
                dia = fechaAux;
            }

            contador++;
        }

        fechaForm = dia + "/" + mes + "/" + anio;

        return fechaForm;
    }

    /**
     * Looks up the views of item_card_terminar_pedido_consignacion once per holder, so binds do
     * not search the layout again.
     */
    public class detalleVentaHolder extends RecyclerView.ViewHolder {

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
        protected TextView txtEstado;
        protected TextView textEstado;

        public detalleVentaHolder(View itemView) {
            super(itemView);

            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = (ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtFecha = (TextView) itemView.findViewById(R.id.textvFechaConsignacion);
            btnAumentar = (Button) itemView.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = (Button) itemView.findViewById(R.id.btnDisminuirCantidad);
            btnEliminar = (Button) itemView.findViewById(R.id.btnEliminarProducto);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkboxProducto);
            textoEntrega = (TextView) itemView.findViewById(R.id.textoEntregar);
            textoCantidad = (TextView) itemView.findViewById(R.id.textCantidad);
            txtEstado = (TextView) itemView.findViewById(R.id.txtEstadoArticulos);
            textEstado = (TextView) itemView.findViewById(R.id.textEstadoArticulo);
        }
    }

}
