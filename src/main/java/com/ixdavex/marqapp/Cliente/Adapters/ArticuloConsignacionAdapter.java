/*
 * Shows consignment articles as RecyclerView cards and runs the dialogs that put one color and
 * quantity of an article into a shared cart and register it as a consignment order. The add button
 * opens a color picker (Chip articles skip it), then a quantity dialog that checks stock and the
 * budget in total, then a confirmation. Confirming sends every entry of the static listaCarrito
 * through PedidoDAO. On success, local stock drops, total returns to the fragment and two
 * notifications go out. The context and toast view come from onCreateViewHolder, so a holder must
 * exist before any dialog or toast runs.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.DetalleArticuloActivity;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Ruta.Adapters.ColorAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.ColorCardArticulo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ArticuloConsignacionAdapter extends RecyclerView.Adapter<ArticuloConsignacionAdapter.ArticuloConsignacionHolder> {
    /**
     * Formats prices with a grouping separator and up to two decimals, without trailing zeros: in
     * a comma-grouping locale 1234.5 gives 1,234.5 and 450 gives 450.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private List<Articulo> lista;
    private Context context;
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * Scratch values for the image of the card being bound; every bind overwrites them.
     */
    private String url, tipoVenta, nombreImagen, urlCompleta;
    private Vendedor vendedorObj;
    /**
     * Views of the quantity dialog most recently built by dialogoCantidad; each call replaces
     * them, so its OK handler reads edtAlert before any re-show.
     */
    private TextView txtMensajeAlert, txtTituloAlert;
    private EditText edtAlert;
    private ImageView imgAlert;
    /**
     * Static, so every instance of this adapter shares the cart. It is emptied after each parsed
     * server answer to a registration, but not after a communication failure.
     */
    public static List<InventarioVenta> listaCarrito = new ArrayList<>();
    /**
     * Last non-empty characteristic list fetched by a card click, handed on to
     * DetalleArticuloActivity.
     */
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    /**
     * vistaToast is inflated in onCreateViewHolder and reused by every toastRuta call;
     * dialogoCantidad inflates vistaAlert again each time.
     */
    private View vistaToast, vistaAlert;
    private ColorAdapter colorAdapter;
    private ColorCardArticulo colorCardArticulo;
    private OnTotalListener listener;
    
    /**
     * Remaining budget for consignment. Adding an item to the cart reduces it and cancelling the
     * confirmation restores it. After a successful registration it is passed to the listener.
     */
    public double total;
    /**
     * Quantity from the last accepted quantity dialog; registrarArticulosConsignacion subtracts it
     * from the local stock counts.
     */
    private int cantidadVender;
    /**
     * Identity-based set of cart entries whose quantity has already been taken off a Chip
     * article's inventory. Repeated add clicks therefore subtract each entry only once, whatever
     * equals InventarioVenta defines.
     */
    private Set<InventarioVenta> descontadosCarrito = Collections.newSetFromMap(new IdentityHashMap<InventarioVenta, Boolean>());

    public ArticuloConsignacionAdapter(List<Articulo> lista, String tipoVenta, Fragment fragment, double total, Vendedor vendedorObj) {
        this.lista = lista;
        this.tipoVenta = tipoVenta;
        this.total = total;
        this.vendedorObj = vendedorObj;

        // If the fragment does not implement OnTotalListener, the cast failure is only logged and
        // listener stays null. The success path of registrarArticulosConsignacion calls it, so the
        // fragment is expected to implement the interface.
        try {
            listener = (OnTotalListener) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArticuloConsignacionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because the dialogs, the toast and the DAO calls all use it; only this
        // method sets it.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View vista = inflater.inflate(R.layout.item_card_articulo_catalogo, parent, false);
        // The toast layout is inflated with each new holder, and the field keeps the last one.
        vistaToast = inflater.inflate(R.layout.item_toast_ruta, null);
        vistaAlert =  inflater.inflate(R.layout.item_alertdialog_carrito, null);

        return new ArticuloConsignacionHolder(vista);
    }

    @Override
    public void onBindViewHolder(ArticuloConsignacionHolder holder, final int position) {
        // Holders are never recycled. State set only in some branches therefore cannot leak onto
        // another article, such as the low-stock label, which is made visible but never hidden
        // again.
        holder.setIsRecyclable(false);

        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtModelo.setText(lista.get(position).getModelo());
        holder.txtCantidadProducto.setText("Cantidad Disponible " + String.valueOf(lista.get(position).getCantidadDisponible()));
        holder.txtPrecio.setText("$" + decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtvPrecioConsignacion.setText("$" + decimalFormat.format(lista.get(position).getPrecioConsignacion()));
        holder.textCosigna.setVisibility(View.GONE);
        holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        // The main price line shows the consignment price, replacing the regular price written
        // above; the separate consignment-price line stays hidden.
        holder.txtPrecio.setText("$" + decimalFormat.format(lista.get(position).getPrecioConsignacion()));

        colorCardArticulo = new ColorCardArticulo(lista.get(position).getInventarioVenta());
        holder.contenedorColores.setAdapter(colorCardArticulo);
        // The span count equals the number of colors, so all swatches fit in one row. An article
        // with no inventory entries gets a grid of 1 column.
        holder.contenedorColores.setLayoutManager(new GridLayoutManager(context, Math.max(1, lista.get(position).getInventarioVenta().size())));

        holder.btnDetalles(context, position, lista);

        holder.btnCompartirWhats.setVisibility(View.GONE);
        
        // The click listener is attached before the check below, which hides the button for
        // articles that cannot be sold on consignment.
        holder.botonAgregar(position, lista.get(position).getInventarioVenta());
        // Only consignment prices of at least 400 enable adding, and that bound already excludes
        // zero. Example: 399.99 shows "No disponible en consignación" and hides the button, while
        // 400 shows it.
        if (lista.get(position).getPrecioConsignacion() != 0.00 && !(lista.get(position).getPrecioConsignacion()<400)) {
            holder.botonAgregar.setVisibility(View.VISIBLE);
            holder.txtvPrecioConsignacion.setText("$" + decimalFormat.format(lista.get(position).getPrecioConsignacion()));
        } else {
            holder.txtPrecio.setText("No disponible en consignación");
            holder.txtvPrecioConsignacion.setVisibility(View.GONE);
            holder.botonAgregar.setVisibility(View.GONE);
        }

        url = lista.get(position).getImagen().getUrl();

        // A literal "null" string marks an article without an image, which gets the default
        // drawable.
        if (url.equals("null")) {
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // The full address is the host constant followed by the image path and file name,
            // loaded by Glide into the card.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imageView);
        }

        // Low-stock label for five or fewer units; exactly 1 uses the singular form, so 1 gives
        // "Queda 1" and 3 gives "Quedan 3".
        if (lista.get(position).getCantidadDisponible() <= 5) {
            if(lista.get(position).getCantidadDisponible()==1){
                holder.anuncioCantidad.setText("Queda "+ lista.get(position).getCantidadDisponible());
            }else{
                holder.anuncioCantidad.setText("Quedan "+ lista.get(position).getCantidadDisponible());
            }

            holder.anuncioCantidad.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Lists the article's colors through colorAdapter. Picking a color with zero stock rebuilds
     * and reshows this dialog under an error. Any other pick moves on to dialogoCantidad, passing
     * the picked index as the color. The dialog is not cancelable, so it closes only through a
     * pick or Cancelar.
     */
    private AlertDialog dialogocolores(final Context context, final ColorAdapter colorAdapter,
                                       final List<InventarioVenta> listainventario, final List<Articulo> lista,
                                       final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_colores);
        builder.setTitle("Colores disponibles");

        builder.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listainventario.get(which).getCantidad() == 0) {
                    // A fresh dialog is built because the clicked one is already dismissed; the
                    // error is shown after it so it appears on top.
                    dialogocolores(context, colorAdapter, listainventario, lista, position).show();
                    alertDialog.crearDialogError(context, 21, Constantes.errorInterno, "").show();
                } else {
                    dialogoCantidad(context, lista, position, which, listainventario).show();
                }
            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alerta = builder.create();
        return alerta;
    }

    /**
     * Asks for a quantity of the inventory entry at colorElegido and validates it. Invalid input
     * reshows a new copy of this dialog beneath an error. An accepted quantity that fits in total
     * is added to the cart and leads to dialogoConfirmacionPedido.
     */
    private AlertDialog dialogoCantidad(final Context context, final List<Articulo> lista,
                                        final int position, final int colorElegido,
                                        final List<InventarioVenta> listainventario) {

        vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
        txtMensajeAlert = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtTituloAlert = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        imgAlert = vistaAlert.findViewById(R.id.imagenAlert);
        imgAlert.setImageResource(R.drawable.ic_cantidad);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);

        txtTituloAlert.setText("Ingrese la cantidad");

        // For Chip articles the message leaves out the available quantity.
        if (lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            txtMensajeAlert.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo());
        } else {
            txtMensajeAlert.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo()
                    + "\n Cantidad disponible " + listainventario.get(colorElegido).getCantidad());
        }

        // Digits only and at most five characters, so the value is at most 99999, and
        // Integer.parseInt below cannot overflow or meet a sign.
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        builder.setView(vistaAlert);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Empty text or a single "0" is rejected.
                if (edtAlert.length() <= 0 || edtAlert.getText().toString().equals("0")) {
                    // A new dialog with a new view is built, so the rejected text is not carried
                    // over.
                    dialogoCantidad(context, lista, position, colorElegido, listainventario).show();
                    alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                } else {

                    double precioArticulo = 0.0;
                    // The price stored in the cart depends on the sale type, but the budget check
                    // below always uses the consignment price.
                    if (tipoVenta.equals("Consignacion")) {
                        precioArticulo = lista.get(position).getPrecioConsignacion();
                    } else {
                        precioArticulo = lista.get(position).getPrecio();
                    }

                    // Example: with 3 units of the chosen color, entering 5 reshows the dialog
                    // with an error, while entering 3 is accepted.
                    if (Integer.parseInt(edtAlert.getText().toString()) > listainventario.get(colorElegido).getCantidad()) {
                        dialogoCantidad(context, lista, position, colorElegido, listainventario).show();
                        alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();
                    } else {
                        cantidadVender = Integer.parseInt(edtAlert.getText().toString());

                        // Budget check. Example: with total 1000 and a consignment price of 450,
                        // quantity 2 costs 900, so total drops to 100 and the entry is added.
                        // Quantity 3 costs 1350, and only an error is shown, leaving cart and
                        // total unchanged.
                        if (total >= (lista.get(position).getPrecioConsignacion() * cantidadVender)) {
                            total = total - (cantidadVender * lista.get(position).getPrecioConsignacion());
                            // The entry records the inventory id, its current stock, the chosen
                            // quantity, the article, the color, the price picked above and the
                            // sale type.
                            listaCarrito.add(new InventarioVenta(listainventario.get(colorElegido).getId(), listainventario.get(colorElegido).getCantidad(), cantidadVender,
                                    lista.get(position), listainventario.get(colorElegido).getColor(), precioArticulo, tipoVenta));
                            // The total is already reduced and the item already sits in
                            // listaCarrito before the user confirms. Cancelling the confirmation
                            // dialog takes both back.
                            dialogoConfirmacionPedido(context, cantidadVender, lista, position, listainventario, colorElegido).show();
                        } else {
                            alertDialog.crearDialogError(context, 40, Constantes.errorInterno, "").show();
                        }

                    }
                }
            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alerta = builder.create();
        return alerta;
    }

    /**
     * Shows a summary in the sales-report layout, reusing its fields. The client-key field shows
     * the article name, the folio field the quantity, the sale-type field the unit consignment
     * price and the pending field the line total, e.g. 2 × 450 shows $900.
     */
    private AlertDialog dialogoConfirmacionPedido(final Context context, final int cantidadCarrito,
                                                  final List<Articulo> lista, final int position,
                                                  final List<InventarioVenta> listaInventario, final int p) {
        View vistaDetalle = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_reporteventas, null);
        TextView txtDetallesTitulo = vistaDetalle.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtDetallesClave = vistaDetalle.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txtDetallesFolio = vistaDetalle.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txtDetallesTipoVenta = vistaDetalle.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txtDetallesPorPagar = vistaDetalle.findViewById(R.id.txvtPorPagarDetallesVenta);
        TextView txtDetallesTextoPorPagar = vistaDetalle.findViewById(R.id.textPorPagar);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);

        txtDetallesTitulo.setText("Registrar Pedido");
        txtDetallesClave.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo());
        txtDetallesFolio.setText(String.valueOf(cantidadCarrito));
        txtDetallesTipoVenta.setText("$" + decimalFormat.format(lista.get(position).getPrecioConsignacion()));
        txtDetallesTextoPorPagar.setText("Total:");
        txtDetallesPorPagar.setText("$" + decimalFormat.format(cantidadCarrito * lista.get(position).getPrecioConsignacion()));
        builder.setView(vistaDetalle);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the whole cart, not only the entry just added.
                registrarArticulosConsignacion(position, listaInventario, p);
            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Assumes the entry added just before this dialog is still the last one in the
                // cart; both it and its deducted amount are taken back.
                listaCarrito.remove(listaCarrito.size() - 1);
                total = total + cantidadCarrito * lista.get(position).getPrecioConsignacion();
                dialog.dismiss();
            }
        });

        AlertDialog alerta = builder.create();
        return alerta;
    }

    /**
     * Builds a JSON array with one object per cart entry. Each object carries the client id, the
     * client's sale-point id as personalVenta_id, the quantity, the price, the color id, and the
     * product-model and product ids. An entry whose put throws JSONException is logged and left
     * out; an empty cart gives "[]".
     */
    public String jsonOConsignacion() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < listaCarrito.size(); i++) {
            int articulo = listaCarrito.get(i).getCantidadCarrito();
            double precio = listaCarrito.get(i).getPrecioVenta();

            JSONObject json = null;

            try {
                json = new JSONObject();
                json.put("cliente_id", vendedorObj.getCliente().getIdCliente());
                json.put("personalVenta_id", vendedorObj.getCliente().getClaveCliente().getPuntoVenta().getId());
                json.put("cantidad", articulo);
                json.put("precioFinal", precio);
                json.put("color_id", listaCarrito.get(i).getColor().getId());
                json.put("producto_modelo", listaCarrito.get(i).getArticulo().getProductoModelo_id());
                json.put("producto_id", listaCarrito.get(i).getArticulo().getProducto().getId());
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * Posts the cart and acts on the "response" code of the answer. Code 1 updates local stock,
     * total and the list and sends notifications. Code 2 shows the server message as an error and
     * code 3 as a waiting notice. Any other code, or unparsable JSON, shows a generic error. A
     * null answer does nothing.
     */
    public void registrarArticulosConsignacion(final int position, final List<InventarioVenta> listainventario, final int p) {
        String json = jsonOConsignacion();
        PedidoDAO.getInstance().registrarPedidoConsignacion(context, json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
                if (respuesta != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(respuesta);
                        int codigo = jsonObject.getInt("response");
                        // getString throws if "message" is missing, which falls into the catch
                        // below just like malformed JSON.
                        String mensaje = jsonObject.getString("message");

                        if (codigo == 1) {
                            // Only the last confirmed quantity, cantidadVender, is subtracted,
                            // from the article at position and from its chosen inventory entry.
                            // Each is dropped from its list when it reaches zero. Example: 5
                            // available and 2 sold leaves 3; 2 available and 2 sold removes the
                            // card.
                            lista.get(position).setCantidadDisponible(lista.get(position).getCantidadDisponible() - cantidadVender);
                            if (lista.get(position).getCantidadDisponible() == 0) {
                                lista.remove(position);
                            }
                            listainventario.get(p).setCantidad(listainventario.get(p).getCantidad() - cantidadVender);
                            if (listainventario.get(p).getCantidad() == 0) {
                                listainventario.remove(p);
                            }
                            // The reduced budget goes back to the fragment before the cart is
                            // cleared and the list redrawn.
                            listener.regresarTotal(total);
                            listaCarrito.clear();
                            notifyDataSetChanged();
                            toastRuta(context).show();
                            enviarNotificacion();
                            enviarNotificacionConsignacion();
                        } else if (codigo == 2) {
                            listaCarrito.clear();
                            alertDialog.crearDialogError(context, 56, Constantes.errorInterno, jsonObject.getString("message")).show();
                        } else if (codigo == 3){
                            listaCarrito.clear();
                            dialogoArticulosEspera(mensaje).show();
                        }else {
                            listaCarrito.clear();
                            alertDialog.crearDialogError(context, 7, Constantes.errorInterno, "").show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listaCarrito.clear();
                        alertDialog.crearDialogError(context, 7, Constantes.errorInterno, "").show();
                    }

                }

            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                alertDialog.crearDialogError(context, codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Holds one card's views; btnDetalles and botonAgregar attach the card and button listeners
     * for a position and return the view they set up.
     */
    protected class ArticuloConsignacionHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected ImageView imageView;
        protected TextView txtCantidadProducto, txtMarca, txtModelo, txtPrecio, textoCantidad, textColor, textCosigna, txtvPrecioConsignacion, anuncioCantidad;
        protected TextView btnCompartirWhats;
        protected Button botonAgregar;
        protected RecyclerView contenedorColores;

        public ArticuloConsignacionHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardProducto);
            imageView = itemView.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = itemView.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = itemView.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = itemView.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = itemView.findViewById(R.id.btnAgregarCarrito);
            // Same view id as txtCantidadProducto, so both fields refer to one TextView.
            textoCantidad = itemView.findViewById(R.id.cardTxtCantidadProducto);
            btnCompartirWhats = itemView.findViewById(R.id.textViewCompartir);
            contenedorColores = itemView.findViewById(R.id.contenedorColores);
            textColor = itemView.findViewById(R.id.txtColores);
            textCosigna = itemView.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = itemView.findViewById(R.id.cardTxtPrecioConsignacion);
            anuncioCantidad = itemView.findViewById(R.id.anuncioCantidad);
        }

        /**
         * A card click fetches the article's characteristics. A non-empty result is stored in the
         * static caracteristicas and opens DetalleArticuloActivity with the image as shared
         * element. An empty result does nothing and null shows an error. The cast requires context
         * to be an Activity.
         */
        public CardView btnDetalles(final Context context, final int position, final List<Articulo> lista) {

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    articuloDAO.caracteristica(context, lista.get(position), new DAO.OnResultadoListaConsulta<Caracteristica>() {
                        @Override
                        public void consultaSuccess(List<Caracteristica> caracteristicasRespuesta) {
                            if (caracteristicasRespuesta != null) {

                                if (caracteristicasRespuesta.size() > 0) {
                                    caracteristicas = caracteristicasRespuesta;
                                    View sharedView = itemView.findViewById(R.id.cardImagenProducto);
                                    DetalleArticuloActivity.iniciarActividad((Activity) context, position, sharedView,
                                            lista.get(position).getInventarioVenta(), caracteristicas);

                                }
                            } else {
                                alertDialog.crearDialogError(context, 5, Constantes.errorInterno, "").show();
                            }

                        }

                        @Override
                        public void consultaFailed(String mensaje, int codigo) {
                            alertDialog.crearDialogError(context, codigo, Constantes.errorComunicacion, "").show();
                        }
                    });
                }
            });

            return cardView;
        }

        /**
         * Chip articles skip the color picker and use inventory entry 0, so they need at least one
         * entry. Before the quantity dialog, each cart entry with that entry's id has its quantity
         * subtracted once, as tracked by descontadosCarrito. Example: stock 10 and a cart entry of
         * 3 gives 7 on the first click and stays 7 on later clicks. Other articles need a
         * consignment price of at least 400 to reach the color picker.
         */
        public Button botonAgregar(final int position, final List<InventarioVenta> listainventario) {
            botonAgregar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new ColorAdapter over this article's inventory replaces the shared field
                    // on every click.
                    colorAdapter = new ColorAdapter(listainventario, context);
                    if (lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
                        if (listaCarrito.size() > 0) {
                            for (int i = 0; i < listaCarrito.size(); i++) {
                                if (listainventario.get(0).getId() == listaCarrito.get(i).getId() && descontadosCarrito.add(listaCarrito.get(i))) {
                                    listainventario.get(0).setCantidad(listainventario.get(0).getCantidad() - listaCarrito.get(i).getCantidadCarrito());
                                    notifyDataSetChanged();
                                }
                            }
                        }
                        dialogoCantidad(context, lista, position, 0, listainventario).show();
                    } else {
                        if (lista.get(position).getPrecioConsignacion() >= 400) {
                            dialogocolores(context, colorAdapter, listainventario, lista, position).show();
                        }else {
                            alertDialog.crearDialogError(context,50,Constantes.errorInterno,"").show();
                        }
                    }

                }
            });
            return botonAgregar;
        }

    }

    /**
     * Replaces the shown list with a copy of the given one, so removals after a registration
     * change the copy, not the caller's list.
     */
    public void setFilter(List<Articulo> listaArticulos) {
        lista = new ArrayList<>();
        lista.addAll(listaArticulos);
        notifyDataSetChanged();
    }

    /**
     * Notifies the client's sale point: tipoUsuario "Vendedor", the client's user id as emitter
     * and the sale-point id as receiver. Success and failure are both ignored.
     */
    public void enviarNotificacion() {
        String notificacionJson = generarJSONNotificacion
                ("Vendedor", String.valueOf(vendedorObj.getCliente().getUsuario().getId()),
                        String.valueOf(vendedorObj.getCliente().getClaveCliente().getPuntoVenta().getId()));
        NotificacionDAO.getInstance().enviarNotificacion(context, notificacionJson, false, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
            }
        });
    }

    /**
     * Same notification for the consignment side, with "0" as receiver; its outcome is ignored
     * too.
     */
    public void enviarNotificacionConsignacion() {
        String notificacionJson = generarJSONNotificacion
                ("Consignacion", String.valueOf(vendedorObj.getCliente().getUsuario().getId()), "0");
        NotificacionDAO.getInstance().enviarNotificacion(context, notificacionJson, false, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
            }
        });
    }

    /**
     * Builds a short, centered success toast on vistaToast, which onCreateViewHolder must have
     * inflated; every call reuses that same view.
     */
    public Toast toastRuta(Context context) {
        Toast toast = new Toast(context);
        TextView txtMessage = vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = vistaToast.findViewById(R.id.ImagenToast);

        imagenToast.setImageResource(R.drawable.ic_check_blanco);
        txtMessage.setText("Se realizo correctamente");

        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);

        return toast;
    }

    /**
     * The message is "Cliente: " followed by the sale-point abbreviation, a dash and the client
     * key, e.g. abbreviation AB and key 12 give "Cliente: AB-12". A JSONException is logged, and
     * the object built so far is returned.
     */
    public String generarJSONNotificacion(String tipoUsuario, String id, String idReceptor) {
        JSONObject jsonNotificacion = new JSONObject();

        String mensaje = "Cliente: " + vendedorObj.getCliente().getClaveCliente().getPuntoVenta().getAbreviatura() + "-" + vendedorObj.getCliente().getClaveCliente().getClave();

        try {
            jsonNotificacion.put("mensaje", mensaje);
            jsonNotificacion.put("titulo", "Pedido Nuevo");
            jsonNotificacion.put("tipoUsuario", tipoUsuario);
            jsonNotificacion.put("tipoNotificacion", "PedidoNuevo");
            jsonNotificacion.put("receptor", idReceptor);
            jsonNotificacion.put("emisor", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonNotificacion.toString();
    }

    /**
     * Shown for answer code 3, with the server message on a warning background and the input
     * hidden. Its only button shows the success toast and sends both notifications, without
     * touching the local stock or total.
     */
    private AlertDialog dialogoArticulosEspera(final String mensaje) {

        View viewAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
        EditText edtAlertEspera = viewAlert.findViewById(R.id.edtAlertDialogCarrito);
        TextView txtTituloAlert = viewAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView txtMensajeAlert = viewAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        ImageView imgAlert = viewAlert.findViewById(R.id.imagenAlert);
        RelativeLayout relativeLayout = viewAlert.findViewById(R.id.relativeAlert);

        relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));
        txtTituloAlert.setText("Articulos en espera");
        txtMensajeAlert.setText(mensaje);
        edtAlertEspera.setVisibility(View.GONE);
        imgAlert.setImageResource(R.drawable.ic_cancelar_venta);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setView(viewAlert);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                toastRuta(context).show();
                enviarNotificacion();
                enviarNotificacionConsignacion();
                dialog.dismiss();
            }
        });

        AlertDialog alerta = builder.create();
        return  alerta;
    }

}
