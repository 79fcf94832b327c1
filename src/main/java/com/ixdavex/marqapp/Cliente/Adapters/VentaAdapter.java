/*
 * A RecyclerView adapter that shows consignment articles as cards and drives a chain of dialogs to
 * return or sell units of one colour. A card action opens dialogocolores (colour list), then
 * dialogoCantidad (quantity). In "Ruta" or "Consignacion" mode that leads to eliminarArticulo. In
 * any mode other than those two, it leads to dialogoConfirmacionVenta and then terminarVenta. Both
 * endpoints call VendedorDAO asynchronously and, when the reply is "1", decrement the shared lista
 * and colour inventories in place, drop entries that reach zero, refresh the whole list and report
 * the new size to the OnTamanoLista listener. onCreateViewHolder must run before any toast or
 * sale, because it sets context and vistaToast.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.ArticuloConsignacion;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVendedor;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnTamanoLista;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

/**
 * Parcelable support covers only the image strings, opcion and personalVenta. The article list,
 * vendedor and listener are not written to the parcel.
 */
public class VentaAdapter extends RecyclerView.Adapter<VentaAdapter.VentaHolder> implements Parcelable {

    /**
     * Captured from the parent in onCreateViewHolder. terminarVenta uses this field rather than a
     * parameter, so it needs at least one view to have been created.
     */
    private Context context;
    public List<Articulo> list;
    /**
     * One toast layout, re-inflated on each onCreateViewHolder. Both toast methods rewrite its
     * text and icon, so only the most recent message shows.
     */
    private View vistaToast;

    public static List<InventarioVendedor> listaCarrito= new ArrayList<>();
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    /**
     * Overwritten on every bind, so these hold the values of the last bound card. They are the
     * values writeToParcel saves.
     */
    private String url,urlCompleta,nombreImagen;
    private PersonalVenta personalVenta;
    /**
     * Stays null when the constructor's fragment does not implement OnTamanoLista, or when the
     * two-argument constructor is used. Both success paths call it after every change.
     */
    private OnTamanoLista listener;
    /**
     * The list shown by the adapter. Returns and sales change quantities and remove items here
     * directly, so the caller's list changes too.
     */
    private List<ArticuloConsignacion> lista;
    /**
     * Reads fields in exactly the order writeToParcel writes them: url, urlCompleta, nombreImagen,
     * opcion, then personalVenta. Any reordering on either side corrupts the restore.
     */
    protected VentaAdapter(Parcel in) {
        url = in.readString();
        urlCompleta = in.readString();
        nombreImagen = in.readString();
        opcion = in.readString();
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
    }

    public static final Creator<VentaAdapter> CREATOR = new Creator<VentaAdapter>() {
        @Override
        public VentaAdapter createFromParcel(Parcel in) {
            return new VentaAdapter(in);
        }

        @Override
        public VentaAdapter[] newArray(int size) {
            return new VentaAdapter[size];
        }
    };

    /**
     * Mode string compared against "Ruta", "Consignacion" and "Administracion". It decides which
     * card controls are visible and whether a confirmed quantity becomes a return or a sale.
     */
    private String opcion;
    /**
     * Only set by the Vendedor constructor. dialogoConfirmacionVenta reads its id when a sale is
     * confirmed.
     */
    private Vendedor vendedor;
    ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    /**
     * Groups thousands and keeps at most two decimals without padding, e.g. 1200 formats as
     * "1,200" and 1250.5 as "1,250.5".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    private Dialogos dialogos = new Dialogos();

    /**
     * Leaves personalVenta, vendedor and listener unset, so only display is covered. The return
     * and sale paths call into those fields.
     */
    public VentaAdapter(List<ArticuloConsignacion> listaArticulos,String opcion) {
        lista = listaArticulos;
        this.opcion = opcion;
    }

    /**
     * For return flows. personalVenta is logged on returns and sent with eliminarArticulo. A
     * failed cast only prints the stack trace, so construction still succeeds.
     */
    public VentaAdapter(List<ArticuloConsignacion> listaArticulos,String opcion,PersonalVenta personalVenta,Fragment fragment) {
        lista = listaArticulos;
        this.opcion = opcion;
        this.personalVenta =personalVenta;
        try{
            listener = (OnTamanoLista)fragment;
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    /**
     * For sale flows. vendedor supplies the seller id when a sale is confirmed.
     */
    public VentaAdapter(List<ArticuloConsignacion> listaArticulos,String opcion,Vendedor vendedor,Fragment fragment) {
        lista = listaArticulos;
        this.opcion = opcion;
        this.vendedor =vendedor;
        try{
            listener = (OnTamanoLista)fragment;
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }


    @Override
    public VentaHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Saved so later dialogs, toasts, Glide loads and terminarVenta can use it.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_card_articulo_catalogo, parent, false);
        vistaToast=inflater.inflate(R.layout.item_toast_ruta, null);
        return new VentaHolder(view);
    }

    @Override
    public void onBindViewHolder(VentaHolder holder, final int posicion) {

        holder.txtMarca.setText(lista.get(posicion).getMarca());
        holder.txtModelo.setText(lista.get(posicion).getModelo());
        holder.txtCantidadProducto.setText("Cantidad Disponible "+String.valueOf(lista.get(posicion).getCantidadDisponible()));
        holder.txtPrecio.setText("$"+decimalFormat.format(lista.get(posicion).getPrecioConsignacion()));
        // The consignment price text and total label are always hidden, so only the formatted
        // price in txtPrecio shows.
        holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        holder.textCosigna.setVisibility(View.GONE);

        ColorAsignacionAdapter cAdapter = new ColorAsignacionAdapter(lista.get(posicion).getInventarioVenta());
        holder.contenedorColores.setAdapter(cAdapter);
        // One grid column per colour entry. Math.max keeps the span count at least 1 when an
        // article has no colour entries, because GridLayoutManager rejects a span count below 1.
        holder.contenedorColores.setLayoutManager(new GridLayoutManager(context,Math.max(1, lista.get(posicion).getInventarioVenta().size())));
        // Hidden first on each bind because holders are recycled. The mode checks below switch it
        // back on where needed.
        holder.txtMenu.setVisibility(View.GONE);
        url = lista.get(posicion).getImagen().getUrl();
        // The server sends the literal text "null" when there is no image, so the default drawable
        // is shown in that case. Otherwise the address is HOST + path + file name.
        if (url.equals("null")) {
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = lista.get(posicion).getImagen().getNombre();
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imageView);
        }
        // In return modes the add button is hidden, and the popup menu on txtMenu becomes the only
        // way into the colour dialog.
        if (opcion.equals("Ruta")) {
            holder.txtMenu.setVisibility(View.VISIBLE);
            holder.devolverArticulo(context, posicion, lista);
            holder.botonAgregar.setVisibility(View.INVISIBLE);
        }
        if (opcion.equals("Consignacion")){
            holder.txtMenu.setVisibility(View.VISIBLE);
            holder.devolverArticulo(context, posicion, lista);
            holder.botonAgregar.setVisibility(View.INVISIBLE);
        }

        // No return or sale entry is visible in this mode.
        if (opcion.equals("Administracion")){
            holder.txtMenu.setVisibility(View.INVISIBLE);
            holder.botonAgregar.setVisibility(View.INVISIBLE);
        }
        // The click listener is attached in every mode, even when the button is invisible. It
        // captures this bind's position; notifyDataSetChanged after each change rebinds and
        // refreshes the captured index.
        holder.botonAgregar(posicion, lista);
    }


    protected class VentaHolder extends RecyclerView.ViewHolder {

        protected CardView cardView;
        protected TextView txtCantidadProducto;
        protected TextView txtMarca;
        protected TextView txtModelo;
        protected TextView txtPrecio;
        protected ImageView imageView;
        protected Button botonAgregar;
        protected TextView textoCantidad;
        protected TextView btnCompartirWhats,txtMenu;
        protected RecyclerView contenedorColores;
        protected TextView textColor;
        protected  TextView txtvPrecioConsignacion;
        protected TextView textCosigna;
        public VentaHolder(View itemView) {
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
            // Same view id as btnCompartirWhats, so the visibility set on txtMenu controls the
            // view that opens the return popup.
            txtMenu = itemView.findViewById(R.id.textViewCompartir);

        }

        /**
         * Opens the colour dialog for the article at posicion. The colour adapter and
         * dialogocolores receive the same inventory list, so a row index in the dialog matches an
         * index in that list.
         */
        public Button botonAgregar(final int posicion, final List<ArticuloConsignacion> listaInventario) {

            botonAgregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorConsignacionAdapter cAdapter = new ColorConsignacionAdapter(listaInventario.get(posicion).getInventarioVenta());
                    dialogocolores(context,cAdapter,listaInventario.get(posicion).getInventarioVenta(),lista,posicion).show();

                }
            });

            return botonAgregar;
        }

        /**
         * Shows the consignment popup menu. Only the return item does anything: it logs the action
         * with personalVenta's id and then opens the same colour dialog used by the add button.
         */
        public TextView devolverArticulo(final Context context, final int posicion,final List<ArticuloConsignacion> listaInventario){
            btnCompartirWhats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, btnCompartirWhats);
                    //aqui inflamos la variable popup
                    popup.inflate(R.menu.menu_consignacion_articulos);
                    //al hacer click en la opcion correspondiente
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem itemfolio) {

                            if (itemfolio.getItemId() == R.id.menu_item_devolver) {
                                dialogos.generarLog(""+personalVenta.getId(),context,"Devolver Articulo");
                                ColorConsignacionAdapter cAdapter = new ColorConsignacionAdapter(listaInventario.get(posicion).getInventarioVenta());
                                dialogocolores(context,cAdapter,listaInventario.get(posicion).getInventarioVenta(),lista,posicion).show();

                            }
                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    popup.show();
                }
            });
            return btnCompartirWhats;
        }
    }


    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Asks for a quantity for one colour. It re-shows itself, with an error dialog, until the
     * input is valid or the user cancels.
     */
    private AlertDialog dialogoCantidad(final Context context, final List<ArticuloConsignacion> lista, final int position, final int colorElegido, final List<InventarioVendedor> inventarios) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertCustomView = inflater.inflate(R.layout.item_alertdialog_carrito, null);
        final TextView descripcion = alertCustomView.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        final EditText edtAlert = alertCustomView.findViewById(R.id.edtAlertDialogCarrito);
        final TextView titulo = alertCustomView.findViewById(R.id.txtvTituloAlertDialogCarrito);
        ImageView imageView = alertCustomView.findViewById(R.id.imagenAlert);
        imageView.setImageResource(R.drawable.ic_cantidad);
        AlertDialog.Builder builderTexto = new AlertDialog.Builder(context);
        builderTexto.setCancelable(false);
        builderTexto.setIcon(R.drawable.ic_informacion_toast);
        titulo.setText("Ingrese la cantidad");
        descripcion.setText(lista.get(position).getMarca()+" "+lista.get(position).getModelo()+"\n Cantidad disponible " +String.valueOf(inventarios.get(colorElegido).getCantidad()));
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Five digits at most, so the largest value is 99999 and Integer.parseInt cannot overflow.
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        builderTexto.setView(alertCustomView);
        builderTexto.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Empty input or exactly "0" is rejected: the dialog is rebuilt and shown again
                // with error code 8.
                if (edtAlert.length()>0 && !edtAlert.getText().toString().equals("0")) {
                    // Compared with this colour's stock, not the article total. For example, with
                    // 3 in stock, entering 5 reopens the dialog with error code 4, while entering
                    // 2 goes on.
                    if (Integer.parseInt(edtAlert.getText().toString()) > inventarios.get(colorElegido).getCantidad()) {
                        dialogoCantidad(context,lista,position,colorElegido,inventarios).show();
                        alertDialog.crearDialogError(context,4, Constantes.errorInterno,"").show();
                    } else {
                        int cantidadVender = Integer.parseInt(edtAlert.getText().toString());
                        // "Ruta" and "Consignacion" both send the quantity as a return. Every
                        // other mode goes to sale confirmation instead.
                        if (opcion.equals("Ruta")){
                            eliminarArticulo(context, inventarios.get(colorElegido).getId(), Integer.parseInt(edtAlert.getText().toString()),
                                    lista.get(position).getProductoConsignacion().getId(), inventarios.get(colorElegido).getColor().getId(),personalVenta,position,inventarios,colorElegido,cantidadVender);
                        } else if (opcion.equals("Consignacion")){
                            eliminarArticulo(context, inventarios.get(colorElegido).getId(), Integer.parseInt(edtAlert.getText().toString()),
                                    lista.get(position).getProductoConsignacion().getId(), inventarios.get(colorElegido).getColor().getId(), personalVenta,position,inventarios,colorElegido,cantidadVender);

                        } else {
                            dialogoConfirmacionVenta(context,Integer.parseInt(edtAlert.getText().toString()),lista,position,inventarios,colorElegido).show();
                        }
                    }
                } else {
                    // The new dialog is shown first and the error dialog after it, so the error
                    // appears on top of the reopened quantity prompt.
                    dialogoCantidad(context,lista,position,colorElegido,inventarios).show();
                    alertDialog.crearDialogError(context,8, Constantes.errorInterno,"").show();
                }
            }
        });

        builderTexto.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builderTexto.create();
    }
    /**
     * Lists the article's colours. Selecting a colour with zero stock reopens this list with error
     * code 21; any other choice moves on to the quantity dialog with that index.
     */
    private AlertDialog dialogocolores(final Context context, final ColorConsignacionAdapter colorAdapter, final List<InventarioVendedor> inventarios,final  List<ArticuloConsignacion> lista,final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_colores);
        builder.setTitle("Colores disponibles");
        builder.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
                // which is the tapped row. It is used as an index into inventarios, which relies
                // on the adapter rows being in the same order.
                if (inventarios.get(which).getCantidad() == 0) {
                    dialogocolores(context,colorAdapter,inventarios,lista,position).show();
                    alertDialog.crearDialogError(context,21, Constantes.errorInterno,"").show();
                } else {
                    dialogoCantidad(context,lista,position,which,inventarios).show();
                }
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Builds a success toast from the shared vistaToast, so onCreateViewHolder must have run
     * first.
     */
    public Toast toastRuta(Context context) {

        Toast toast = new Toast(context);
        TextView textoToast = vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = vistaToast.findViewById(R.id.ImagenToast);
        textoToast.setText("Se realizó correctamente");
        imagenToast.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }
    /**
     * Same as toastRuta but with the deletion message. Both write into one view, so the last text
     * set is what shows.
     */
    public Toast toastEliminar(Context context) {

        Toast toast = new Toast(context);
        ImageView imagenToast = vistaToast.findViewById(R.id.ImagenToast);
        imagenToast.setImageResource(R.drawable.ic_check_blanco);
        TextView textoToast = vistaToast.findViewById(R.id.txtTextoToast);
        textoToast.setText("Se eliminó correctamente");
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }
    /**
     * Sends a return to VendedorDAO. cantidad and cantidadVender receive the same parsed value
     * from dialogoCantidad; the DAO gets cantidad and the local stock update uses cantidadVender.
     */
    public void eliminarArticulo(final Context context, final int idInventario, final int cantidad, final int idProducto, final int idColor, PersonalVenta personalVenta, final int position, final  List<InventarioVendedor> inventarios, final  int colorElegido, final int cantidadVender) {
        // The article object is captured before the async call, so the later removal finds it by
        // identity even if positions shift meanwhile.
        final ArticuloConsignacion articulo = lista.get(position);
        VendedorDAO.getInstance().eliminarArticuloConsignacion(context, idInventario, cantidad, idProducto, idColor, personalVenta, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String idRetorno) {
                // Only the trimmed reply "1" counts as success. Any other reply shows error code
                // 39 and leaves local quantities unchanged.
                if (idRetorno.trim().equals("1")) {
                    articulo.setCantidadDisponible(articulo.getCantidadDisponible()-cantidadVender);
                    // For example, an article with 5 units whose chosen colour has 2: returning 2
                    // leaves the article at 3, and the colour at 0 is removed from inventarios.
                    // Returning 5 of a single colour removes both.
                    if (articulo.getCantidadDisponible()==0){
                        lista.remove(articulo);
                    }
                    inventarios.get(colorElegido).setCantidad(inventarios.get(colorElegido).getCantidad()-cantidadVender);
                    if (inventarios.get(colorElegido).getCantidad()==0){
                        inventarios.remove(colorElegido);
                    }
                    // A full refresh rebinds every visible card, which also updates the positions
                    // captured by the click listeners.
                    notifyDataSetChanged();
                    toastEliminar(context).show();
                    // Lets the host react to the new item count, e.g. 0 once the last article is
                    // removed.
                    listener.tamanoLista(lista.size());
                } else {
                    alertDialog.crearDialogError(context,39, Constantes.errorInterno,"").show();
                }
            }

            @Override
            public void consultaFailed(String msgError, int developerCode) {
                // Transport or server failure: the DAO's developer code is shown under the
                // communication error message.
                alertDialog.crearDialogError(context,developerCode, Constantes.errorComunicacion,"").show();
            }
        });
    }
    //VENTA DE ARTICULOS
    private AlertDialog dialogoConfirmacionVenta(Context context,final int cantidad, final List<ArticuloConsignacion> list, final int position, final  List<InventarioVendedor> inventarios, final int colorElegido ) {
        // Reuses the sales-report layout. Its client-key field shows the article, the folio field
        // shows the quantity, the sale-type field shows the unit price and the to-pay field shows
        // the total.
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertCustomView = inflater.inflate(R.layout.item_alertdialog_reporteventas, null);

        TextView txtvTitulo = alertCustomView.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txvClaveCliente = alertCustomView.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txvFolio = alertCustomView.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txvTipoVenta = alertCustomView.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txvPorPagar = alertCustomView.findViewById(R.id.txvtPorPagarDetallesVenta);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        txtvTitulo.setText("Registrar Venta");
        txvClaveCliente.setText(list.get(position).getMarca()+" "+list.get(position).getModelo());
        txvFolio.setText(String.valueOf(cantidad));
        txvTipoVenta.setText("$"+decimalFormat.format( list.get(position).getPrecioConsignacion()));
        // Total is quantity times consignment price, e.g. 3 × 1250.5 shows "$3,751.5".
        txvPorPagar.setText("$"+decimalFormat.format( cantidad* list.get(position).getPrecioConsignacion()));

        builder.setView(alertCustomView);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The seller id comes from the vendedor field, and the inventory id is taken from
                // the chosen colour entry.
                terminarVenta(cantidad,inventarios.get(colorElegido).getId(),vendedor.getId(),position,colorElegido,inventarios);
            }

        });

        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }
    /**
     * Records a sale through VendedorDAO and, on reply "1", applies the same local stock reduction
     * as eliminarArticulo.
     */
    public void terminarVenta(final int cantidad, int idInventaro, int idVendedor, final int position, final int colorElegido, final List<InventarioVendedor> inventarios) {
        VendedorDAO.getInstance().registrarVenta(context, cantidad, idInventaro, idVendedor, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String idVenta) {
                // A null reply and any reply other than "1" both end with error code 39.
                if (idVenta != null) {
                    if (idVenta.trim().equals("1")) {
                        // Unlike eliminarArticulo, the article is looked up by position when the
                        // reply arrives, so the position passed in must still point at the same
                        // item.
                        lista.get(position).setCantidadDisponible(lista.get(position).getCantidadDisponible()-cantidad);
                        // The item is removed by index, which shifts every later item down by one
                        // until notifyDataSetChanged rebinds them.
                        if (lista.get(position).getCantidadDisponible()==0){
                            lista.remove(position);
                        }
                        inventarios.get(colorElegido).setCantidad(inventarios.get(colorElegido).getCantidad()-cantidad);
                        if (inventarios.get(colorElegido).getCantidad()==0){
                            inventarios.remove(colorElegido);
                        }
                        notifyDataSetChanged();
                        toastRuta(context).show();
                        // Reports the list size after any removal, the same way eliminarArticulo
                        // does.
                        listener.tamanoLista(lista.size());
                    } else {
                        alertDialog.crearDialogError(context,39, Constantes.errorInterno,"").show();
                    }
                } else {
                    alertDialog.crearDialogError(context,39, Constantes.errorInterno,"").show();
                }
            }

            @Override
            public void consultaFailed(String msgError, int developerCode) {
                alertDialog.crearDialogError(context,developerCode, Constantes.errorComunicacion,"").show();
            }
        });
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor's read order exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(urlCompleta);
        dest.writeString(nombreImagen);
        dest.writeString(opcion);
        dest.writeParcelable(personalVenta, flags);
    }
}
