/*
 * Binds consignment order detail rows into cards for a RecyclerView, taking the item list and a
 * Fragment that is expected to implement OnTotalListener. onCreateViewHolder inflates the card and
 * stores the Context, which onBindViewHolder then uses for colors and Glide, so binding relies on
 * a holder having been created first. Rows with a positive quantity get their text, an age-colored
 * header, a color swatch and an image, and each such bind pushes the list-wide sum from
 * calcularTotal to the listener. formatearFecha reorders the date part of a timestamp for display,
 * and the status block runs for every row.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class DetallePedidoConsignacionAdapter extends RecyclerView.Adapter<DetallePedidoConsignacionAdapter.detalleHolder> {

    /**
     * The pattern gives digit grouping and exactly two decimals, so 1234.5 shows as 1,234.50 under
     * a locale with comma grouping and a dot decimal, and 0 shows as 0.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private List<detalleReporte> lista;
    private Context context;
    /**
     * Static, so one value is shared by every instance of this adapter; each bind of a
     * positive-quantity row overwrites it with that row's quantity.
     */
    static int auxiliarCantidad;
    private String url, nombreImagen, urlCompleta;
    private OnTotalListener listener;
    /**
     * Holds the day count of the row being bound and only matters during that bind, where it picks
     * the header color.
     */
    private int diasPedido;


    /**
     * If the Fragment does not implement OnTotalListener, the ClassCastException is only printed
     * and listener stays null, so the regresarTotal call in onBindViewHolder needs a fragment that
     * does implement it.
     */
    public DetallePedidoConsignacionAdapter(List<detalleReporte> lista, Fragment f) {
        this.lista = lista;
        try {
            listener = (OnTotalListener)f;
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public detalleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because onBindViewHolder needs it for resources and Glide but receives
        // only the holder.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalle_consignacion, parent, false);
        detalleHolder holder = new detalleHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(detalleHolder holder, int position) {
        // A non-recyclable holder keeps its own views, so colors set or views hidden for one item
        // are not carried onto another; rows with quantity zero or less therefore keep the
        // layout's default content.
        holder.setIsRecyclable(false);
        // Only rows with a positive quantity get their fields filled and trigger a total update;
        // the status block below still runs for every row.
        if (lista.get(position).getCantidad() > 0){
            diasPedido = lista.get(position).getDias();
            holder.txtMarca.setTextColor(context.getResources().getColor(R.color.colorBlanco));
            holder.txtxModelo.setTextColor(context.getResources().getColor(R.color.colorBlanco));
            // Age bands: 0 to 7 days uses pedidoNormal, 8 to 15 uses pedidoAtiempo, and anything
            // else, including negative counts, falls to pedidoRetasado; for example 10 days lands
            // in the middle band.
            if(diasPedido >= 0 && diasPedido <= 7){
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));
            }
            else if(diasPedido >= 8 && diasPedido <= 15){
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo));
            }else{
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));
            }

            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtxModelo.setText(lista.get(position).getModelo());
            holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
            holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
            holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));

            holder.txtCantidad.setEnabled(false);
            auxiliarCantidad = lista.get(position).getCantidad();
            // A color named Blanco uses its own drawable with no tint; any other color tints a
            // circle drawable with the row's code, and Color.parseColor throws
            // IllegalArgumentException when the code is not in a format it accepts, such as
            // #RRGGBB.
            if (lista.get(position).getColor().getNombre().equals("Blanco")){
                holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            }else {
                holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
                holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
            }
            url = lista.get(position).getImagen().getUrl();
            // A URL equal to the text "null" selects the bundled placeholder; otherwise Glide
            // loads the image from HOST followed by the URL path and the file name.
            if(url.equals("null")){
                holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
            }else {
                nombreImagen = lista.get(position).getImagen().getNombre();
                urlCompleta = Constantes.HOST+url+nombreImagen;
                Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
            }
            // Reports the sum over the whole list, not just this row, so the listener receives the
            // same total again on every positive-quantity bind.
            listener.regresarTotal(calcularTotal());
        }
        // Status "Espera" is shown in the warning color; any other status hides both the caption
        // and the value.
        if(lista.get(position).getEstadoArticulo().equals("Espera")){
            holder.txtEstadoArticulo.setText(lista.get(position).getEstadoArticulo());
            holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));
        }else {
            holder.txtEstadoArticulo.setVisibility(View.GONE);
            holder.textoEstadoArticulo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Sums quantity times price over every row, including rows the bind skips; 2 at 150.0 plus 1
     * at 99.5 gives 399.5, and an empty list gives 0. It recomputes from cantidad and precio
     * instead of reading getTotal.
     */
    public double calcularTotal(){
        double total = 0;
        for (int i = 0; i < lista.size(); i++){
            total = total + (lista.get(i).getCantidad() * lista.get(i).getPrecio());
        }
        return total;
    }

    /**
     * Looks up the card's views once per holder; ContenedorFolio is the container whose background
     * shows the order's age band.
     */
    public class detalleHolder extends RecyclerView.ViewHolder{
        protected ImageView imagenDetalle, imagenColor;
        protected TextView txtMarca, txtxModelo, txtCantidad, txtPrecioUnitario, txtTotal, txtFecha, textoCantidad, textoEstadoArticulo, txtEstadoArticulo;
        protected LinearLayout ContenedorFolio;
        public detalleHolder(View itemView) {
            super(itemView);
            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesConsigna);
            imagenColor = itemView.findViewById(R.id.imgColorArticuloDetallesConsigna);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesConsigna);
            txtxModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesConsigna);
            txtCantidad = (TextView) itemView.findViewById(R.id.textCantidad);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesConsigna);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesConsigna);
            txtFecha = (TextView) itemView.findViewById(R.id.textvFechaConsignacion);
            textoCantidad = (TextView) itemView.findViewById(R.id.textCantidadDetallesConsigna);
            textoEstadoArticulo = (TextView) itemView.findViewById(R.id.textoEstadoArticulo);
            txtEstadoArticulo = (TextView) itemView.findViewById(R.id.txtEstadoArticulo);
            ContenedorFolio = (LinearLayout) itemView.findViewById(R.id.layoutMarcaModelo);
        }
    }

    // Convierte "aaaa-mm-dd hh:mm:ss" en "dd/mm/aaaa"
    public String formatearFecha(String fechaHora){
        // Only the text before the first space is used; an input with no space is taken whole.
        String soloFecha [] = fechaHora.split(" ");
        String a,m,d, fecha = "";
        a = ""; m = ""; d= "";
        // cont counts characters since the last captured field, and a field is captured when cont
        // is 3 at index 3, 6 or 9, which fits a ten-character date part with dashes at indexes 4
        // and 7.
        int cont = 0;

        // Traced with 1234-56-78: at index 3 the digits 1234 go into d, the dash at 4 is skipped,
        // at index 6 the digits 56 go into m, and at index 9 the digits 78 go into a. If the date
        // part is shorter or its dashes sit elsewhere, the unmatched fields stay empty in the
        // result.
        for (int i= 0; i < soloFecha[0].length(); i++){
            if(soloFecha[0].charAt(i) != '-') {
                fecha = fecha + soloFecha[0].charAt(i);
            }

            if(cont == 3 && i == 3 ){
                d=fecha;
                cont = 0;
                fecha = "";
            }
            if(cont == 3 && i == 6 ){
                m=fecha;
                cont = 0;
                fecha = "";
            }
            if(cont == 3 && i == 9 ){
                a=fecha;
            }
            cont++;
        }

        // Joins the fields last to first, so the traced input becomes 78/56/1234.
        return a +"/"+ m +"/"+ d;
    }
}
