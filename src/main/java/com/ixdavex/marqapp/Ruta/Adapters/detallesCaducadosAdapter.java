/*
 * Lists expired consignment items (Caducado) as cards and lets the user remove one from inventory.
 * onCreateViewHolder stores the Context and a toast view, and the popup, dialog and toast code
 * later reuse both. onBindViewHolder fills each card and wires its options button. Choosing the
 * return option in the popup writes a log entry, shows a confirmation dialog, and on OK sends the
 * removal to VendedorDAO; the row is removed locally only when the server replies with a trimmed
 * "1". The current list size is pushed to the OnTamanoLista listener after every bind and every
 * removal.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.Caducado;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnTamanoLista;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class detallesCaducadosAdapter extends RecyclerView.Adapter<detallesCaducadosAdapter.detallesCaducadosHolder> {
    private List<Caducado> lista=new ArrayList<>();
    private Context context;
    /**
     * Scratch fields rewritten on every bind; they hold only the image path, name and full URL of
     * the item bound last.
     */
    private String url,nombreImagen,urlCompleta;
    /**
     * Groups thousands with commas and always shows two decimals, so 1234.5 renders as 1,234.50.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("###,##0.00");
    private Dialogos dialogos=new Dialogos();
    private ClaseAlertDialog alertDialog=new ClaseAlertDialog();
    private PersonalVenta personalVenta;
    /**
     * Inflated in onCreateViewHolder and reused by toastEliminar, so a toast can only be built
     * after at least one holder has been created.
     */
    private View vistaToast;
    private OnTamanoLista listener;
    /**
     * The fragment is cast to OnTamanoLista so it can receive list-size updates; if the cast
     * fails, the exception is swallowed and listener stays null.
     */
    public detallesCaducadosAdapter(List<Caducado> lista, PersonalVenta personalVenta, Fragment fragment){
        this.lista=lista;
        this.personalVenta=personalVenta;
        try {
            this.listener= ((OnTamanoLista) fragment);
        }catch (Exception ignored){}
    }
    @NonNull
    @Override
    public detallesCaducadosAdapter.detallesCaducadosHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent's Context is kept in a field because the popup, the dialog, Glide and the
        // toast all read it later, outside this method.
        context=viewGroup.getContext();
        LayoutInflater inflater=LayoutInflater.from(context);
        View vista=inflater.inflate(R.layout.item_card_caducados,viewGroup,false);
        // Inflated without a parent so it can be set as a Toast's view; each new holder replaces
        // the view kept from the previous one.
        vistaToast=inflater.inflate(R.layout.item_toast_ruta,null);
        return new detallesCaducadosAdapter.detallesCaducadosHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull final detallesCaducadosAdapter.detallesCaducadosHolder detallesCaducadosHolder, final int i) {
        // Holders are never returned to the pool, so view state set per item, such as the color
        // tint, is never carried over to another item's row.
        detallesCaducadosHolder.setIsRecyclable(false);
        detallesCaducadosHolder.txtMarca.setText(lista.get(i).getMarca());
        detallesCaducadosHolder.txtModelo.setText(lista.get(i).getModelo());
        detallesCaducadosHolder.txtfecha.setText(formatearFecha(lista.get(i).getFecha_consignacion()));
        detallesCaducadosHolder.txtDias.setText(lista.get(i).getDias_transcurridos());
        detallesCaducadosHolder.txtprecio.setText("$"+decimalFormat.format(lista.get(i).getPrecio()));
        detallesCaducadosHolder.txtCantidad.setText(String.valueOf(lista.get(i).getCantidad()));
        // Reports the size on every bind, not only when the list changes.
        listener.tamanoLista(lista.size());
        // White gets a dedicated drawable; any other color tints a circle drawable with the item's
        // color code, which Color.parseColor expects as text such as #RRGGBB and otherwise rejects
        // with IllegalArgumentException.
        if(lista.get(i).getColor().getNombre().equals("Blanco")){
            detallesCaducadosHolder.imgColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
        }else{
            detallesCaducadosHolder.imgColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            detallesCaducadosHolder.imgColor.setColorFilter(Color.parseColor(lista.get(i).getColor().getCodigo()));
        }
        url=lista.get(i).getImagen().getUrl();
        // The literal text "null", not a Java null, marks a product without an image and selects
        // the default drawable.
        if(url.equals("null")){
            detallesCaducadosHolder.imgProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else{
            nombreImagen=lista.get(i).getImagen().getNombre();
            // Host, path and file name are joined with no separator added, so the path must supply
            // its own slashes.
            urlCompleta=Constantes.HOST+url+nombreImagen;
            Glide.with(context).load(urlCompleta).into(detallesCaducadosHolder.imgProducto);
        }
        detallesCaducadosHolder.txtDevolver(i);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class detallesCaducadosHolder extends RecyclerView.ViewHolder {
        protected TextView txtModelo, txtMarca,txtprecio, txtCantidad, txtfecha, txtDias,txtDevolver;
        protected ImageView imgProducto, imgColor;
        public detallesCaducadosHolder(@NonNull View itemView) {
            super(itemView);
            txtCantidad=itemView.findViewById(R.id.textvCantidad);
            txtprecio=itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtfecha=itemView.findViewById(R.id.textvFechaConsignacion);
            txtDias=itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtMarca=itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtModelo=itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtDevolver=itemView.findViewById(R.id.textViewOpciones);
            imgProducto=itemView.findViewById(R.id.imgProductoDetallesVenta);
            imgColor=itemView.findViewById(R.id.imgColorArticuloDetallesVenta);

        }
        /**
         * Sets the click listener that opens the options popup anchored on this TextView; position
         * i is fixed when the row is bound, and every row is bound again after a removal because
         * of notifyDataSetChanged.
         */
        public TextView txtDevolver(final int i){
            txtDevolver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PopupMenu popupMenu = new PopupMenu(context, txtDevolver);
                    popupMenu.inflate(R.menu.menu_consignacion_articulos);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Only the return item does anything: it logs the action under the
                            // salesperson's id and then shows the confirmation dialog. The
                            // listener returns false for every item.
                            if(menuItem.getItemId() == R.id.menu_item_devolver){
                                dialogos.generarLog(String.valueOf(personalVenta.getId()),context,"Devolver Artículo Caducado");
                                dialogocliente(i).show();
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            return txtDevolver;
        }
    }
    /**
     * Builds the confirmation dialog for the item at posicion but does not show it; the caller
     * calls show().
     */
    public AlertDialog dialogocliente(final int posicion) {

        View vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);

        EditText edtCantidad=vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        TextView txtTitulo=vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView txtDescripcion=vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout relativeLayout=vistaAlert.findViewById(R.id.relativeAlert);
        relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The quantity field of the shared carrito layout is filled but hidden, so the user cannot
        // edit the amount and eliminarArticulo sends the item's full quantity.
        edtCantidad.setText("Cantidad: "+String.valueOf(lista.get(posicion).getCantidad()));
        edtCantidad.setVisibility(View.GONE);
        txtTitulo.setText("¿Desea eliminar el artículo "+lista.get(posicion).getMarca()+" "+lista.get(posicion).getModelo()+" del inventario?");
        ImageView imagen=vistaAlert.findViewById(R.id.imagenAlert);
        imagen.setImageResource(R.drawable.ic_informacion_toast);
        builder.setView(vistaAlert);
        // Not cancelable, so Back and taps outside the dialog do not close it; only OK or Cancelar
        // end it.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                eliminarArticulo(context,posicion);
            }
        });
        // Html.fromHtml turns the font tag into a red Cancelar label.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    /**
     * Sends the item's inventory id, full quantity, product id and color id with the salesperson
     * to the server, and changes the list only after the server confirms.
     */
    public void eliminarArticulo(final Context context,final int posicion){
        final Caducado articulo=lista.get(posicion);
        VendedorDAO.getInstance().eliminarArticuloConsignacion(context, lista.get(posicion).getInventario_id(),
                lista.get(posicion).getCantidad(),lista.get(posicion).getProducto_id(),
                lista.get(posicion).getColor().getId(),personalVenta, new DAO.OnResultadoConsulta<String>() {
                    @Override
                    public void consultaSuccess(String s) {
                        // A reply of "1", ignoring surrounding whitespace, means success; any
                        // other text, or null, shows the communication error dialog with code 39.
                        if(s!=null){
                            if(s.trim().equals("1")){
                                // The item captured before the async round trip is removed, so
                                // earlier removals that shifted the list do not affect it.
                                lista.remove(articulo);
                                listener.tamanoLista(lista.size());
                                // A full refresh binds every row again, so each holder's stored
                                // position matches the shorter list.
                                notifyDataSetChanged();
                                toastEliminar(context).show();
                            }else {
                                alertDialog.crearDialogError(context,39,Constantes.errorComunicacion,"").show();
                            }
                        }else {
                            alertDialog.crearDialogError(context,39,Constantes.errorComunicacion,"").show();
                        }
                    }

                    @Override
                    public void consultaFailed(String s, int idError) {
                        // Transport failures pass the DAO's own error id to the dialog instead of
                        // 39.
                        alertDialog.crearDialogError(context,idError,Constantes.errorComunicacion,"").show();
                    }
                });
    }
    /**
     * Builds a short success toast on the shared vistaToast, centered with a one-pixel horizontal
     * offset; setView replaces the standard toast layout.
     */
    public Toast toastEliminar(final Context context){
        Toast toast=new Toast(context);
        ImageView ImagenToast=vistaToast.findViewById(R.id.ImagenToast);
        ImagenToast.setImageResource(R.drawable.ic_check_blanco);
        TextView textvNumeroCarritos=vistaToast.findViewById(R.id.txtTextoToast);
        textvNumeroCarritos.setText("Se eliminó correctamente");
        toast.setGravity(Gravity.CENTER,1,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }
    // Convierte "aaaa-mm-dd hh:mm:ss" a "dd/mm/aaaa"
    public String formatearFecha(String FechaUnida){
        // Splits the date from the time on spaces; input without a space throws
        // ArrayIndexOutOfBoundsException when Fecha[1] is read.
        String[] Fecha=FechaUnida.split(" ");
        String _FechaServidor=Fecha[0];
        String Hora=Fecha[1];
        int Contador=0;
        String _SubCadena="",_Subano="",_Submes="",_Subdia="";
        // Contador counts characters since the last cut, and a cut happens only when it equals 3
        // at index 3, 6 or 9. Dashes are skipped, so the year comes from indexes 0 to 3, the month
        // from 5 to 6 and the day from 8 to 9. This requires a four-digit year and a zero-padded
        // two-digit month and day; other widths leave parts empty or mixed.
        for (int i = 0; i < _FechaServidor.length(); i++) {
            if (_FechaServidor.charAt(i)!='-'){
                _SubCadena+=_FechaServidor.charAt(i);
            }
            if(Contador==3 && i==3){
                Contador=0;
                _Subano=_SubCadena;
                _SubCadena="";
            }
            if(Contador==3 && i==6){
                Contador=0;
                _Submes=_SubCadena;
                _SubCadena="";
            }
            if(Contador==3 && i==9){
                Contador=0;
                _Subdia=_SubCadena;
            }
            Contador++;
        }
        return _Subdia+"/"+_Submes+"/"+_Subano;
    }
}
