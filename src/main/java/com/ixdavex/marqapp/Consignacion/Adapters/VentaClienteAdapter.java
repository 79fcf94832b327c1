/*
 * Lists the articles a consignment client holds as catalog cards and runs the flow for returning
 * stock. Each card shows brand, model, available quantity, consignment price, a grid of colours
 * and an image loaded with Glide. The card's popup starts a chain of calls: it logs the action,
 * then opens a colour dialog, then a quantity dialog, then calls
 * VendedorDAO.eliminarArticuloConsignacion. When the server succeeds, the local counts are
 * lowered, any row or colour that reaches zero is removed, the list is redrawn, a toast is shown
 * and OnTamanoLista gets the new row count. onCreateViewHolder sets context and vistaToast, and
 * the bind and toast code then reuse them.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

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
import com.ixdavex.marqapp.Cliente.Adapters.ColorAsignacionAdapter;
import com.ixdavex.marqapp.Cliente.Adapters.ColorConsignacionAdapter;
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

public class VentaClienteAdapter extends RecyclerView.Adapter<VentaClienteAdapter.VentaClienteHolder> implements Parcelable{

    /**
     * Static, so these lists are shared by every instance and outlive any one adapter.
     */
    public static List<InventarioVendedor> listaCarrito = new ArrayList<>();
    public static List<Caracteristica> caracteristicas = new ArrayList<>();
    public List<Articulo> list;
    private List<ArticuloConsignacion> lista;
    private Vendedor vendedor;
    /**
     * url, urlCompleta and nombreImagen are overwritten on each bind, so they hold the values of
     * the last row bound. They are also written to the parcel.
     */
    private String url;
    private String urlCompleta;
    private  String nombreImagen;
    private  String opcion;
    private PersonalVenta personalVenta;
    ArticuloDAO articuloDAO =  ArticuloDAO.getInstance();
    private Context context;
    private View vistaToast;
    /**
     * Drops trailing zeros and keeps at most two decimals, e.g. 1234.5 becomes "1,234.5" and 12.0
     * becomes "12" in an English locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,###.##");


    ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    private Dialogos dialogos = new Dialogos();


    private OnTamanoLista listener;


    /**
     * Restores list, the URL parts, opcion, personalVenta and vendedor. lista stays null, so a
     * restored instance has no rows to show.
     */
    protected VentaClienteAdapter(Parcel in) {
        // Reads fields in the same order writeToParcel writes them.
        list = in.readArrayList(Articulo.class.getClassLoader());
        url = in.readString();
        urlCompleta = in.readString();
        nombreImagen = in.readString();
        opcion = in.readString();
        personalVenta =  in.readParcelable(PersonalVenta.class.getClassLoader());
        vendedor = in.readParcelable(Vendedor.class.getClassLoader());
    }

    public static final Creator<VentaClienteAdapter> CREATOR = new Creator<VentaClienteAdapter>() {
        @Override
        public VentaClienteAdapter createFromParcel(Parcel in) {
            return new VentaClienteAdapter(in);
        }

        @Override
        public VentaClienteAdapter[] newArray(int size) {
            return new VentaClienteAdapter[size];
        }
    };

    /**
     * Stores the caller's list reference, so rows removed after a return also leave the caller's
     * list.
     */
    public VentaClienteAdapter(List<ArticuloConsignacion> list, PersonalVenta personalVenta, Fragment fragment) {
        this.lista = list;
        this.personalVenta = personalVenta;
        try {
            // If the fragment does not implement OnTamanoLista, the stack trace is printed and
            // listener stays null.
            this.listener = (OnTamanoLista) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }


    public class VentaClienteHolder extends RecyclerView.ViewHolder{
        protected TextView txtMarca;
        protected TextView txtModelo;
        protected TextView txtPrecio;
        protected TextView txtCantidadProducto;
        protected TextView txtvPrecioConsignacion;
        protected ImageView imageView;

        protected TextView textCosigna;
        protected CardView cardView;
        protected TextView btnCompartirWhats;
        protected TextView txtMenu;
        protected TextView textoCantidad;
        protected TextView textColor;
        protected Button botonAgregar;
        protected RecyclerView contenedorColores;



        public VentaClienteHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardProducto);
            imageView = itemView.findViewById(R.id.cardImagenProducto);
            txtCantidadProducto = itemView.findViewById(R.id.cardTxtCantidadProducto);
            txtMarca = itemView.findViewById(R.id.cardTxtMarcaProducto);
            txtModelo = itemView.findViewById(R.id.cardTxtModeloProducto);
            txtPrecio = itemView.findViewById(R.id.cardTxtPrecioProducto);
            botonAgregar = itemView.findViewById(R.id.btnAgregarCarrito);
            // Looks up the same id as txtCantidadProducto, so both fields refer to one view.
            textoCantidad = itemView.findViewById(R.id.cardTxtCantidadProducto);
            btnCompartirWhats = itemView.findViewById(R.id.textViewCompartir);
            contenedorColores =itemView.findViewById(R.id.contenedorColores);
            textColor = itemView.findViewById(R.id.txtColores);
            textCosigna = itemView.findViewById(R.id.textoTotal);
            txtvPrecioConsignacion = itemView.findViewById(R.id.cardTxtPrecioConsignacion);
            // Looks up the same id as btnCompartirWhats, so hiding or showing txtMenu changes the
            // popup trigger too.
            txtMenu = itemView.findViewById(R.id.textViewCompartir);

        }

        /**
         * The click listener holds the position fixed at bind time. The colour list comes from the
         * lista argument, which onBindViewHolder sets to the adapter's own list.
         */
        public TextView devolverArticulo(final Context context, final int posicion, List<ArticuloConsignacion> lista){
            btnCompartirWhats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context,btnCompartirWhats);
                    popupMenu.inflate(R.menu.menu_consignacion_articulos);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()){
                            case R.id.menu_item_devolver:

                                // Records the return attempt under the id of personalVenta before
                                // any dialog opens.
                                dialogos.generarLog(String.valueOf(personalVenta.getId()),context,
                                        "Devolver Artículo");
                                // The colour adapter and the ing list passed to dialogocolores
                                // wrap the same InventarioVendedor list, so the dialog's which
                                // index selects the matching entry.
                                ColorConsignacionAdapter colorAdapter =
                                        new ColorConsignacionAdapter(lista.get(posicion).getInventarioVenta());
                                dialogocolores(context,colorAdapter,lista.get(posicion).getInventarioVenta(),
                                        VentaClienteAdapter.this.lista,posicion).show();
                            }
                            return false;
                        }
                    });

                    popupMenu.show();
                }
            });
            return btnCompartirWhats;

        }

        /**
         * The dialog cannot be dismissed by tapping outside it. Picking a colour whose stock is 0
         * dismisses it, builds a new colour dialog and shows error 21 above it. Any other colour
         * moves on to the quantity dialog.
         */
        private AlertDialog dialogocolores(final Context context, ColorConsignacionAdapter colorAdapter,
                                           final List<InventarioVendedor> ing,final List<ArticuloConsignacion> lista,final int position){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_colores);
            builder.setTitle("Colores disponibles");

            builder.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    if(ing.get(which).getCantidad()==0){
                        dialogocolores(context,colorAdapter,ing,lista,position).show();
                        alertDialog.crearDialogError(context,21,Constantes.errorInterno,"").show();

                    }else{
                        dialogoCantidad(context,lista,position,which,ing).show();
                    }

                }
            });
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialogo = builder.create();
            return dialogo;
        }

        private AlertDialog dialogoCantidad(final Context context, final List<ArticuloConsignacion> lista,
                                            final int position,final int colorElegido, final List<InventarioVendedor> ing){
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View vistaAlertCarrito = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito,null);
            final TextView descripcionCompra = vistaAlertCarrito.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
            final EditText cantidadCompra = vistaAlertCarrito.findViewById(R.id.edtAlertDialogCarrito);
            TextView tituloCompra = vistaAlertCarrito.findViewById(R.id.txtvTituloAlertDialogCarrito);
            ImageView Imagen = vistaAlertCarrito.findViewById(R.id.imagenAlert);
            Imagen.setImageResource(R.drawable.ic_cantidad);

            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_informacion_toast);
            tituloCompra.setText("Ingrese la cantidad");
            descripcionCompra.setText(lista.get(position).getMarca()+" "+
                    lista.get(position).getModelo()+"\n Cantidad disponible "+ing.get(colorElegido).getCantidad());
            // The number-only input type together with the 5-character cap keeps values between 0
            // and 99999, so Integer.parseInt cannot overflow.
            cantidadCompra.setInputType(InputType.TYPE_CLASS_NUMBER);
            cantidadCompra.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
            builder.setView(vistaAlertCarrito);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // An empty field or a plain "0" reopens a fresh quantity dialog and shows
                    // error 8.
                    if(cantidadCompra.length()>0 &&
                            !cantidadCompra.getText().toString().equals("0")){


                        // Amounts above the colour's stock reopen the dialog with error 4. For
                        // example, with 3 in stock, 5 is rejected and 2 goes on to
                        // eliminarArticulo.
                        if(Integer.parseInt(cantidadCompra.getText().toString())>ing.get(colorElegido).getCantidad()){
                            dialogoCantidad(context,lista,position,colorElegido,ing).show();
                            alertDialog.crearDialogError(context,4,Constantes.errorInterno,"").show();
                        }else{
                            int cantidadEliminar = Integer.parseInt(cantidadCompra.getText().toString());
                            // The amount is passed twice: once as the quantity sent to the server
                            // and once as cantidadVender, which is used for the local decrement.
                            // The ids are the inventory entry, the consignment product and the
                            // colour.
                            eliminarArticulo(context,ing.get(colorElegido).getId(),cantidadEliminar,lista.get(position).getProductoConsignacion().getId(),ing.get(colorElegido).getColor().getId(),
                                    personalVenta,position,ing,colorElegido,cantidadEliminar);
                        }

                    }else{
                        dialogoCantidad(context,lista,position,colorElegido,ing).show();
                        alertDialog.crearDialogError(context,8,Constantes.errorInterno,"").show();
                    }


                }
            });

            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();

            return dialog;
        }

        /**
         * Asks the server to return stock. Local lists change only after the server answers "1",
         * so the screen stays as it was on any other answer.
         */
        public void eliminarArticulo(final Context context, int id,
                                     int cantidadEliminar, int id1, int id2, PersonalVenta personalVenta,
                                     final int position,final List<InventarioVendedor> colores,final int colorElegido,
                                     final int cantidadVender) {
            VendedorDAO.getInstance().eliminarArticuloConsignacion(context, id, cantidadEliminar, id1, id2,
                    personalVenta, new DAO.OnResultadoConsulta<String>() {
                        @Override
                        public void consultaSuccess(String resultado) {
                            // Only the exact string "1" counts as success; any other result shows
                            // error 39.
                            if(resultado.equals("1")){

                                    // The row's available count drops by the amount returned, e.g.
                                    // 5 minus 2 leaves 3. A row that reaches 0 is removed from
                                    // lista.
                                    lista.get(position).setCantidadDisponible(lista.get(position).getCantidadDisponible()-cantidadVender);
                                    if(lista.get(position).getCantidadDisponible()==0){
                                        lista.remove(position);
                                    }
                                    // colores is the captured inventory list, so it can still be
                                    // updated after its row has left lista. Its entry drops by the
                                    // same amount and is removed at 0, so that colour is no longer
                                    // offered.
                                    colores.get(colorElegido).setCantidad(
                                            colores.get(colorElegido).getCantidad() - cantidadVender);

                                    if(colores.get(colorElegido).getCantidad()==0){
                                        colores.remove(colorElegido);
                                    }

                                    // Redraws every row, which rebinds the menus so their saved
                                    // positions match the shortened list.
                                    VentaClienteAdapter.this.notifyDataSetChanged();

                                    toastEliminar(context).show();
                                    // Gives the host the new row count, e.g. 0 after the last
                                    // article is fully returned.
                                    listener.tamanoLista(lista.size());

                            }else{
                                alertDialog.crearDialogError(context, 39, Constantes.errorInterno, "").show();
                            }

                        }

                        @Override
                        public void consultaFailed(String mensaje, int codigoError) {
                            // Communication failures show the DAO's error code with the
                            // communication error type.
                            alertDialog.crearDialogError(context, codigoError, Constantes.errorComunicacion, "").show();
                        }
                    });
        }

        /**
         * Reuses the toast view inflated by the most recent onCreateViewHolder instead of
         * inflating a new one, then sets the success icon and text on it.
         */
        public Toast toastEliminar(Context context){
            Toast toast = new Toast(context);
            ImageView imagenOK = vistaToast.findViewById(R.id.ImagenToast);
            imagenOK.setImageResource(R.drawable.ic_check_blanco);
            TextView texTEXTO = vistaToast.findViewById(R.id.txtTextoToast);
            texTEXTO.setText("Se eliminó correctamente");

            toast.setGravity(Gravity.CENTER, 1, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(vistaToast);
            return toast;
        }


    }


    @Override
    public VentaClienteHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stored for binding, Glide and dialogs. vistaToast is re-inflated each time a holder is
        // created, so it always holds the latest layout.
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_card_articulo_catalogo,parent,false);
        vistaToast = layoutInflater.inflate(R.layout.item_toast_ruta,null);
        return new VentaClienteHolder(view);
    }

    @Override
    public void onBindViewHolder(VentaClienteHolder holder, int position) {

        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtModelo.setText(lista.get(position).getModelo());
        holder.txtCantidadProducto.setText("Cantidad Disponible "+lista.get(position).getCantidadDisponible());
        holder.txtPrecio.setText("$"+decimalFormat.format(lista.get(position).getPrecioConsignacion()));

        // Hides the card's second price and its total, which this list does not use.
        holder.txtvPrecioConsignacion.setVisibility(View.GONE);
        holder.textCosigna.setVisibility(View.GONE);
        ColorAsignacionAdapter colorAdapter = new ColorAsignacionAdapter(lista.get(position).getInventarioVenta());
        holder.contenedorColores.setAdapter(colorAdapter);
        // One column per colour, with a minimum of 1 because GridLayoutManager rejects a span
        // count below 1. For example, 3 colours give 3 columns in one row, and an empty list gives
        // 1.
        holder.contenedorColores.setLayoutManager(new GridLayoutManager(context,Math.max(1, lista.get(position).getInventarioVenta().size())));
        holder.txtMenu.setVisibility(View.GONE);
        url = lista.get(position).getImagen().getUrl();

        // The literal string "null" marks a row with no image, which gets the default drawable.
        // Otherwise the image is loaded from Constantes.HOST followed by the url path and the
        // image name.
        if(url.equals("null")){
            holder.imageView.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else{
            nombreImagen = lista.get(position).getImagen().getNombre();
            urlCompleta = Constantes.HOST+url+nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imageView);
        }

        // Leaves the shared view visible, so every bound card shows the return popup trigger.
        holder.txtMenu.setVisibility(View.VISIBLE);
        holder.devolverArticulo(context,position,lista);
        // INVISIBLE keeps the add-to-cart button's space in the card layout while hiding it.
        holder.botonAgregar.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: list, the three URL strings, opcion,
        // personalVenta, vendedor.
        dest.writeList(list);
        dest.writeString(url);
        dest.writeString(urlCompleta);
        dest.writeString(nombreImagen);
        dest.writeString(opcion);
        dest.writeParcelable(personalVenta, flags);
        dest.writeParcelable(vendedor, flags);

    }
}
