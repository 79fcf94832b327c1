/*
 * A read-only card list for incoming transfer items. It binds the same item fields as
 * TraspasoAdapter into item_card_traspaso_pedido_recibir, but it always hides the checkbox and the
 * deliver title and keeps no selection. Each bind fills the holder from the item at that position,
 * picks a color swatch and loads the product image through Glide from Constantes.HOST. Dates are
 * shown as day/month/year, without the time.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;

import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class TraspasoAdapterRecibir extends RecyclerView.Adapter<TraspasoAdapterRecibir.TraspasoHolder> {

    private List<TraspasoPedido> lista;
    private Context context;
    private String url;
    private String nombreImagen;
    private  String urlCompleta;

    public TraspasoAdapterRecibir(List<TraspasoPedido> listaTraspasos) {
        this.lista = listaTraspasos;

    }

    @NonNull
    @Override
    public TraspasoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context captured here is reused by onBindViewHolder for ContextCompat and Glide;
        // creation always runs before binding.
        context = parent.getContext();
        View vista = LayoutInflater.from(context).inflate(R.layout.item_card_traspaso_pedido_recibir, parent, false);
        return new TraspasoHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull TraspasoHolder holder, int position) {

        // These views are hidden on every bind, not once, so holders that come back from recycling
        // are always hidden too.
        holder.chkProducto.setVisibility(View.GONE);
        holder.tituloEntregar.setVisibility(View.GONE);
        holder.tituloRecibir.setText("Entrega:");





        holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha_pedido()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        // Unlike TraspasoAdapter, the clave is shown alone, without the destination prefix.
        holder.txtClave.setText(lista.get(position).getClave());
        holder.txtModelo.setText(lista.get(position).getModelo());
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtPVdestino.setText(lista.get(position).getPuntoVentaDestino());
        holder.txtTipoPedido.setText(lista.get(position).getTipo());

        //////////////Colores/////////////
        if (lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            // The white drawable is tinted black. Both branches set a filter, so a recycled view
            // never keeps the previous item's tint.
            holder.imagenColor.setColorFilter(ContextCompat.getColor(context, R.color.colorNegro));
        } else {
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // The code must be in a form Color.parseColor accepts (such as #RRGGBB), or it throws
            // IllegalArgumentException.
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        //////////////Imagenes/////////////

        url = lista.get(position).getImagen().getUrl();

        // The text "null", not a Java null, marks an item with no image; the default cart image is
        // shown instead.
        if (url.equals("null")) {
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);

        } else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // The parts are joined with no separator added, so url must end with its own slash
            // before the file name.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenProducto);
        }
    }



    // Convierte "aaaa-mm-dd..." en "dd/mm/aaaa "
    public String formatearFecha(String valor)
    {
        String fecha_formateada = "";
        String formateadoTemp = "";
        String day = "";
        String month = "";
        String year = "";
        int a = 0;
        // The loop walks the whole value, but only positions 0–9 are copied out. For "YYYY-MM-DD
        // hh:mm:ss", year is cut at i = 3, month at i = 6 and day at i = 9. After that, a grows
        // past 3, so the time characters go into formateadoTemp but are never used.
        for (int i = 0; i < valor.length(); i++)
        {
            if(valor.charAt(i) != '-')
            {
                formateadoTemp += valor.charAt(i);
            }
            if(a==3 && i==3)
            {
                year = formateadoTemp;
                formateadoTemp = "";
                a = 0;
            }
            if(a==3 && i==6)
            {
                month = formateadoTemp;
                formateadoTemp = "";
                a = 0;
            }
            if(a==3 && i==9)
            {
                day = formateadoTemp;
            }
            a++;
        }
        // With the input above, the result is "DD/MM/YYYY " with a trailing space.
        fecha_formateada = day + "/" + month + "/" + year + " ";
        return fecha_formateada;
    }

    @Override
    public int getItemCount() {

        return lista.size();
    }

    public class TraspasoHolder extends RecyclerView.ViewHolder {

        protected TextView txtFecha;
        protected TextView txtCantidad;
        protected TextView txtClave;
        protected TextView txtMarca;
        protected TextView txtModelo;
        protected TextView txtPVdestino;
        protected TextView txtTipoPedido;
        protected TextView txtTotalTraspaso;
        protected ImageView imagenProducto;
        protected ImageView imagenColor;



        protected CheckBox chkProducto;
        protected TextView tituloRecibir;
        protected TextView tituloEntregar;

        public TraspasoHolder(@NonNull View itemView) {
            super(itemView);

            this.txtFecha = itemView.findViewById(R.id.textvFechaConsignacion);
            this.txtCantidad = itemView.findViewById(R.id.txtCantidadArticulos);
            this.txtClave = itemView.findViewById(R.id.txtvClaveCliente);
            this.txtMarca = itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            this.txtModelo = itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            this.txtPVdestino = itemView.findViewById(R.id.txtvPuntoventaDestino);
            this.txtTipoPedido = itemView.findViewById(R.id.textTipoPedidos);
            this.txtTotalTraspaso = itemView.findViewById(R.id.texvtCreditoConsignacion);
            this.tituloRecibir = itemView.findViewById(R.id.textTotalDetallesVenta);

            this.imagenProducto = itemView.findViewById(R.id.imgProductoDetallesVenta);
            this.imagenColor = itemView.findViewById(R.id.imgColorArticuloDetallesVenta);

            this.tituloEntregar = itemView.findViewById(R.id.textoEntregar);
            this.chkProducto = itemView.findViewById(R.id.checkboxProducto);




        }

    }
}
