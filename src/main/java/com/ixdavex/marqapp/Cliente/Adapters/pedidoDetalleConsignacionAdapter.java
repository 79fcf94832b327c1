/*
 * Shows the article lines (detalleReporte) of a consignment order and lets the user pick lines to
 * deliver, change their quantities and delete them. Totals go back to the hosting fragment through
 * OnTotalListener. Checked lines collect in listaAgregados and deletions in listaEliminados, both
 * public so the fragment can read them. The opcion string and the reporte flag decide which
 * controls each row shows. Every change calls notifyDataSetChanged, so all rows rebind and read
 * the shared quantity fields again.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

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

public class pedidoDetalleConsignacionAdapter extends RecyclerView.Adapter<pedidoDetalleConsignacionAdapter.detalleHolder> {

    private List<detalleReporte> lista;
    /**
     * Set on each increase click from the line's available amount and compared against the new
     * count.
     */
    private int cantidadDisponible;
    /**
     * Written only by the +/- handlers from a row's text, so it is shared by all rows and stays 0
     * until the first click.
     */
    private int cantidadActual;
    private Context context;
    /**
     * Two decimals with grouping, so 1234.5 is shown as 1,234.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * url, urlCompleta and nombreImagen are scratch values overwritten on every bind.
     */
    private String url;
    private String urlCompleta;
    private String nombreImagen;
    private String opcion;
    /**
     * Gets one stub per deleted line, built from its color, product id and assignment id plus a 0
     * and an empty string.
     */
    public List<detalleReporte> listaEliminados = new ArrayList<>();
    /**
     * Holds the same objects as lista, so a quantity set on a list row is also seen through this
     * list.
     */
    public List<detalleReporte> listaAgregados = new ArrayList<>();
    private OnTotalListener listener;
    /**
     * Static, so it is shared by every instance of the adapter; each bind overwrites it with that
     * row's quantity, and the increase button's visibility is decided by comparing against it.
     */
    static int auxiliarCantidad;
    private boolean reporte;

    public pedidoDetalleConsignacionAdapter(List<detalleReporte> lista, String opcion, Fragment fragmento, boolean reporte) {
        this.lista = lista;
        this.opcion = opcion;
        this.reporte = reporte;

        //Escuchador con la clase
        try {
            // If the fragment does not implement OnTotalListener, the stack trace is printed and
            // listener stays null, so a later total callback would throw NullPointerException.
            listener = (OnTotalListener)fragmento;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public detalleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_terminar_pedido_consignacion, parent, false);
        return new detalleHolder(view);
    }

    @Override
    public void onBindViewHolder(detalleHolder holder, int position) {

        // Rows are not recycled, so the listeners set below keep their bound position until
        // notifyDataSetChanged rebinds every row.
        holder.setIsRecyclable(false);

        // Rows with a quantity of zero or less get no values and no listeners, and keep the
        // layout's defaults.
        if(lista.get(position).getCantidad() > 0) {

            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtxModelo.setText(lista.get(position).getModelo());
            holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
            holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad())); // Set Cantidad
            holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal())); // Set Total
            holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
            // The old listener is removed before setChecked, so restoring the saved state does not
            // add the line to listaAgregados again; agregarArt installs a fresh listener
            // afterwards.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(lista.get(position).isActivo());

            //Guardamos la cantidad del articulo
            auxiliarCantidad = lista.get(position).getCantidad();

            // Colors other than "Blanco" tint a circle through Color.parseColor, which throws
            // IllegalArgumentException for a code it cannot parse.
            if(lista.get(position).getColor().getNombre().equals("Blanco")){

                holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);

            }else{

                holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);

                holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));

            }
            //Seteamos la imagen
            url = lista.get(position).getImagen().getUrl();

            // Compares against the literal text "null", not a null reference; otherwise the
            // address is HOST, then the path, then the file name, loaded with Glide.
            if (url.equals("null")) {

                holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);

            } else {

                nombreImagen = lista.get(position).getImagen().getNombre();

                urlCompleta = Constantes.HOST + url + nombreImagen;

                Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
            }

            holder.btnAumentar(context, lista, position);
            holder.btnDisminuir(lista, position);
            holder.eliminarArt(context, lista, position);
            holder.agregarArt(context, position);

            //Si la lista es para el cliente ocultamos los checkbox para seleccionar a entregar y disminuir y aumentar cantidad
            if (opcion.equals("Cliente") || opcion.equals("Admin")) {

                // "Cliente" and "Admin" views hide the delivery checkbox and all quantity and
                // delete buttons.
                holder.textoEntrega.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.btnDisminuir.setVisibility(View.GONE);
                holder.btnAumentar.setVisibility(View.GONE);
                holder.btnEliminar.setVisibility(View.GONE);

                // In these views only a line still in "Espera" shows its state, in the warning
                // color; any other state hides both state labels.
                if (lista.get(position).getEstadoArticulo().equals("Espera")) {

                    holder.textEstado.setVisibility(View.VISIBLE);
                    holder.txtEstado.setVisibility(View.VISIBLE);
                    holder.txtEstado.setText(lista.get(position).getEstadoArticulo());
                    holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));

                } else {

                    holder.textEstado.setVisibility(View.GONE);
                    holder.txtEstado.setVisibility(View.GONE);

                }

            }

            // Paid orders show the quantity as plain text in textoCantidad and hide the editable
            // count and both state labels, even if the branch above showed them.
            if(opcion.equals("Pagado")){

                holder.txtEstado.setVisibility(View.GONE);
                holder.textEstado.setVisibility(View.GONE);
                holder.textoCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
                holder.txtCantidad.setVisibility(View.GONE);
                holder.textEstado.setVisibility(View.GONE);
                holder.txtEstado.setVisibility(View.GONE);

            }

            // Report mode hides every control and sends the total of all lines, checked or not, on
            // every bind, so the fragment gets the callback once per bound row.
            if(reporte){

                holder.txtEstado.setVisibility(View.GONE);
                holder.textEstado.setVisibility(View.GONE);
                holder.textoEntrega.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.btnDisminuir.setVisibility(View.GONE);
                holder.btnAumentar.setVisibility(View.GONE);
                holder.btnEliminar.setVisibility(View.GONE);

                listener.regresarTotal(calcularTotal());

            }

            // Shows the increase button only when this row's quantity equals the last count set by
            // a +/- click, and cantidadActual is 0 before any click. Example: lowering a row from
            // 3 to 2 sets both values to 2, so after the rebind the rows holding 2 show the
            // button.
            if (auxiliarCantidad == cantidadActual) {

                holder.btnAumentar.setVisibility(View.VISIBLE);

            } else {

                holder.btnAumentar.setVisibility(View.GONE);

            }

        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class detalleHolder extends RecyclerView.ViewHolder {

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
        protected TextView textEstado;
        protected TextView txtEstado;
        protected TextView textCantidad;

        public detalleHolder(View itemView) {
            super(itemView);

            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor =  (ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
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
            textEstado = (TextView) itemView.findViewById(R.id.textEstadoArticulo);
            txtEstado = (TextView) itemView.findViewById(R.id.txtEstadoArticulos);
            // textoCantidad and textCantidad are both looked up from R.id.textCantidad and so
            // refer to the same view.
            textCantidad = (TextView) itemView.findViewById(R.id.textCantidad);

        }

        /**
         * Each toggle stores the state on the line, then adds the line to listaAgregados when
         * checked or removes the entries that are that same object when unchecked. It then reports
         * the total of the checked lines.
         */
        public CheckBox agregarArt(Context context, final int position) {

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    lista.get(position).setActivo(isChecked);

                    if (lista.get(position).isActivo()) {

                        listaAgregados.add(lista.get(position));

                    } else {

                        for (int i=0;i<listaAgregados.size();i++){

                            if(listaAgregados.get(i) == lista.get(position)){

                                listaAgregados.remove(i);

                            }

                        }

                    }

                    //Mandar los INFO a la clase
                    listener.regresarTotal(calcularTotalLista());

                }
            });

            return checkBox;
        }

        /**
         * The click only opens the confirmation dialog; the line is removed in the dialog's OK
         * handler.
         */
        public Button eliminarArt(final Context context, final List<detalleReporte> lista, final int position) {

            btnEliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogoEliminar(context, lista, position).show();

                }
            });

            return btnEliminar;
        }

        /**
         * Adds one to the shown count and shows an error dialog when the result exceeds the
         * available amount. Otherwise it updates the row, the matching checked lines and the
         * reported total, then rebinds all rows. The subtotal is stored after
         * notifyDataSetChanged, but rebinding waits for the next layout pass after this handler
         * returns, so the new subtotal is still shown.
         */
        public Button btnAumentar(final Context context, final List<detalleReporte> listaCarrito, final int position) {

            btnAumentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*
                        Obtengo lo que hay en la caja de texto, la parseo y le aumento 1, seteo el nuevo valor en la caja de texto,
                      actualizo el el subtotal y total.
                     */
                    //Inicializmos la cantiadad actual
                    cantidadDisponible = listaCarrito.get(position).getCantidadDisponible();
                    // Reads the current value from txtCantidad. A value that is not numeric throws
                    // NumberFormatException.
                    cantidadActual = Integer.parseInt(txtCantidad.getText().toString());

                    /**
                     * Aumentar Cantidad
                     */

                    cantidadActual = cantidadActual + 1;

                    //Si es igual a la cantidad auxiliar se muestra el boton de aumentar
                    if (auxiliarCantidad != cantidadActual) {

                        // Runs before the availability check, so the increase button can be hidden
                        // even when the increase is then rejected.
                        btnAumentar.setVisibility(View.GONE);

                    } else {

                        btnAumentar.setVisibility(View.VISIBLE);

                    }

                    // Example: with 5 available and 5 shown, the click yields 6, so only the error
                    // dialog appears and the row keeps 5.
                    if (cantidadActual > cantidadDisponible) {

                        alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();

                    } else {
                        //Seteo el nuevo valor en la caja de texto
                        txtCantidad.setText(String.valueOf(cantidadActual));

                        //Seteo la nueva cantidad en mi lista
                        listaCarrito.get(position).setCantidad(cantidadActual);

                        //Actualizamos lista de Agregados
                        for (int i = 0; i < listaAgregados.size(); i++) {

                            // Checked lines are matched by assignment id and given the new count.
                            if (listaCarrito.get(position).getAsignacion_id() == listaAgregados.get(i).getAsignacion_id()) {

                                listaAgregados.get(i).setCantidad(cantidadActual);

                            }
                        }

                        //Mandar los INFO a la clase
                        listener.regresarTotal(calcularTotalLista());

                        //Refrescar la lista (recyclerView)
                        notifyDataSetChanged();

                        //Nuevo subtotal de cada producto
                        listaCarrito.get(position).setTotal(calcularSubtotal(position));

                    } //END ELSE

                }
            });

            return btnAumentar;
        }

        /**
         * Lowers the count by one, never below 1. The total is reported before the loop below, yet
         * it already includes the new count, because checked entries are the same objects as the
         * rows of lista.
         */
        public Button btnDisminuir(final List<detalleReporte> listaCarrito, final int position) {

            btnDisminuir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cantidadActual = Integer.parseInt(txtCantidad.getText().toString());

                    // Example: 3 becomes 2; a row at 1 ignores the click.
                    if (cantidadActual != 1) {

                        /**
                         * Disminuir Cantidad
                         */

                        cantidadActual = cantidadActual - 1;

                        //Seteo el nuevo valor en la caja de texto
                        txtCantidad.setText(String.valueOf(cantidadActual));

                        //Seteo la nueva cantidad en mi lista
                        listaCarrito.get(position).setCantidad(cantidadActual);

                        //Mandar los INFO a la clase
                        listener.regresarTotal(calcularTotalLista());

                        //Actualizamos lista de Agregados
                        for (int i = 0; i < listaAgregados.size(); i++) {

                            if (listaCarrito.get(position).getAsignacion_id() == listaAgregados.get(i).getAsignacion_id()) {

                                listaAgregados.get(i).setCantidad(cantidadActual);

                            }
                        }

                        //Refrescar la lista (recyclerView)
                        notifyDataSetChanged();

                        //Nuevo subtotal de cada producto
                        listaCarrito.get(position).setTotal(calcularSubtotal(position));
                    }
                }
            });

            return btnDisminuir;
        }

        /**
         * Builds a non-cancelable confirmation from the shared alert layout; only OK removes the
         * line, and Cancel just closes the dialog.
         */
        public AlertDialog dialogoEliminar(final Context context, final List<detalleReporte> listaCarrito, final int position) {
            AlertDialog.Builder builder;

            View view = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_general, null);
            TextView titulo = (TextView) view.findViewById(R.id.txtvTitloAlertDialogGeneral);
            RelativeLayout fondo = (RelativeLayout) view.findViewById(R.id.contendorAlertDialogGeneral);
            TextView mensaje = (TextView) view.findViewById(R.id.txtvMensajeDialogGeneral);
            ImageView imgErro = (ImageView) view.findViewById(R.id.imgIconoAlertDialogGeneral);

            builder = new AlertDialog.Builder(context);
            titulo.setText("Confirmar");
            fondo.setBackgroundResource(R.color.colorAdvertencia);
            mensaje.setText("¿Desea eliminar este articulo del pedido?");
            imgErro.setImageResource(R.drawable.ic_eliminar_articulo);

            builder.setView(view);
            builder.setCancelable(false);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //Agregar a la lista local de eliminados
                    listaEliminados.add(new detalleReporte(listaCarrito.get(position).getColor(), 0, listaCarrito.get(position).getProducto_id(), listaCarrito.get(position).getAsignacion_id(), ""));

                    //Quitar de la lista de agregados
                    for (int i = listaAgregados.size() - 1; i >= 0; i--) {

                        // Walks backward so that removing an entry does not shift the next one
                        // past the index.
                        if (listaAgregados.get(i) == listaCarrito.get(position)) {

                            listaAgregados.remove(i);

                        }
                    }

                    //Eliminar de la lista general
                    listaCarrito.remove(position);

                    //Refrescar la lista (recyclerView)
                    notifyDataSetChanged();

                    //Mandar el total a la clase
                    listener.regresarTotal(calcularTotalLista());

                    // When the last line is gone, the fragment is also told that the list size is
                    // 0.
                    if(listaCarrito.size() == 0){

                        listener.regresarTamanoLista(0);
                    }

                }
            });

            // The cancel label is colored red through HTML font markup.
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            });

            return builder.create();
        }

    }

    /**
     * Subtotal of one line: quantity 3 at 250.00 gives 750.00.
     */
    private double calcularSubtotal(int position) {

        return lista.get(position).getCantidad() * lista.get(position).getPrecio();
    }

    /**
     * Sums only the checked lines: quantities 2 at 150.00 and 1 at 99.50 give 399.50, and with
     * nothing checked the result is 0.
     */
    public double calcularTotalLista() {

        double total = 0;

        for (int i = 0; i < listaAgregados.size(); i++) {

            total = total + (listaAgregados.get(i).getCantidad() * listaAgregados.get(i).getPrecio());

        }

        return total;
    }

    /**
     * Same sum over every line of the list, checked or not; report mode sends this value.
     */
    public double calcularTotal() {

        double total = 0;

        for (int i = 0; i < lista.size(); i++) {

            total = total + (lista.get(i).getCantidad() * lista.get(i).getPrecio());

        }

        return total;
    }

    /**
     * Uses the same fixed-position parsing as the order list and expects "YYYY-MM-DD" before any
     * space. It needs no time part and returns only "DD/MM/YYYY".
     */
    public String formatearFecha(String fecha) {

        int contador = 0;
        String componenteFecha = "";
        String dato = "";
        String dia = "";
        String mes = "";
        String año = "";

        //Split para obtener la fecha separada de la hora (00:00:00)
        String[] datos = fecha.split(" ");

        //Solo obtenemos la fecha ya que el contenedor solo debe mostrar esta
        String fecha1 = datos[0];

        //Dar formato a la fecha obtenida
        for (int i = 0; i < fecha1.length(); i++) {

            if (fecha1.charAt(i) != '-') {

                componenteFecha += fecha1.charAt(i);

            }

            // Components end where contador is 3 at indices 3, 6 and 9, which is after the four
            // year digits and after each two-digit month and day.
            if (contador == 3 && i == 3) {
                año = componenteFecha;
                contador = 0;
                componenteFecha = "";
            }
            if (contador == 3 && i == 6) {
                mes = componenteFecha;
                contador = 0;
                componenteFecha = "";
            }
            if (contador == 3 && i == 9) {
                dia = componenteFecha;
            }

            contador++;

        }

        dato = dia + "/" + mes + "/" + año;

        return dato;
    }

}
