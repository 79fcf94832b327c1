/*
 * Shows detalleReporte lines as cards in a RecyclerView and pushes the list's grand total to the
 * hosting fragment through OnTotalListener. The Context saved when a holder is inflated is what
 * Glide uses when that holder is bound. Binding fills brand, model, prices, quantity, a dd/mm/aaaa
 * date, a colour swatch and a product image for items whose quantity is above zero, then reports
 * calcularTotal(). The quantity stays in the disabled edit field here, and the checkbox and delete
 * button are hidden.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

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

public class VentasPendientesAdapter extends RecyclerView.Adapter<VentasPendientesAdapter.VentasPendientesHolder> {

    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private List<detalleReporte> lista;
    private Context context;
    /**
     * Per-bind scratch values; after binding they reflect only the most recently bound row.
     */
    private String nombreImagen, url, urlCompleta;
    /**
     * One static value for all instances of this adapter, overwritten with each bound item's
     * quantity.
     */
    static int auxiliarCantidad;

    /**
     * Forces two decimal places and thousands grouping: 1234.5 becomes "1,234.50" under the
     * default locale's symbols.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private OnTotalListener listener;

    public VentasPendientesAdapter(List<detalleReporte> lista, Fragment fragment) {
        this.lista = lista;
        try {
            // A fragment that is not an OnTotalListener leaves listener null after the exception
            // is printed.
            this.listener = (OnTotalListener) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public VentasPendientesAdapter.VentasPendientesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView calls this before any bind of the new holder, so the Context is set before
        // Glide needs it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_terminar_pedido_consignacion, parent, false);
        return new VentasPendientesAdapter.VentasPendientesHolder(view);
    }


    @Override
    public void onBindViewHolder(final VentasPendientesAdapter.VentasPendientesHolder holder, final int position) {
        // Marks the holder as never reused, so no row inherits another row's views.
        holder.setIsRecyclable(false);
            // A quantity of zero or less skips every assignment, leaving the card at its layout
            // defaults while the item still counts toward getItemCount and calcularTotal.
            if (lista.get(position).getCantidad() > (0)) {
                holder.txtMarca.setText(lista.get(position).getMarca());
                holder.txtxModelo.setText(lista.get(position).getModelo());
                holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
                holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
                holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
                holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
                // The quantity is shown read-only; textoCantidad is not filled in this adapter.
                holder.txtCantidad.setEnabled(false);

                // Detaching the listener before setChecked stops the stored isActivo value from
                // triggering it.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(lista.get(position).isActivo());

                auxiliarCantidad=lista.get(position).getCantidad();

                // The exact name "Blanco" picks a dedicated drawable; any other colour tints a
                // circle using a code that Color.parseColor must understand, otherwise it throws
                // IllegalArgumentException.
                if (lista.get(position).getColor().getNombre().equals("Blanco")) {
                    holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
                } else {
                    holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
                    holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
                }

                url = lista.get(position).getImagen().getUrl();

                // A URL equal to the text "null" means there is no image, so the default drawable
                // is used.
                if (url.equals("null")) {
                    holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
                } else {
                    nombreImagen = lista.get(position).getImagen().getNombre();
                    String direccion = Constantes.HOST;
                    // No slashes are inserted between host, path and file name.
                    urlCompleta = direccion + url + nombreImagen;
                    Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
                }

                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.btnEliminar.setVisibility(View.INVISIBLE);
                // The value sent is the whole list's total, recomputed on every bind of a shown
                // row.
                listener.regresarTotal(calcularTotal());
            }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Sums quantity × price for every line, including unbound ones; for 3 × 4.0 and 1 × 2.5 the
     * result is 14.5, and an empty list gives 0.
     */
    public double calcularTotal() {
        double total = 0;
        for (int i = 0; i < lista.size(); i++) {
            double calculo = lista.get(i).getCantidad() * lista.get(i).getPrecio();
            total = total + calculo;
        }
        return total;
    }

    /**
     * Caches one card's views by id when the holder is created.
     */
    public class VentasPendientesHolder extends RecyclerView.ViewHolder {
        protected ImageView imagenDetalle, imagenColor;
        protected TextView txtMarca, txtxModelo, txtCantidad, txtTotal, txtPrecioUnitario, txtFecha, textoCantidad;
        protected Button btnEliminar;
        private CheckBox checkBox;


        public VentasPendientesHolder(View itemView) {
            super(itemView);
            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = (ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtFecha = (TextView) itemView.findViewById(R.id.textvFechaConsignacion);
            btnEliminar = (Button) itemView.findViewById(R.id.btnEliminarProducto);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkboxProducto);
            textoCantidad = (TextView) itemView.findViewById(R.id.textCantidad);
        }
    }

    // Convierte "aaaa-mm-dd hh:mm:ss" en "dd/mm/aaaa"
    public String formatearFecha(String fechaIncompleta) {
        // Everything from the first space onward is ignored.
        String fechaYHora[] = fechaIncompleta.split(" ");
        String fecha = fechaYHora[0];
        String año = "", mes = "", dia = "", controlador = "";
        int verificador = 0;

        // The year is cut when index 3 is reached, the month at index 6 and the day at index 9,
        // each only when verificador has reached 3 since the last cut; hyphens are skipped but
        // still counted. Input whose date part has fewer than ten characters returns empty fields
        // for what was not reached.
        for (int i = 0; i < fecha.length(); i++) {
            if (fecha.charAt(i) != '-') {
                controlador += fecha.charAt(i);
            }
            if (verificador == 3 && i == 3) {
                año = controlador;
                verificador = 0;
                controlador = "";
            }
            if (verificador == 3 && i == 6) {
                mes = controlador;
                verificador = 0;
                controlador = "";
            }
            if (verificador == 3 && i == 9) {
                dia = controlador;
            }
            verificador++;
        }
        return dia + "/" + mes + "/" + año;
    }


}
