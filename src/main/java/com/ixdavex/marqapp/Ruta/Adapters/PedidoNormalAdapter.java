/*
 * Shows each InventarioVenta line of an order as a card and lets the user tick lines, change their
 * quantity or delete them. Ticked lines are gathered in listaAgregados and deleted ones in
 * listaEliminados, both public so the hosting fragment can read them. Each tick, quantity change
 * or deletion recomputes calcularTotalLista over the ticked lines and hands it to the fragment,
 * which the constructor casts to OnTotalListener. onBindViewHolder fills a card and then wires the
 * holder's four handlers with that bind's position, so every handler acts on the position captured
 * at bind time.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class PedidoNormalAdapter extends RecyclerView.Adapter<PedidoNormalAdapter.PedidoHolder>{

    private Context context;

    /**
     * Always two decimals and at least one integer digit, with grouping: 1234.5 shows as
     * "1,234.50" and 0 as "0.00".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("###,##0.00");
    /**
     * Scratch values, overwritten on every bind.
     */
    private String url, nombreImagen, urlCompleta;
    /**
     * Scratch values shared by the plus and minus handlers of all cards; each click re-reads them
     * from the clicked card.
     */
    private int cantidadActual,cantidadDisponible;
    /**
     * Static, so every instance of this adapter shares this one value: the quantity at which
     * btnAumentar hides the plus button (the line's available quantity).
     */
    static int auxiliarCantidad;

    /**
     * Every handler calls this without a null check, so the fragment must implement
     * OnTotalListener.
     */
    private OnTotalListener listener=null;
    /**
     * Lines confirmed for deletion, each with cantidadCarrito set to 0 before it is added.
     */
    public List<InventarioVenta> listaEliminados = new ArrayList<>();
    /**
     * Lines currently ticked, in the order they were ticked; calcularTotalLista sums only these.
     */
    public List<InventarioVenta> listaAgregados = new ArrayList<>();

    private ClaseAlertDialog alertDialog=new ClaseAlertDialog();
    /**
     * The caller's list itself, not a copy; the delete dialog removes entries from it directly.
     */
    public List<InventarioVenta> lista;

    public PedidoNormalAdapter(List<InventarioVenta> lista, Fragment fragment){
        this.lista = lista;

        try{
            // If the fragment is not an OnTotalListener the cast throws, the trace is printed and
            // listener stays null.
            listener = (OnTotalListener) fragment;
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }


    @Override
    public PedidoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept so bind and the handlers can load colours, images and dialogs with the
        // RecyclerView's context.
        context = parent.getContext();
        View vista = LayoutInflater.from(context).inflate(R.layout.item_card_pedido_normal, parent, false);
        return new PedidoHolder(vista);
    }

    @Override
    public void onBindViewHolder(PedidoHolder holder, int position) {
        // Marks this holder as not recyclable, so the RecyclerView does not put it back into its
        // pool for reuse at other positions.
        holder.setIsRecyclable(false);
        holder.txtMarca.setText(lista.get(position).getArticulo().getMarca());
        holder.txtModelo.setText(lista.get(position).getArticulo().getModelo());
        holder.txtprecioU.setText("$" + decimalFormat.format(lista.get(position).getPrecioVenta()));

        holder.edtCantidad.setEnabled(false);
        holder.edtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        // Line total is cantidad × precioVenta, e.g. 3 × 150.0 = 450.0 shown as "$450.00".
        holder.txtTotal.setText("$" + decimalFormat.format((lista.get(position).getCantidad() * lista.get(position).getPrecioVenta())));
        holder.txtFecha.setVisibility(View.GONE);
        holder.textoFecha.setVisibility(View.GONE);

        // The old listener is removed first so restoring the stored tick does not fire it and add
        // the line to listaAgregados again.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(lista.get(position).isActivo());
        ///si el articulo esta en estado de espera no se permite editarlo
        if(lista.get(position).getEstadoArticulo().equals("Espera")){
            holder.txtEstadoArticulo.setText(lista.get(position).getEstadoArticulo());
            holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));
            holder.checkBox.setVisibility(View.GONE);
            holder.textoEntregar.setVisibility(View.GONE);
            holder.btnAumentar.setEnabled(false);
            holder.btnDisminuir.setEnabled(false);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            holder.btnEliminar.setVisibility(View.INVISIBLE);
        }else{
            // Lines not on hold hide the status label and its value and show the checkbox and both
            // quantity buttons.
            holder.txtEstadoArticulo.setVisibility(View.GONE);
            holder.textoEstadoArticulo.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.btnAumentar.setVisibility(View.VISIBLE);
            holder.btnDisminuir.setVisibility(View.VISIBLE);
        }

        // White gets its own drawable; any other colour tints the circle with Color.parseColor,
        // which throws IllegalArgumentException on a code it cannot parse (it expects forms such
        // as "#RRGGBB").
        if (lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);

        } else {
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        url = lista.get(position).getArticulo().getImagen().getUrl();
        // Compares against the text "null", not a null reference.
        if(url.equals("null")){
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else{
            nombreImagen = lista.get(position).getArticulo().getImagen().getNombre();
            // Plain concatenation, so url must already carry the separators between host and image
            // name.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenProducto);
        }

        // Handlers are re-attached on every bind so they capture this bind's position.
        holder.agregarArt(context, position);
        holder.eliminarArt(context, lista, position);
        holder.btnAumentar(context, lista, position);
        holder.btnDisminuir(lista, position);


    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item id becomes its own view type; onCreateViewHolder ignores viewType and inflates
        // the same layout for all.
        return lista.get(position).getId();
    }

    //nuestro ViewHolder, con todos los widgets del layout
    public class PedidoHolder extends RecyclerView.ViewHolder {
        protected TextView txtMarca;
        protected TextView txtModelo;
        protected TextView txtprecioU;
        protected EditText edtCantidad;
        protected TextView txtTotal;
        protected TextView txtFecha;
        protected ImageView imagenColor;
        protected ImageView imagenProducto;
        protected CheckBox checkBox;
        protected Button btnDisminuir, btnAumentar, btnEliminar;

        protected TextView textoFecha;
        protected TextView textoEstadoArticulo;
        protected TextView txtEstadoArticulo;
        protected TextView textoEntregar;

        public PedidoHolder(View view){
            super(view);
            textoFecha = (TextView)view.findViewById(R.id.textoFecha);
            txtMarca = (TextView)view.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtModelo = (TextView)view.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtprecioU = (TextView)view.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            edtCantidad = (EditText)view.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtTotal = (TextView)view.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtFecha = (TextView)view.findViewById(R.id.textvFechaConsignacion);
            imagenColor = (ImageView) view.findViewById(R.id.imgColorArticuloDetallesVenta);
            imagenProducto = (ImageView)view.findViewById(R.id.imgProductoDetallesVenta);
            checkBox = (CheckBox)view.findViewById(R.id.checkboxProducto);
            btnDisminuir = (Button)view.findViewById(R.id.btnDisminuirCantidad);
            btnAumentar = (Button)view.findViewById(R.id.btnAumentarCantidad);
            btnEliminar = (Button)view.findViewById(R.id.btnEliminarProducto);
            textoEstadoArticulo = (TextView)view.findViewById(R.id.textoEstadoArticulo);
            txtEstadoArticulo = (TextView)view.findViewById(R.id.txtEstadoArticulo);
            textoEntregar = (TextView)view.findViewById(R.id.textoEntregar);
        }

        /**
         * When toggled, stores the new state on the line, adds it to listaAgregados when ticked or
         * removes it when unticked, then reports the new total.
         */
        public CheckBox agregarArt(final Context context, final int position){
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    lista.get(position).setActivo(b);
                    if(lista.get(position).isActivo()){
                        listaAgregados.add(lista.get(position));
                    }else{
                        for (int i=0; i<listaAgregados.size();i++){
                            // Reference comparison, so only that exact object is taken out.
                            if(listaAgregados.get(i)==lista.get(position)){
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
         * Only opens the confirmation; the actual removal happens in the dialog's OK handler.
         */
        public Button eliminarArt(final Context context,final List<InventarioVenta> lista, final int position){
            btnEliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogoEliminar(context, lista, position).show();
                }
            });

            return btnEliminar;
        }

        /**
         * Reads the current quantity from the card's field, adds one and accepts it only if it
         * does not exceed the article's available quantity.
         */
        public Button btnAumentar(final Context context, final  List<InventarioVenta> listaCarrito, final int position){
            btnAumentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cantidadDisponible = listaCarrito.get(position).getArticulo().getCantidadDisponible();
                    auxiliarCantidad = cantidadDisponible;
                    cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    cantidadActual = cantidadActual+1;
                    // The plus button hides once the quantity reaches what is available.
                    if(auxiliarCantidad == cantidadActual){
                        btnAumentar.setVisibility(View.GONE);
                    }else {
                        btnAumentar.setVisibility(View.VISIBLE);
                    }
                    // With 5 available: a field showing 5 gives 6 > 5, so only the error dialog
                    // shows; a field showing 4 gives 5, which is stored and hides the plus button.
                    if (cantidadActual > cantidadDisponible) {
                        alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();
                    }else {
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        // Both quantities are updated; calcularTotalLista and the card's total use
                        // cantidad.
                        listaCarrito.get(position).setCantidad(cantidadActual);
                        listaCarrito.get(position).setCantidadCarrito(cantidadActual);
                        // Here ticked lines are matched by id, not by reference.
                        for (int i = 0; i < listaAgregados.size(); i++) {
                            if (listaCarrito.get(position).getId() == listaAgregados.get(i).getId()) {
                                listaAgregados.get(i).setCantidadCarrito(cantidadActual);
                            }
                        }
                        listener.regresarTotal(calcularTotalLista());
                        // Rebinding all rows redraws the line totals from the new quantities.
                        notifyDataSetChanged();
                    }
                }
            });
            return btnAumentar;
        }

        /**
         * Lowers the quantity by one but never below 1; at 1 a click does nothing, and the line
         * can only go through the delete button.
         */
        public Button btnDisminuir(final List<InventarioVenta> listaCarrito, final int position){
            btnDisminuir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is filled by bind and disabled for typing, so it holds the integer
                    // last written.
                    cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    if(cantidadActual != 1){
                        cantidadActual = cantidadActual - 1;
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidad(cantidadActual);
                        listaCarrito.get(position).setCantidadCarrito(cantidadActual);



                        for (int i=0; i<listaAgregados.size(); i++){
                            if(listaCarrito.get(position).getId() == listaAgregados.get(i).getId()){
                                listaAgregados.get(i).setCantidadCarrito(cantidadActual);
                            }
                        }
                        listener.regresarTotal(calcularTotalLista());
                        notifyDataSetChanged();
                    }

                }
            });

            return btnDisminuir;
        }
    }

    /**
     * Builds the delete confirmation on a custom layout; it cannot be cancelled by tapping
     * outside, so the user must pick OK or Cancelar.
     */
    public AlertDialog dialogoEliminar(final Context context, final List<InventarioVenta> listaCarrito, final int position){

        View vistaDialog = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_general, null);
        TextView txtTitulo = (TextView)vistaDialog.findViewById(R.id.txtvTitloAlertDialogGeneral);
        RelativeLayout contenedor = (RelativeLayout)vistaDialog.findViewById(R.id.contendorAlertDialogGeneral);
        TextView txtMensaje = (TextView)vistaDialog.findViewById(R.id.txtvMensajeDialogGeneral);
        ImageView imgIcono = (ImageView)vistaDialog.findViewById(R.id.imgIconoAlertDialogGeneral);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        txtTitulo.setText("Confirmar");
        contenedor.setBackgroundResource(R.color.colorAdvertencia);
        txtMensaje.setText("¿Desea eliminar este artículo del pedido?");
        imgIcono.setImageResource(R.drawable.ic_eliminar_articulo);

        builder.setView(vistaDialog);
        builder.setCancelable(false);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The line leaves with cantidadCarrito 0, which is what listaEliminados readers
                // see.
                listaCarrito.get(position).setCantidadCarrito(0);
                listaEliminados.add(listaCarrito.get(position));
                // Removal here goes through remove(Object), which matches by equals.
                for(int i=0; i<listaAgregados.size(); i++){
                    if(listaCarrito.get(position) == listaAgregados.get(i)){
                        listaAgregados.remove(listaCarrito.get(position));
                    }
                }
                // Later entries shift down one place; notifyDataSetChanged rebinds everything so
                // handlers capture the new positions.
                listaCarrito.remove(position);
                listener.regresarTotal(calcularTotalLista());
                notifyDataSetChanged();
                // Reports an empty list once the last line is deleted.
                if(listaCarrito.size() == 0){
                    listener.regresarTamanoLista(0);
                }
            }
        });

        // Html.fromHtml renders the Cancelar label in red.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return  builder.create();
    }

    /**
     * Sums cantidad × precioVenta over ticked lines only, e.g. 2 × 100.0 + 1 × 50.5 = 250.5; with
     * nothing ticked it returns 0.
     */
    public double calcularTotalLista(){
        double total=0;
        for (int i=0; i<listaAgregados.size(); i++){
             total = total + ( listaAgregados.get(i).getCantidad() * listaAgregados.get(i).getPrecioVenta());

        }
        return  total;
    }
}
