/*
 * Shows the items of a consignment order as cards and lets the user tick items to deliver, change
 * their quantities and delete them. onBindViewHolder fills each card and wires four handlers on
 * the holder. Each handler edits the item in the shared list in place, then reports the sum of
 * ticked items through OnTotalListener.regresarTotal. Ticked items are kept by reference in
 * listaAgregados, so later quantity changes flow into that sum without adding them again. Deleted
 * items are removed from the list and recorded in listaEliminados, and an emptied list is reported
 * with regresarTamanoLista(0). The quantity fields and the static auxiliarCantidad are shared by
 * every row, not held per holder.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class DetallePedidoConsignacionAdapter extends RecyclerView.Adapter<DetallePedidoConsignacionAdapter.detalleHolder> {

    /**
     * Backing list, stored as the same object the caller passed. The row handlers change it in
     * place (quantities, totals, activo flag, removals), so the caller's list sees every change.
     */
    private List<detalleReporte> lista;
    private boolean reporte;
    /**
     * Two decimals with grouping, using the default locale's symbols; 1234.5 prints as 1,234.50
     * with US symbols.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    /**
     * Taken from the parent in onCreateViewHolder; binding and the handlers rely on it, so it is
     * unset until the first holder is created.
     */
    private Context context;
    private OnTotalListener listener;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private String url;
    private String nombreImagen;
    private String urlCompleta;
    private String opcion;
    /**
     * Shared by all rows: set by the last plus or minus click, on whichever row it was, and
     * compared in onBindViewHolder to decide whether the plus button shows. Starts at 0.
     */
    private int cantidadActual;
    /**
     * Stock limit of the row whose plus button was clicked last.
     */
    private int cantidadDisponible;
    /**
     * Static, so shared across every adapter instance; holds the quantity of the row bound most
     * recently.
     */
    static int auxiliarCantidad;

    /**
     * Removal records built in the delete dialog, one per confirmed deletion; they are new
     * objects, not the deleted items themselves.
     */
    public List<detalleReporte> listaEliminados = new ArrayList<>();
    /**
     * Ticked items, held as the same objects as in lista; calcularTotalLista sums only these.
     */
    public List<detalleReporte> listaAgregados = new ArrayList<>();

    public DetallePedidoConsignacionAdapter(List<detalleReporte> lista, Fragment fragment , boolean reporte) {
        this.lista = lista;
        this.reporte = reporte;

        try{
            // If the fragment does not implement OnTotalListener, the cast exception is printed
            // and listener stays null.
            listener = (OnTotalListener) fragment;
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public detalleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_terminar_pedido_consignacion, parent, false);
        return new detalleHolder(view);
    }

    @Override
    public void onBindViewHolder(detalleHolder holder, int position) {
        // Each holder stays with its own position and is not reused. State set on its views
        // (hidden buttons, tints, checkbox listener) therefore never carries over to another row.
        holder.setIsRecyclable(false);
        // Rows with a quantity of zero or less get none of their views filled and none of their
        // handlers wired.
        if(lista.get(position).getCantidad() > 0) {
            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtxModelo.setText(lista.get(position).getModelo());
            holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
            holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
            holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
            // The quantity text is display-only; the plus and minus buttons are the only way to
            // change it.
            holder.txtCantidad.setEnabled(false);
            // Clearing the old listener first stops setChecked from firing it while the saved
            // activo state is restored. Otherwise restoring a ticked row would add the item to
            // listaAgregados again.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(lista.get(position).isActivo());
            auxiliarCantidad = lista.get(position).getCantidad();
            /**
             * Cambiar el color del articulo
             */
            if(lista.get(position).getColor().getNombre().equals("Blanco")) {
                holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            }else {
                holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
                holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
            }

            url = lista.get(position).getImagen().getUrl();
            /**
             * Verificar si el artículo tiene imagen
             */
            if(url.equals("null")) {
                holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
            }else {
                nombreImagen = lista.get(position).getImagen().getNombre();
                urlCompleta = Constantes.HOST + url + nombreImagen;
                Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
            }

            /*
             * Verificar el estado del articulo y habilitar o desabilitar los botones aumetar disminuir y eliminar
             */
            holder.btnAumentar(context, lista, position);
            // These handlers, like the plus handler above, capture position at bind time. Every
            // change calls notifyDataSetChanged, which rebinds the rows, so the captured positions
            // follow the current list.
            holder.btnDisminuir(lista, position);
            holder.eliminarArt(context, lista, position);
            holder.agregarArt(context, position);
            // auxiliarCantidad was just set to this row's quantity. cantidadActual starts at 0 and
            // changes only on a plus or minus click, so until then every row bound here hides its
            // plus button. Afterwards the button shows only on rows whose quantity equals the last
            // clicked value.
            if(auxiliarCantidad == cantidadActual){
                holder.btnAumentar.setVisibility(View.VISIBLE);
            }else {
                holder.btnAumentar.setVisibility(View.GONE);
            }
            // Items in "Espera" are locked: no quantity changes, and the delete button is made
            // invisible but keeps its space. The checkbox and delivery label are hidden so the
            // item cannot be ticked. Other states hide both state labels.
            if(lista.get(position).getEstadoArticulo().equals("Espera")){
                holder.btnAumentar.setEnabled(false);
                holder.btnEliminar.setVisibility(View.INVISIBLE);
                holder.btnDisminuir.setEnabled(false);
                holder.checkBox.setVisibility(View.GONE);
                holder.textoEntrega.setVisibility(View.GONE);
                holder.txtEstadoArticulo.setText(lista.get(position).getEstadoArticulo());
                holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));
            }else {
                holder.txtEstadoArticulo.setVisibility(View.GONE);
                holder.textEstadoArticulo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Line amount for one row, e.g. 3 units at 150.0 give 450.0.
     */
    private double calcularSubtotal(int position) {
        return lista.get(position).getCantidad() * lista.get(position).getPrecio();
    }

    /**
     * Sums cantidad × precio over ticked items only and returns 0.0 when nothing is ticked. It
     * sees current quantities because listaAgregados holds the same objects as lista.
     */
    public double calcularTotalLista(){
        double total = 0.0d;

        for (int indice = 0; indice < listaAgregados.size(); indice++){
            total += listaAgregados.get(indice).getCantidad() * listaAgregados.get(indice).getPrecio();
        }

        return total;
    }

    /**
     * Same sum over every item in lista, ticked or not.
     */
    public double calcularTotal(){
        double total = 0.0d;

        for (int indice = 0; indice < lista.size(); indice++){
            total += lista.get(indice).getCantidad() * lista.get(indice).getPrecio();
        }

        return total;
    }

    /**
     * Convierte una fecha "aaaa-mm-dd ..." al formato "dd/mm/aaaa".
     */
    public String formatearFecha(String fecha) {
        // Only the text before the first space is read; input with no space is used whole.
        String fecha_formato[] = fecha.split(" ");
        int cont = 0;
        String formato = "";
        String fecha1 = "", fecha2 = "", fecha3 = "";
        // The loop copies non-dash characters and cuts at the fixed indexes 3, 6 and 9, so it
        // expects four, two and two digits with dashes at indexes 4 and 7. Tracing "1234-56-78":
        // the first part closes at index 3 as "1234", the second at 6 as "56" and the third at 9
        // as "78", giving "78/56/1234". Any other shape leaves parts empty.
        for (int i = 0; i < fecha_formato[0].length(); i++) {
            if (fecha_formato[0].charAt(i) != '-') {
                formato = formato + fecha_formato[0].charAt(i);
            }
            if (cont == 3 && i == 3) {
                fecha1 = formato;
                cont = 0;
                formato = "";
            }
            if (cont == 3 && i == 6) {
                fecha2 = formato;
                cont = 0;
                formato = "";
            }
            if (cont == 3 && i == 9) {
                fecha3 = formato;
            }

            cont++;
        }

        return fecha3 + "/" + fecha2 + "/" + fecha1;
    }

    /**
     * Holds one card's views and installs that card's handlers. As an inner class, its handlers
     * read and write the adapter's lists and shared fields directly.
     */
    public class detalleHolder extends RecyclerView.ViewHolder {

        protected TextView txtMarca;
        protected TextView txtxModelo;
        protected TextView txtCantidad;
        protected TextView txtPrecioUnitario;
        protected TextView txtTotal;
        protected Button btnAumentar;
        protected Button btnDisminuir;
        protected Button btnEliminar;
        protected ImageView imagenDetalle;
        protected ImageView imagenColor;
        private CheckBox checkBox;
        protected TextView textoEntrega;
        protected TextView txtFecha;
        protected TextView textoCantidad;
        protected TextView textEstadoArticulo;
        protected TextView txtEstadoArticulo;

        public detalleHolder(View view) {
            super(view);
            imagenDetalle = (ImageView) view.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = (ImageView) view.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtMarca = (TextView) view.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = (TextView) view.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = (TextView) view.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = (TextView) view.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = (TextView) view.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtFecha = (TextView) view.findViewById(R.id.textvFechaConsignacion);
            btnAumentar = (Button) view.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = (Button) view.findViewById(R.id.btnDisminuirCantidad);
            btnEliminar = (Button) view.findViewById(R.id.btnEliminarProducto);
            checkBox = (CheckBox) view.findViewById(R.id.checkboxProducto);
            textoEntrega = (TextView) view.findViewById(R.id.textoEntregar);
            textoCantidad = (TextView) view.findViewById(R.id.textCantidad);
            textEstadoArticulo = (TextView) view.findViewById(R.id.textEstadoArticulo);
            txtEstadoArticulo = (TextView) view.findViewById(R.id.txtEstadoArticulos);
        }

        /**
         * Each check change stores the flag on the item, then adds the item to listaAgregados or
         * removes it, and reports the new ticked total. Removal compares by identity, so only that
         * exact object from lista is dropped.
         */
        public CheckBox agregarArt(Context context, int position){
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    lista.get(position).setActivo(b);
                    if(lista.get(position).isActivo()){
                        listaAgregados.add(lista.get(position));
                    }else {
                        for(int i = 0; i < listaAgregados.size(); i++) {
                            if(listaAgregados.get(i) == lista.get(position)){
                                listaAgregados.remove(i);
                            }
                        }
                    }
                    listener.regresarTotal(calcularTotalLista());
                }
            });
            return checkBox;
        }

        /**
         * The click only opens the confirmation dialog; the removal happens on its OK button.
         */
        public Button eliminarArt(Context context, List<detalleReporte> lista, int position){
            btnEliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogoEliminar(context, lista, position).show();
                }
            });
            return btnEliminar;
        }

        public Button btnAumentar(Context context, List<detalleReporte> listaCarrito, int position) {
            btnAumentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new value is the displayed text plus one, so it always starts from what
                    // the card shows.
                    cantidadDisponible = listaCarrito.get(position).getCantidadDisponible();
                    cantidadActual = Integer.parseInt(txtCantidad.getText().toString());
                    cantidadActual = cantidadActual + 1;
                    if(auxiliarCantidad != cantidadActual){
                        btnAumentar.setVisibility(View.GONE);
                    }else {
                        btnAumentar.setVisibility(View.VISIBLE);
                    }
                    // Going above the item's available stock shows an error dialog and changes
                    // nothing. For example, with 5 available and 5 shown, 6 is refused.
                    if (cantidadActual > cantidadDisponible) {
                        alertDialog.crearDialogError(context, 4,Constantes.errorInterno,"").show();
                    } else {
                        txtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidad(cantidadActual);
                        // The reported total includes this row only if it is ticked, since it sums
                        // listaAgregados.
                        listener.regresarTotal(calcularTotalLista());
                        // This only schedules a rebind of every row for the next layout pass, so
                        // the subtotal set on the following line still appears on the card.
                        notifyDataSetChanged();
                        listaCarrito.get(position).setTotal(calcularSubtotal(position));
                    }
                }
            });
            return btnAumentar;
        }

        public Button btnDisminuir(List<detalleReporte> listaCarrito, int position) {
            btnDisminuir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cantidadActual = Integer.parseInt(txtCantidad.getText().toString());

                    // Quantity never goes below 1; removing an item takes the delete button.
                    if (cantidadActual != 1) {
                        cantidadActual = cantidadActual - 1;
                        txtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidad(cantidadActual);
                        listener.regresarTotal(calcularTotalLista());
                        notifyDataSetChanged();
                        listaCarrito.get(position).setTotal(calcularSubtotal(position));
                    }
                }
            });
            return btnDisminuir;
        }

        public AlertDialog dialogoEliminar(Context context, List<detalleReporte> listaCarrito, int position) {
            View viewDialogo = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_general, null);
            TextView txtvTitulo = (TextView) viewDialogo.findViewById(R.id.txtvTitloAlertDialogGeneral);
            RelativeLayout contenedor = (RelativeLayout) viewDialogo.findViewById(R.id.contendorAlertDialogGeneral);
            TextView txtvMensaje = (TextView) viewDialogo.findViewById(R.id.txtvMensajeDialogGeneral);
            ImageView imgIcono = (ImageView) viewDialogo.findViewById(R.id.imgIconoAlertDialogGeneral);

            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(context);
            txtvTitulo.setText("Confirmar");
            contenedor.setBackgroundResource(R.color.colorAdvertencia);
            txtvMensaje.setText("¿Desea eliminar este artículo del pedido?");
            imgIcono.setImageResource(R.drawable.ic_eliminar_articulo);
            builder.setView(viewDialogo);
            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Records the removal as a new item carrying the color, the producto and
                        // asignacion ids, a zero and an empty string.
                        listaEliminados.add(new detalleReporte(listaCarrito.get(position).getColor(), 0, listaCarrito.get(position).getProducto_id(),listaCarrito.get(position).getAsignacion_id(),""));
                        // Walks backwards so removing an entry does not shift the ones still to
                        // check. The identity comparison drops exactly this item.
                        for(int i = listaAgregados.size() - 1; i >= 0; i--) {
                            if(listaAgregados.get(i) == listaCarrito.get(position)){
                                listaAgregados.remove(i);
                            }
                        }
                        // Removal must come after the two steps above, which still read the item
                        // at this position.
                        listaCarrito.remove(position);
                        notifyDataSetChanged();
                        listener.regresarTotal(calcularTotalLista());
                        // Only an emptied list is reported; other removals report just the new
                        // total.
                        if(listaCarrito.size() == 0){
                            listener.regresarTamanoLista(0);
                        }
                    }
                });
            // The Cancel text is shown in red through an HTML font tag; this button only closes
            // the dialog.
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return builder.create();
        }
    }

}
