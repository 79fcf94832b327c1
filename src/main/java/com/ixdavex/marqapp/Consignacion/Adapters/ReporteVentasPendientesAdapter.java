/*
 * Shows report detail lines read-only and reports the overall amount to the hosting fragment. Each
 * line shows brand, model, color swatch, photo, unit price, quantity, total and date. When a line
 * with a positive quantity is bound, the card is filled, the editing controls of the shared layout
 * are hidden and the photo is loaded with Glide. The bind then calls the fragment's
 * OnTotalListener with calcularTotal(), which sums quantity × price over the whole list. Lines
 * with a quantity of 0 or less skip all of this, including the total callback.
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
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ReporteVentasPendientesAdapter extends RecyclerView.Adapter<ReporteVentasPendientesAdapter.ReporteVentasPendientesAdapterHolder> {
    private List<detalleReporte> lista;
    private Context context;
    private String url;
    private String urlCompleta;
    private String nombreImagen;
    private int cantidadActual;
    /**
     * Static, so all instances share it; each bind of a positive-quantity line overwrites it with
     * that line's quantity.
     */
    static int auxiliarCantidad;
    private String opcion;
    private boolean reporte;
    private int cantidadDisponible;
    DecimalFormat decimalFormat  = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private OnTotalListener listener;
    /**
     * Public lists that start empty; other code reads or fills them directly.
     */
    public List<detalleReporte> listaEliminados = new ArrayList<>();
    public List<detalleReporte> listaAgregados = new ArrayList<>();


    /**
     * The fragment is cast to OnTotalListener; if it does not implement that interface, the
     * exception is printed and listener stays null.
     */
    public ReporteVentasPendientesAdapter(List<detalleReporte> listaConsigna,Fragment fragment) {
        this.lista = listaConsigna;

        try {
            listener = (OnTotalListener)fragment;
        }catch(ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public ReporteVentasPendientesAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_terminar_pedido_consignacion,parent,false);
        return new ReporteVentasPendientesAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(ReporteVentasPendientesAdapterHolder holder, int position) {
        // While this flag is set, RecyclerView will not reuse this holder for another position.
        holder.setIsRecyclable(false);
            if (lista.get(position).getCantidad() > 0){
                holder.txtMarca.setText(lista.get(position).getMarca());
                holder.txtxModelo.setText(lista.get(position).getModelo());
                holder.txtPrecioUnitario.setText("$ "+decimalFormat.format(lista.get(position).getPrecio()));
                holder.textCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
                holder.txtTotal.setText("$ "+decimalFormat.format(lista.get(position).getTotal()));
                holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
                holder.txtCantidad.setEnabled(false);
                // Clearing the listener first stops setChecked from firing a listener left over
                // from an earlier bind.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(lista.get(position).isActivo());
                holder.txtCantidad.setVisibility(View.GONE);
                auxiliarCantidad = lista.get(position).getCantidad();


                //Si el color del articulo es blanco se cambia una imagen porque se pierde la imagen
                if (lista.get(position).getColor().getNombre().equals("Blanco")){
                    holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
                }else{
                    holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
                    holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
                }


                url = lista.get(position).getImagen().getUrl();

                //Formula para concatenar las imagenes correctamente
                if (url.equals("null")){
                    holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
                }else {
                    nombreImagen = lista.get(position).getImagen().getNombre();
                    // The full address is the host constant, then the stored path, then the file
                    // name, joined with no separator added.
                    urlCompleta = Constantes.HOST+url+nombreImagen;
                    Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
                }

                // The buttons, checkbox and status labels are hidden for this read-only view;
                // INVISIBLE ones still take up space and GONE ones do not.
                holder.textoEntrega.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.btnDisminuir.setVisibility(View.GONE);
                holder.btnAumentar.setVisibility(View.GONE);
                holder.btnEliminar.setVisibility(View.INVISIBLE);
                holder.textEstado.setVisibility(View.GONE);
                holder.txtEstado.setVisibility(View.GONE);

                // Recomputes over the whole list on each bind, so the listener receives the same
                // total once for every bound line.
                listener.regresarTotal(calcularTotal());
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ReporteVentasPendientesAdapterHolder extends RecyclerView.ViewHolder {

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
        protected TextView textCantidad;

        public ReporteVentasPendientesAdapterHolder(View itemView) {
            super(itemView);


            imagenDetalle = itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtMarca = itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtFecha = itemView.findViewById(R.id.textvFechaConsignacion);
            btnAumentar = itemView.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = itemView.findViewById(R.id.btnDisminuirCantidad);
            btnEliminar = itemView.findViewById(R.id.btnEliminarProducto);
            checkBox = itemView.findViewById(R.id.checkboxProducto);
            textoEntrega = itemView.findViewById(R.id.textoEntregar);
            textoCantidad = itemView.findViewById(R.id.textCantidad);
            txtEstado = itemView.findViewById(R.id.txtEstadoArticulos);
            textEstado = itemView.findViewById(R.id.textEstadoArticulo);
            // textoCantidad and textCantidad both look up R.id.textCantidad, so they refer to the
            // same view.
            textCantidad = itemView.findViewById(R.id.textCantidad);

        }
    }

    /**
     * Multiplies cantidad by precio instead of using each line's stored total. For example, lines
     * of 3 × 10.00 and 1 × 5.50 give 35.50, and an empty list gives 0.
     */
    public double calcularTotal(){
        double total = 0;
        for (int i = 0; i < lista.size(); i++) {
            total += (lista.get(i).getCantidad()*lista.get(i).getPrecio());
        }

        return total;
    }

    /**
     * Keeps only the text before the first space and returns "dd/MM/yyyy" with no time. Unlike the
     * other adapters, this one needs no space in the input, because only index 0 of the split is
     * read. Parts are cut at indexes 3, 6 and 9, so the date must be zero-padded "yyyy-MM-dd".
     */
    public String formatearFecha(String date)
    {
        String separarFechaYHora[];
        separarFechaYHora = date.split(" ");

        String fechaCompleta = separarFechaYHora[0];
        String fechaCompletaFormateada = "";

        String anoo = "";
        String mees = "";
        String diaa = "";
        String cacha = "";
        int guion = 0;

        for (int i=0; i<fechaCompleta.length(); i++)
        {

            if (fechaCompleta.charAt(i) != '-')
            {
                cacha += fechaCompleta.charAt(i);
            }

            if (guion == 3 && i == 3)
            {
                anoo = cacha;
                guion = 0;
                cacha = "";
            }
            if (guion == 3 && i == 6)
            {
                mees = cacha;
                guion = 0;
                cacha = "";
            }
            if (guion == 3 && i == 9)
            {
                diaa = cacha;
            }
            guion ++;
        }
        fechaCompletaFormateada = diaa +"/"+ mees +"/"+ anoo;
        return fechaCompletaFormateada;
    }
}
