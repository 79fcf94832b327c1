/*
 * Shows a seller's expired consignment items in a RecyclerView and lets the seller remove one from
 * inventory. Each bound row fills in brand, model, a reformatted consignment date, days, price,
 * quantity, a color swatch and a product image, and wires its options button to a popup menu.
 * Choosing the return option logs the action and opens a confirmation dialog that calls the DAO.
 * On a "1" reply the item leaves the list and the host fragment, through OnTamanoLista, is told
 * the new size. Context and the toast view are captured in onCreateViewHolder, so the dialog and
 * toast code depend on at least one row view having been created.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class DetalleCaducadosAdapter extends RecyclerView.Adapter<DetalleCaducadosAdapter.DetallesCaducadosHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list object, so removals made
     * here also change the caller's list.
     */
    private List<Caducado> lista = new ArrayList<>();
    private Context context;
    private PersonalVenta personalVenta;
    /**
     * Two decimals are always shown and thousands are grouped; in an English-style default locale
     * 1234.5 becomes "1,234.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    /**
     * Overwritten on every onCreateViewHolder call; toastEliminar reuses whichever view was
     * inflated last.
     */
    private View vistaToast;
    private OnTamanoLista listener;
    private Dialogos dialogos = new Dialogos();
    /**
     * Shared scratch fields that each bind overwrites before reading, so they hold only the most
     * recently bound row's image data.
     */
    private String nombreImagen, urlCompleta, url;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    public DetalleCaducadosAdapter(List<Caducado> listaArticulos, PersonalVenta personalVenta, Fragment fragment) {
        this.lista = listaArticulos;
        this.personalVenta = personalVenta;
        try {
            // If the fragment does not implement OnTamanoLista, the ClassCastException is caught
            // and listener stays null.
            this.listener = (OnTamanoLista) fragment;
        } catch (Exception e) {

        }
    }

    @Override
    public DetallesCaducadosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for later use by the popup menu, the dialog, Glide and the toast, none of which
        // receive a context of their own.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View vista = inflater.inflate(R.layout.item_card_caducados, parent, false);
        // Inflated without a parent because it becomes a Toast's custom view rather than part of
        // the list.
        vistaToast = inflater.inflate(R.layout.item_toast_ruta, null);


        return new DetallesCaducadosHolder(vista);
    }


    @Override
    public void onBindViewHolder(final DetallesCaducadosHolder holder, final int position) {
        // With recycling off, each holder keeps the click listener and color filter set for its
        // own position instead of carrying them over to another row.
        holder.setIsRecyclable(false);
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtModelo.setText(lista.get(position).getModelo());
        holder.txtfecha.setText(formatearFecha(lista.get(position).getFecha_consignacion()));
        holder.txtDias.setText(lista.get(position).getDias_transcurridos());
        holder.txtprecio.setText("$" + decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        // The host is told the list size on every bind, not just when the list changes.
        listener.tamanoLista(lista.size());

        // White gets a dedicated drawable, presumably because a white tint on the circle would not
        // stand out; other colors tint the circle with the item's code, which Color.parseColor
        // must be able to read or it throws.
        if (lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imgColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
        } else {
            holder.imgColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imgColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        url = lista.get(position).getImagen().getUrl();

        // A missing image arrives as the literal text "null", not as a Java null, so a string
        // comparison decides whether the default picture is used.
        if (url.equals("null")){
            holder.imgProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // The full address is simply HOST, then the relative path, then the file name, with no
            // separator added in between.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imgProducto);
        }

        // The position is captured here, so the menu always acts on the row as it was when bound.
        holder.txtDevolver(position);

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class DetallesCaducadosHolder extends RecyclerView.ViewHolder {

        protected TextView txtCantidad, txtprecio, txtfecha, txtDias, txtMarca, txtModelo,txtDevolver;
        protected ImageView imgProducto, imgColor;


        public DetallesCaducadosHolder(View itemView) {
            super(itemView);

            txtCantidad = (TextView) itemView.findViewById(R.id.textvCantidad);
            txtprecio = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtfecha = (TextView) itemView.findViewById(R.id.textvFechaConsignacion);
            txtDias = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtDevolver = (TextView) itemView.findViewById(R.id.textViewOpciones);
            imgProducto = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imgColor = (ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesVenta);

        }

        /**
         * Attaches a click listener that builds a fresh popup menu on every click and returns the
         * same TextView it configured.
         */
        public TextView txtDevolver(final int position){
            txtDevolver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context,txtDevolver);
                    popupMenu.inflate(R.menu.menu_consignacion_articulos);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Only the return item has an action; selecting it writes a log entry
                            // with the seller's id before showing the confirmation dialog.
                            if (item.getItemId() ==  R.id.menu_item_devolver){
                                dialogos.generarLog(String.valueOf(personalVenta.getId()), context, "Devolver Artículo Caducado");
                                dialogocliente(position).show();
                            }
                            // Returning false reports the click as unhandled, and the popup closes
                            // either way.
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
     * Builds, but does not show, a confirmation dialog on a warning-colored layout; the caller
     * shows it.
     */
    public AlertDialog dialogocliente(final int position) {
        View alertView = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_carrito, null);
        EditText edtCantidad = (EditText) alertView.findViewById(R.id.edtAlertDialogCarrito);
        TextView txtTitulo = (TextView) alertView.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView txtDescripcion = (TextView) alertView.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout layout = (RelativeLayout) alertView.findViewById(R.id.relativeAlert);
        layout.setBackgroundColor(context.getResources().getColor(R.color.colorAdvertencia));

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        edtCantidad.setText("Cantidad: " + lista.get(position).getCantidad());
        // The quantity field is filled but hidden, so the dialog shows only the question.
        edtCantidad.setVisibility(View.GONE);
        txtTitulo.setText("¿Desea eliminar el artículo " + lista.get(position).getMarca() + " " + lista.get(position).getModelo() + " del inventario?");
        ImageView icono = (ImageView) alertView.findViewById(R.id.imagenAlert);
        icono.setImageResource(R.drawable.ic_informacion_toast);
        dialog.setView(alertView);
        // Back presses and outside touches do not dismiss it, so the user must press OK or Cancel.
        dialog.setCancelable(false);
        dialog.setIcon(R.drawable.ic_informacion_toast);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                eliminarArticulo(context, position);
            }
        });
        // The Cancel label is red because its text is built from an HTML font tag.
        dialog.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        return dialog.create();
    }

    public void eliminarArticulo(final Context context,final int position) {
        // The item object is captured before the asynchronous call so the later removal is by
        // identity, which stays correct even if positions shift while the request is pending.
        final Caducado articulo = lista.get(position);
        VendedorDAO.getInstance().eliminarArticuloConsignacion(context, lista.get(position).getInventario_id(), lista.get(position).getCantidad(),
                lista.get(position).getProducto_id(), lista.get(position).getColor().getId(), personalVenta, new DAO.OnResultadoConsulta<String>() {
                    @Override
                    public void consultaSuccess(String resultado) {
                        if (resultado != null) {
                            // Only the reply "1" counts as success; any other text, like a null
                            // reply, shows the communication error dialog with code 39.
                            if (resultado.equals("1")) {
                                lista.remove(articulo);
                                listener.tamanoLista(lista.size());
                                // A full refresh rebinds every row, so each row's captured
                                // position is renewed after the removal.
                                notifyDataSetChanged();
                                toastEliminar(context).show();
                            } else {
                                alertDialog.crearDialogError(context, 39, Constantes.errorComunicacion, "").show();
                            }
                        } else {
                            alertDialog.crearDialogError(context, 39, Constantes.errorComunicacion, "").show();
                        }
                    }

                    @Override
                    public void consultaFailed(String error, int codigoError) {
                        // On failure the DAO's own error code is passed on instead of 39.
                        alertDialog.crearDialogError(context, codigoError, Constantes.errorComunicacion, "").show();
                    }
                });
    }

    /**
     * Builds the toast around the shared vistaToast; the caller must call show.
     */
    public Toast toastEliminar(Context context) {
        Toast toast = new Toast(context);
        ImageView icono = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
        icono.setImageResource(R.drawable.ic_check_blanco);
        TextView texto = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        texto.setText("Se eliminó correctamente");
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }

    // Convierte "aaaa-mm-dd hh:mm:ss" en "dd/mm/aaaa"
    public String formatearFecha(String fecha) {
        // The text must contain a space, or split[1] throws ArrayIndexOutOfBoundsException; only
        // the part before the first space is parsed.
        String[] split = fecha.split(" ");
        String fechaOriginal = split[0], hora = split[1], fechaFormateada, dia = "", mes = "", anio = "", temporal = "";
        // Counts characters since the last reset, so each date field is cut off once enough
        // characters have been seen at a fixed index.
        int espacios = 0;

        for (int i = 0; i < fechaOriginal.length(); i++) {
            if (fechaOriginal.charAt(i) != '-') {
                temporal += fechaOriginal.charAt(i);
            }

            // Tracing "aaaa-mm-dd": the counter is 3 at i = 3, so the four year characters are
            // taken and the counter restarts at 0, then becomes 1 at the end of the step; the dash
            // at i = 4 brings it to 2 and i = 5 to 3, so at i = 6 the two month characters are
            // taken; the same steps leave it at 3 at i = 9 for the day. This only lines up for
            // zero-padded fields in that fixed layout.
            if (espacios == 3 && i == 3) {
                anio = temporal;
                temporal = "";
                espacios = 0;
            }

            if (espacios == 3 && i == 6) {
                mes = temporal;
                temporal = "";
                espacios = 0;
            }

            if (espacios == 3 && i == 9) {
                dia = temporal;
            }
            espacios++;
        }

        // Rebuilds the date as day/month/year.
        fechaFormateada = dia + "/" + mes + "/" + anio;

        return fechaFormateada;

    }
}
