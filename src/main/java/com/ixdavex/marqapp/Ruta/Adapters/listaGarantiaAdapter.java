/*
 * Shows warranty records in a RecyclerView, one card per listaGarantia entry, filling text fields
 * and loading a product image with Glide or a default drawable. onCreateViewHolder captures the
 * Context that onBindViewHolder later passes to Glide, so a holder must be created before any
 * bind. The adapter is also Parcelable: the list and the three image-string fields are written and
 * read back in one fixed order, and the Context is not carried across.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.listaGarantia;
import com.ixdavex.marqapp.R;

import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class listaGarantiaAdapter extends RecyclerView.Adapter<listaGarantiaAdapter.GarantiaHolder>implements Parcelable {

    /**
     * Required by Parcelable: createFromParcel delegates to the protected Parcel constructor, and
     * newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<listaGarantiaAdapter> CREATOR = new Parcelable.Creator<listaGarantiaAdapter>() {
        @Override
        public listaGarantiaAdapter createFromParcel(Parcel source) {
            return new listaGarantiaAdapter(source);
        }

        @Override
        public listaGarantiaAdapter[] newArray(int size) {
            return new listaGarantiaAdapter[size];
        }
    };
    /**
     * The constructor keeps the caller's list reference without copying, so counts and binds
     * reflect whatever that list holds.
     */
    private List<listaGarantia> lista;
    /**
     * Set in onCreateViewHolder; it stays null on an instance rebuilt from a Parcel until a holder
     * is created.
     */
    private Context context;
    /**
     * url, nombreImagen and urlCompleta are overwritten on every bind, so they hold the most
     * recently bound row's values, which writeToParcel saves.
     */
    private String url;
    private String nombreImagen;
    private String urlCompleta;
    public class GarantiaHolder extends RecyclerView.ViewHolder{
        protected TextView txtCategoria;
        protected TextView txtMarca;
        protected TextView txtModelo;
        protected TextView txtCantidad;
        protected TextView txtCliente;
        protected TextView txtConcepto;
        protected TextView txtFecha;
        protected ImageView imagenProducto;

        public GarantiaHolder(@NonNull View itemView) {
            super(itemView);

            txtCategoria = (TextView)itemView.findViewById(R.id.txtvCategoriaArticuloGarantia);
            txtMarca = (TextView)itemView.findViewById(R.id.txtvMarcaProductoGarantia);
            txtModelo = (TextView)itemView.findViewById(R.id.txtvModeloProductogarantia);
            txtCantidad = (TextView)itemView.findViewById(R.id.txtvCantidadProductogarantia);
            txtCliente = (TextView)itemView.findViewById(R.id.txtvClienteProductogarantia);
            txtConcepto = (TextView)itemView.findViewById(R.id.txtvConceptoProductogarantia);
            txtFecha = (TextView)itemView.findViewById(R.id.txtvFechaProductogarantia);
            imagenProducto = (ImageView)itemView.findViewById(R.id.imgProductoGarantia);

        }
    }

    public listaGarantiaAdapter(List<listaGarantia> lista) {
        this.lista = lista;
    }

    @NonNull
    @Override
    public GarantiaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();

        View listItem= LayoutInflater.from(context).inflate(R.layout.item_card_articulo_garantia,parent,false);
        return new GarantiaHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull GarantiaHolder holder, int position) {
        // Keeps this holder out of the recycled pool, so it is never rebound to another position.
        holder.setIsRecyclable(false);
        holder.txtCategoria.setText(lista.get(position).getCategoria());
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtModelo.setText(lista.get(position).getModelo());
        // Converted to a string because setText with an int would be read as a string resource id.
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtCliente.setText(lista.get(position).getCliente());
        holder.txtConcepto.setText(lista.get(position).getConcepto());
        holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
        // Only the literal text "null" selects the default drawable; a real null url would throw
        // at equals.
        url = lista.get(position).getImagen().getUrl();
        if (url.equals("null")){
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);

        }else{
            nombreImagen = lista.get(position).getImagen().getNombre();
            // HOST, path and file name are joined with no separator added between them.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta)
                    .into(holder.imagenProducto);

        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
    // Turns "yyyy-MM-dd hora" into "dd/MM/yyyy hora"
    public String formatearFecha(String fechaGarantia){
        // Input without a space makes partesFecha[1] throw ArrayIndexOutOfBoundsException; text
        // after a second space is dropped.
        String partesFecha[] = fechaGarantia.split(" ");
        String fechaString = partesFecha[0];
        String hora = partesFecha[1];

        String dia = "";
        String mes = "";
        String anio = "";
        String fechaNueva = "";

        // indicador counts characters since the last captured field, and a field is taken only
        // when it is 3 at index 3, 6 or 9, so the date must be a four-digit year with zero-padded
        // two-digit month and day.
        int indicador = 0;

        for (int i=0;i<fechaString.length();i++){
            if (fechaString.charAt(i) != '-')
                fechaNueva += fechaString.charAt(i);


            // Trace for yyyy-MM-dd: indicador is 3 at i=3, capturing the year, then resets and the
            // increment makes it 1; the dash at i=4 is skipped but counted, so it is 3 again at
            // i=6 for month digits 5-6, and at i=9 for day digits 8-9.
            if (indicador == 3 && i==3){
                anio = fechaNueva;
                fechaNueva = "";
                indicador = 0;
            }


            if (indicador == 3 && i==6){
                mes = fechaNueva;
                fechaNueva = "";
                indicador = 0;
            }
            if (indicador == 3 && i==9)
                dia = fechaNueva;

            indicador++;
        }
        return dia + "/" + mes + "/" + anio + " " + hora;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is list, url, nombreImagen, urlCompleta, and the Parcel constructor must
        // read in this exact order; each list element must be a type Parcel.writeValue supports.
        dest.writeList(this.lista);
        dest.writeString(this.url);
        dest.writeString(this.nombreImagen);
        dest.writeString(this.urlCompleta);
    }

    protected listaGarantiaAdapter(Parcel in) {
        this.lista =new ArrayList<listaGarantia>();
        // Elements are recreated with listaGarantia's class loader into a fresh ArrayList.
        in.readList(this.lista,listaGarantia.class.getClassLoader());
        this.url = in.readString();
        this.nombreImagen = in.readString();
        this.urlCompleta = in.readString();
    }
}
