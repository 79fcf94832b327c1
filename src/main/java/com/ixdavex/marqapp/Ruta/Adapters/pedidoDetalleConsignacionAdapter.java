/*
 * Backs a RecyclerView list of consignment order items: each row with a positive quantity shows
 * brand, model, unit price, quantity, line total, a date turned into day/month/year, a color
 * swatch, a product image and a background keyed to how many days the order has run. The holder
 * wires per-row controls that change the quantity within the available stock, tick the item into
 * listaAgregados, or remove it through a confirm dialog and then a justification dialog that
 * records it in listaEliminados. After each change the total of the ticked items goes back to the
 * hosting fragment through OnTotalListener. Which rows show the increase button depends on two
 * fields shared by all rows, cantidadActual and auxiliarCantidad.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
     * Quantity set by the latest increase or decrease click on any row; it starts at 0 and is
     * shared by every row rather than kept per item.
     */
    private int cantidadActual;
    private String opcion, url, urlCompleta, nombreImagen;

    private Context context;
    /**
     * Stock ceiling of the row whose increase button was last clicked, read from that row's
     * getCantidadDisponible.
     */
    private int cantidadDisponible;
    /**
     * Formats money with two decimals and grouping, using the default locale's separators; in an
     * English locale 1234.5 shows as 1,234.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    /**
     * Removal records built in dialogoJustificacion, each carrying the color, product id,
     * assignment id and the justification text of a removed row.
     */
    public List<detalleReporte> listaEliminados = new ArrayList<>();
    /**
     * Rows currently ticked; entries are the same objects held in lista, so quantity changes on a
     * row also show here, and calcularTotalLista sums only this list.
     */
    public List<detalleReporte> listaAgregados = new ArrayList<>();

    /**
     * Static, so it is shared across all instances of this adapter; each bind overwrites it with
     * that row's quantity, leaving it holding the quantity of the last row bound.
     */
    static int auxiliarCantidad;
    private OnTotalListener listener;
    private int diasPedido;
    private boolean reporte;


    /**
     * The list is kept by reference, so quantity edits and removals change the caller's list.
     * opcion selects the row layout rules: "Pagado" or "Ruta".
     */
    public pedidoDetalleConsignacionAdapter(List<detalleReporte> lista, String opcion, Fragment fragment, boolean reporte) {
        this.lista = lista;
        this.opcion = opcion;
        this.reporte = reporte;
        try {
            // If the fragment does not implement OnTotalListener the cast fails, the stack trace
            // is printed and listener is left unset.
            listener = (OnTotalListener) fragment;
        }catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    public detalleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for binding, which needs it for resource colors, Glide and dialogs; it is only set
        // once a holder has been created.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_terminar_pedido_consignacion, parent, false);
        return new detalleHolder(view);
    }

    @Override
    public void onBindViewHolder(detalleHolder holder, int position) {
        // Marks the holder as not reusable for other positions, so the click handlers bound here
        // with a fixed position stay attached to that position's view only.
        holder.setIsRecyclable(false);

        // Rows with quantity 0 or less get no data and no handlers, keeping the inflated layout as
        // it is.
        if(lista.get(position).getCantidad() > 0) {
            holder.txtMarca.setTextColor(context.getResources().getColor(R.color.colorBlanco));
            holder.txtxModelo.setTextColor(context.getResources().getColor(R.color.colorBlanco));

            diasPedido = lista.get(position).getDias();
            // Age bands: 0 to 7 days gives pedidoNormal, 8 to 15 gives pedidoAtiempo, and anything
            // else, including negative values, gives pedidoRetasado; for example 10 days falls in
            // the middle band.
            if (diasPedido >= 0 && diasPedido <= 7) {
                holder.layoutDiadPedido.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));
            } else if (diasPedido >= 8 && diasPedido <= 15) {
                holder.layoutDiadPedido.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo));
            } else {
                holder.layoutDiadPedido.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));
            }

            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtxModelo.setText(lista.get(position).getModelo());
            holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
            holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
            holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));

            // The quantity text is read-only; only the increase and decrease buttons change it.
            holder.txtCantidad.setEnabled(false);

            // Clearing the listener first stops setChecked from firing the handler of an earlier
            // bind, which would add this row to listaAgregados again or remove it. agregarArt
            // attaches the real handler afterwards.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(lista.get(position).isActivo());

            auxiliarCantidad = lista.get(position).getCantidad();

        // White uses its own drawable; any other color tints a circle with the color code, which
        // Color.parseColor must be able to parse.
        if (lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
        } else {
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }


        url = lista.get(position).getImagen().getUrl();
        // The image is missing when the URL is the literal text "null", not a null reference; that
        // row gets the default cart picture.
        if (url.equals("null")) {
            holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // Full address is host, then the relative path, then the file name, joined with no
            // separator added.
            urlCompleta = Constantes.HOST + url +nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
        }

            holder.btnAumentar(context, lista, position);
            holder.btnDisminuir(lista, position);
            holder.eliminarArt(context, lista, position);
            holder.agregarArt(context, position);

            // Paid orders show the quantity as plain text and hide both the editable quantity and
            // the state labels.
            if (opcion.equals("Pagado")) {
                holder.txtEstado.setVisibility(View.GONE);
                holder.textEstado.setVisibility(View.GONE);
                holder.textoCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
                holder.txtCantidad.setVisibility(View.GONE);
                holder.textEstado.setVisibility(View.GONE);
                holder.txtEstado.setVisibility(View.GONE);
            } else if (opcion.equals("Ruta")) {
                // On a route, items waiting ("Espera") cannot be removed, changed or ticked, and
                // their state is shown in the warning color; other states hide the state labels.
                // Any other opcion leaves these views as inflated.
                if (lista.get(position).getEstadoArticulo().equals("Espera")) {
                    holder.btnEliminar.setVisibility(View.INVISIBLE);
                    holder.btnAumentar.setEnabled(false);
                    holder.btnDisminuir.setEnabled(false);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.textoEntrega.setVisibility(View.GONE);
                    holder.textEstado.setVisibility(View.VISIBLE);
                    holder.txtEstado.setVisibility(View.VISIBLE);
                    holder.txtEstado.setText(lista.get(position).getEstadoArticulo());
                    holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));
                } else {
                    holder.textEstado.setVisibility(View.GONE);
                    holder.txtEstado.setVisibility(View.GONE);
                }
            }

            // Shown only when this row's quantity equals the last quantity set by a click. Before
            // any click cantidadActual is 0, so every row with a positive quantity hides the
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

    /**
     * Line total as quantity times unit price, e.g. 3 × 120.50 = 361.50.
     */
    private double calcularSubtotal(int position) {
        double totalCalculado = 0;
        totalCalculado = (lista.get(position).getCantidad() * lista.get(position).getPrecio());
        return totalCalculado;
    }

    /**
     * Sums quantity times price over the ticked rows only; with nothing ticked it returns 0. This
     * is the value passed to regresarTotal.
     */
    public double calcularTotalLista() {
        double totalFinal = 0;
        for (int i = 0; i < listaAgregados.size(); i++) {
            totalFinal = totalFinal + (listaAgregados.get(i).getCantidad() * listaAgregados.get(i).getPrecio());
        }
        return totalFinal;
    }

    /**
     * Same sum as calcularTotalLista but over every row, ticked or not.
     */
    public double calcularTotal() {
        double totalFinal = 0;
        for (int i = 0; i < lista.size(); i++) {
            totalFinal = totalFinal + (lista.get(i).getCantidad() * lista.get(i).getPrecio());
        }
        return totalFinal;
    }

    // Expects the date part as yyyy-MM-dd; the pieces are picked at fixed character positions
    public String formatearFecha(String fecha) {
        // Keeps only the text before the first space, dropping any time part; text with no space
        // is used whole.
        String fechaSpliteada = fecha.split(" ")[0];
        String fechaFormateada;
        String dia = "", mes = "", anio = "", aux = "";
        int contador = 0;
        // contador counts characters since the last captured piece, and a piece is taken at
        // positions 3, 6 and 9. Tracing "1234-56-78 00:00": positions 0 to 3 give anio "1234", the
        // dash is skipped, positions 5 and 6 give mes "56", positions 8 and 9 give dia "78", so
        // the result is "78/56/1234". Shorter text leaves the later pieces empty.
        for (int i = 0; i < fechaSpliteada.length(); i++) {

            if (fechaSpliteada.charAt(i) != '-') {
                aux = aux + fechaSpliteada.charAt(i);
            }
            if (contador == 3 && i == 3) {
                anio = aux;
                contador = 0;
                aux = "";
            }
            if (contador == 3 && i == 6) {
                mes = aux;
                contador = 0;
                aux = "";
            }
            if (contador == 3 && i == 9) {
                dia = aux;
            }
            contador++;
        }

        //Invertir Fecha
        fechaFormateada = dia + "/" + mes + "/" + anio;
        return fechaFormateada;
    }

    /**
     * Holds one row's views; its methods attach handlers that capture the row position current at
     * bind time.
     */
    public class detalleHolder extends RecyclerView.ViewHolder {
        protected ImageView imagenDetalle, imagenColor;
        protected TextView txtMarca, txtxModelo, txtCantidad, txtPrecioUnitario, txtTotal, txtFecha;
        protected Button btnAumentar, btnDisminuir, btnEliminar;
        private CheckBox checkBox;
        protected TextView textoEntrega, textoCantidad, textEstado, txtEstado;
        private LinearLayout layoutDiadPedido;

        public detalleHolder(View itemView) {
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
            textEstado = itemView.findViewById(R.id.textEstadoArticulo);
            txtEstado = itemView.findViewById(R.id.txtEstadoArticulos);
            layoutDiadPedido = itemView.findViewById(R.id.layoutDiadPedido);
        }

        /**
         * Mirrors the checkbox into the row's activo flag and into listaAgregados, then reports
         * the new ticked total to the listener.
         */
        public CheckBox agregarArt(final Context context, final int position) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    lista.get(position).setActivo(isChecked);
                    if (lista.get(position).isActivo()) {
                        listaAgregados.add(lista.get(position));
                    } else {
                        // Matches by object identity, so only the entry for this exact row object
                        // is removed.
                        for (int i = 0; i < listaAgregados.size(); i++) {
                            if (listaAgregados.get(i) == lista.get(position)) {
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
         * The click only opens the confirmation dialog; the row is removed later, once a
         * justification is accepted.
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
         * Increases the row quantity by one, up to the row's available stock, then keeps
         * listaAgregados, the ticked total and the row total in step.
         */
        public Button btnAumentar(final Context context, final List<detalleReporte> listaCarrito, final int position) {

            btnAumentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cantidadDisponible = listaCarrito.get(position).getCantidadDisponible();
                    // The current quantity comes from the displayed text, not from the model, so a
                    // non-numeric text would make parseInt throw.
                    cantidadActual = Integer.parseInt(txtCantidad.getText().toString());
                    cantidadActual = cantidadActual + 1;

                    // Compares the new quantity with the quantity of the last bound row, not
                    // necessarily this one, and hides this button when they differ.
                    if (auxiliarCantidad != cantidadActual) {
                        btnAumentar.setVisibility(View.GONE);
                    } else {
                        btnAumentar.setVisibility(View.VISIBLE);
                    }

                    // Going over stock shows error dialog 4 and leaves the text, the model and the
                    // totals unchanged; e.g. with 3 available, 3 → 4 is refused.
                    if (cantidadActual > cantidadDisponible) {
                        alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();
                    } else {
                        txtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidad(cantidadActual);

                        // Ticked entries are matched by assignment id, so a ticked copy of this
                        // item also gets the new quantity.
                        for (int i = 0; i < listaAgregados.size(); i++) {
                            if (listaCarrito.get(position).getAsignacion_id() == listaAgregados.get(i).getAsignacion_id()) {
                                listaAgregados.get(i).setCantidad(cantidadActual);
                            }
                        }

                        listener.regresarTotal(calcularTotalLista());

                        // The rebind this schedules runs after the click handler returns, so the
                        // row total set on the next line is what the rebound row shows.
                        notifyDataSetChanged();
                        listaCarrito.get(position).setTotal(calcularSubtotal(position));
                    }
                }
            });
            return btnAumentar;
        }

        /**
         * Decreases the row quantity by one, keeping listaAgregados, the ticked total and the row
         * total in step.
         */
        public Button btnDisminuir(final List<detalleReporte> listaCarrito, final int position) {

            btnDisminuir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cantidadActual = Integer.parseInt(txtCantidad.getText().toString());
                    // The quantity never drops below 1; a click at 1 does nothing.
                    if (cantidadActual != 1) {
                        cantidadActual = cantidadActual - 1;
                        txtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidad(cantidadActual);
                        // The total is reported before the id loop; it already counts the new
                        // quantity when the ticked entry is this same row object, which is how
                        // agregarArt adds it.
                        listener.regresarTotal(calcularTotalLista());

                        for (int i = 0; i < listaAgregados.size(); i++) {
                            if (listaCarrito.get(position).getAsignacion_id() == listaAgregados.get(i).getAsignacion_id()) {
                                listaAgregados.get(i).setCantidad(cantidadActual);
                            }
                        }

                        notifyDataSetChanged();
                        listaCarrito.get(position).setTotal(calcularSubtotal(position));

                    }
                }
            });
            return btnDisminuir;

        }

        /**
         * Builds, but does not show, the dialog that asks why the item is being removed; accepting
         * records the removal and takes the row out of the list.
         */
        public AlertDialog dialogoJustificacion(final Context context, final List<detalleReporte> listaCarrito, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_eleiminar_producto, null);
            final EditText edtJustificacionEliminarProducto;

            Button btnAceptar, btnCancelar;

            edtJustificacionEliminarProducto = view.findViewById(R.id.edtJustificacionEliminarProducto);
            btnAceptar = view.findViewById(R.id.btnAceptar);
            btnCancelar = view.findViewById(R.id.btnCancelar);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            // Back and outside taps cannot close it; only Accept with enough text, or Cancel,
            // does.
            builder.setCancelable(false);
            final AlertDialog alertDialogError = builder.create();

            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepts only text longer than 15 characters, that is 16 or more; shorter
                    // text shows a toast and keeps the dialog open.
                    if (edtJustificacionEliminarProducto.length() > 15) {
                        // The removal is recorded before the row is deleted, while position still
                        // points at it.
                        listaEliminados.add(new detalleReporte(listaCarrito.get(position).getColor(), 0, listaCarrito.get(position).getProducto_id(), listaCarrito.get(position).getAsignacion_id(), edtJustificacionEliminarProducto.getText().toString()));

                        // The item is removed from the row list and, if it was checked, from
                        // listaAgregados, so the total reported next no longer includes it.
                        for (int i = listaAgregados.size() - 1; i >= 0; i--) {
                            if (listaAgregados.get(i) == listaCarrito.get(position)) {
                                listaAgregados.remove(i);
                            }
                        }
                        // notifyDataSetChanged rebinds every row, which reattaches the handlers
                        // with the positions shifted by the removal.
                        listaCarrito.remove(position);
                        notifyDataSetChanged();
                        listener.regresarTotal(calcularTotalLista());
                        // An empty list is reported to the listener as size 0.
                        if (listaCarrito.size() == 0) {
                            listener.regresarTamanoLista(0);
                        }
                        alertDialogError.dismiss();
                    } else {
                        Toast.makeText(context, "Debe escribir minimo 15 caracteres", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogError.dismiss();
                }
            });
            return alertDialogError;
        }


        /**
         * Builds, but does not show, a confirmation dialog in the warning color; it changes no
         * data itself.
         */
        public AlertDialog dialogoEliminar(final Context context, final List<detalleReporte> listaCarrito, final int position) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_general, null);
            TextView txtTitulo, txtMensaje;
            RelativeLayout layout;
            ImageView imgIcono;

            txtTitulo = view.findViewById(R.id.txtvTitloAlertDialogGeneral);
            layout = view.findViewById(R.id.contendorAlertDialogGeneral);
            txtMensaje = view.findViewById(R.id.txtvMensajeDialogGeneral);
            imgIcono = view.findViewById(R.id.imgIconoAlertDialogGeneral);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            txtTitulo.setText("Confirmar");
            layout.setBackgroundResource(R.color.colorAdvertencia);
            txtMensaje.setText("¿Desea eliminar este artículo del pedido?");
            imgIcono.setImageResource(R.drawable.ic_eliminar_articulo);

            builder.setView(view);
            builder.setCancelable(false);

            // OK closes this dialog and opens the justification dialog for the same row.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogoJustificacion(context, listaCarrito, position).show();
                }
            });

            // The Cancel label is colored red through an HTML font tag; it just closes the dialog.
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();

            return alertDialog;
        }


    }

}
