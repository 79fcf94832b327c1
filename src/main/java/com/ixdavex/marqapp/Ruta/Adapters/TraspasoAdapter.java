/*
 * Binds a list of TraspasoPedido items to cards that show date, quantity, codes, brand, model, a
 * color swatch and a product image, and lets the user tick items. Every bind fills the card from
 * the item at that position and then calls the holder's agregarArt. That attaches a checkbox
 * listener, which copies each tick into the item's activo flag and into the listarTraspasos
 * selection. When opcion is "Por recibir", the checkbox and the deliver title are hidden. The
 * fragment passed to the constructor must implement OnTotalListener and is told when the list is
 * empty.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class TraspasoAdapter extends RecyclerView.Adapter<TraspasoAdapter.TraspasoHolder> {

    /**
     * Holds the caller's list object itself, so getItemCount and the checkbox listener see any
     * later changes the caller makes to it.
     */
    private List<TraspasoPedido> lista;
    private Context context;
    private OnTotalListener listener;
    /**
     * Holds the items currently ticked, in the order they were ticked. Only the checkbox listener
     * in agregarArt adds to it or removes from it, although the field is public.
     */
    public List<TraspasoPedido> listarTraspasos = new ArrayList<>();
    private String opcion;
    /**
     * url, nombreImagen and urlCompleta are scratch values rewritten on every bind, so no state
     * passes between positions through them.
     */
    private String url;
    private String nombreImagen;
    private  String urlCompleta;

    public TraspasoAdapter(List<TraspasoPedido> listaTraspasos, String opcion, Fragment fragment) {
        this.lista = listaTraspasos;
        this.opcion = opcion;
        // The cast throws ClassCastException at construction unless the fragment implements
        // OnTotalListener.
        listener = (OnTotalListener) fragment;

    }

    @NonNull
    @Override
    public TraspasoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context captured here is reused by onBindViewHolder for Glide, which works because a
        // holder is always created before it is bound.
        context = parent.getContext();
        View vista = LayoutInflater.from(context).inflate(R.layout.item_card_traspaso_pedido, parent, false);
        return new TraspasoHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull TraspasoHolder holder, int position) {
        // Keeps holders out of the recycle pool, so the hidden views and the checkbox listener set
        // here stay tied to this one position.
        holder.setIsRecyclable(false);

        // This branch only hides views and never shows them again; for any other opcion the
        // layout's own visibility is left as it is.
        if (opcion.equals("Por recibir")) {
            holder.chkProducto.setVisibility(View.GONE);
            holder.tituloEntregar.setVisibility(View.GONE);
            holder.tituloRecibir.setText("Entrega:");
        }


        holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha_pedido()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        // Shows the destination point of sale joined to the clave by a hyphen; for example,
        // destination A and clave 7 show "A-7".
        holder.txtClave.setText(lista.get(position).getPuntoVentaDestino()+"-"+lista.get(position).getClave());
        holder.txtModelo.setText(lista.get(position).getModelo());
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtPVdestino.setText(lista.get(position).getPuntoVentaDestino());
        holder.txtTipoPedido.setText(lista.get(position).getTipo());
        // Restores the saved tick before this bind's listener is attached at the end, so this call
        // does not add the item to listarTraspasos.
        holder.chkProducto.setChecked(lista.get(position).isActivo());

        //////////////Colores/////////////
        if (lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);

        } else {

            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // Every color other than "Blanco" tints the circle drawable with the item's code,
            // which Color.parseColor must accept (such as #RRGGBB), or it throws
            // IllegalArgumentException.
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        //////////////Imagenes/////////////

        url = lista.get(position).getImagen().getUrl();

        // A missing image is marked by the text "null", not by a Java null; in that case the
        // default cart image is shown.
        if (url.equals("null")) {
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // Host, path and file name are joined with no separator added, so url must carry its
            // own slashes.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenProducto);
        }

        holder.agregarArt(context, position);

    }


    // Convierte "aaaa-mm-dd hh:mm:ss" en "dd/mm/aaaa hh:mm:ss"
    public String formatearFecha(String valor) {
        // valor must contain at least one space, otherwise fecha_aux[1] throws
        // ArrayIndexOutOfBoundsException; anything after a second space is dropped.
        String[] fecha_aux = valor.split(" ");
        String fecha = fecha_aux[0];
        String hora = fecha_aux[1];
        String fecha_formateada = "";
        String formateadoTemp = "";
        String year = "";
        String month = "";
        String day = "";
        int a = 0;

        // The cuts fall at fixed positions, because a reaches 3 at i = 3, 6 and 9. For
        // "YYYY-MM-DD", i 0–3 build "YYYY" into year; the hyphen at 4 is skipped while a still
        // advances; i 5–6 build "MM" into month; and i 8–9 build "DD" into day. The result is
        // "DD/MM/YYYY hh:mm:ss". A year, month or day of a different width shifts the cuts.
        for (int i = 0; i < fecha.length(); i++) {
            if (fecha.charAt(i) != '-') {
                formateadoTemp += fecha.charAt(i);
            }
            if (a == 3 && i == 3) {
                year = formateadoTemp;
                formateadoTemp = "";
                a = 0;

            }
            if (a == 3 && i == 6) {
                month = formateadoTemp;
                formateadoTemp = "";
                a = 0;
            }
            if (a == 3 && i == 9) {
                day = formateadoTemp;
            }
            a++;
        }
        fecha_formateada = day + "/" + month + "/" + year + " " + hora;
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

        public CheckBox agregarArt(Context context, int position) {
            chkProducto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // position is the one captured at bind time. The activo flag follows the
                    // checkbox, so a later bind restores the same tick.
                    lista.get(position).setActivo(isChecked);
                    if (lista.get(position).isActivo())
                        listarTraspasos.add(lista.get(position));
                    else {
                        for (int i = 0; i < listarTraspasos.size(); i++) {
                            // Compares by identity (==), not equals, so only the same object that
                            // was added when it was ticked is removed.
                            if (listarTraspasos.get(i) == lista.get(position)) {
                                listarTraspasos.remove(i);
                            }
                        }
                    }

                    // lista only empties outside this class; the fragment then shows its empty
                    // panel.
                    if(lista.size()==0)
                        listener.regresarTamanoLista(0);

                }
            });

            return chkProducto;
        }


        private int tamanoLista(List<TraspasoPedido> listaV) {
            return listaV.size();

        }

    }
}
