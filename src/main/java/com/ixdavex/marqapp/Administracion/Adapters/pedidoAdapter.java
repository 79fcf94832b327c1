/*
 * Binds a list of Reporte orders into RecyclerView cards showing folio, client, a reformatted
 * date, a money total and the article state. Each card is colored by its state text and by the
 * order's age in days. Tapping a card replaces the administration content area with that order's
 * detail fragment, using the FragmentManager passed to the constructor. setFilter swaps in a whole
 * new list for search results, and Parcelable support carries only the list and the number format.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoFragment;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class pedidoAdapter extends RecyclerView.Adapter<pedidoAdapter.pedidoHolder>  implements Parcelable {
    private List<Reporte> lista;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * The pattern groups thousands and always shows two decimals, so 1234.5 prints as 1,234.50 and
     * 0 as 0.00; onBindViewHolder puts a dollar sign in front.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    /**
     * Overwritten on every bind, so after binding it holds the day count of the last row bound,
     * not a per-row value.
     */
    int diasPedido =0;

    /**
     * Reads in the same order writeToParcel writes: list first, then the serialized format.
     * context and fragmentManager are not in the parcel, so they start out null in a restored
     * instance.
     */
    protected pedidoAdapter(Parcel in) {
        lista = in.createTypedArrayList(Reporte.CREATOR);
        decimalFormat = (DecimalFormat) in.readSerializable();
    }

    public static final Creator<pedidoAdapter> CREATOR = new Creator<pedidoAdapter>() {
        @Override
        public pedidoAdapter createFromParcel(Parcel in) {
            return new pedidoAdapter(in);
        }

        @Override
        public pedidoAdapter[] newArray(int size) {
            return new pedidoAdapter[size];
        }
    };

    public pedidoAdapter(List<Reporte> lista, FragmentManager fragmentManager) {
        this.lista = lista;
        this.fragmentManager =fragmentManager;
    }

    @NonNull
    @Override
    public pedidoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onBindViewHolder reads colors through this context, so binding depends on a holder
        // having been created here first, which RecyclerView always does before binding.
        context =parent.getContext();
        View vista = LayoutInflater.from(context).inflate(R.layout.item_card_pedidos,parent,false);
        return new pedidoHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull pedidoHolder holder, int position) {
        // Tells RecyclerView not to put this holder back into its pool for reuse at other
        // positions.
        holder.setIsRecyclable(false);

        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtCliente.setText(lista.get(position).getCliente());
        holder.txtxFecha.setText(formatearFecha(lista.get(position).getFecha()));
        holder.txtxTotal.setText("$"+decimalFormat.format(lista.get(position).getTotal()));


        // Sets the card click listener again on each bind, so it always matches the position just
        // bound.
        holder.mostrarDetalles(position);
        holder.terminarPedido.setVisibility(View.INVISIBLE);
        holder.textoEstadoArticulo.setVisibility(View.VISIBLE);
        holder.txtEstadoArticulo.setVisibility(View.VISIBLE);
        holder.txtEstadoArticulo.setText(lista.get(position).getEstadoArticulo());
        diasPedido = lista.get(position).getDiasPedido();

        // Only the exact text "Espera" gets the warning color. Any other state, including the same
        // word in different case, gets the green logo color.
        if (lista.get(position).getEstadoArticulo().equals("Espera")){
            holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));
        }else {holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorLogoVerde));}

        // Age bands are 0 to 7 days for pedidoNormal, 8 to 15 for pedidoAtiempo, and anything
        // else, including negative counts, for pedidoRetasado. For example, 10 days falls in the
        // middle band.
        if (diasPedido >=0 && diasPedido <= 7){holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));}
        else {
            if (diasPedido >= 8 && diasPedido <= 15){ holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo)); }
            else {holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));}
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class pedidoHolder extends RecyclerView.ViewHolder{
        protected TextView txtFolio,txtCliente,txtxTotal,txtxFecha,txtEstadoArticulo,textoEstadoArticulo;
        protected CardView cardPedido;
        protected LinearLayout ContenedorFolio;
        protected Button terminarPedido;

        public pedidoHolder(View itemView) {
            super(itemView);

            txtFolio = itemView.findViewById(R.id.txtvFolioPedido);
            txtCliente = itemView.findViewById(R.id.txtvClaveClientePedido);
            txtxTotal = itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            txtxFecha = itemView.findViewById(R.id.txtvFechaPedido);
            cardPedido= itemView.findViewById(R.id.cardPedidos);
            terminarPedido = itemView.findViewById(R.id.terminarPedido);
            txtEstadoArticulo = itemView.findViewById(R.id.txtEstadoArticulo);
            textoEstadoArticulo = itemView.findViewById(R.id.textoEstadoArticulo);
            ContenedorFolio = itemView.findViewById(R.id.ContenedorFolio);
        }
        /**
         * The listener keeps the position from bind time and looks up that row's id only on click.
         * The detail fragment replaces content_administracion and is added to the back stack, so
         * Back returns to the list. Returns the same card view.
         */
        public CardView mostrarDetalles(final int position){
            cardPedido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentManager.beginTransaction().replace(R.id.content_administracion,
                            DetallePedidoFragment.getInstance(String.valueOf(lista.get(position).getId()))).addToBackStack(null).commit();
                }
            });
            return cardPedido;
        }
    }
    /**
     * Expects a date token and a time token separated by a space; with no space, fecha[1] throws.
     * The loop copies non-dash characters and cuts chunks at indexes 3, 6 and 9. For "aaaa-mm-dd
     * hh:mm", the four year digits end up in diaFormateado, and the result reads "dd/mm/aaaa
     * hh:mm". Text after a second space is dropped.
     */
    public String formatearFecha(String fechaRecibida) {
        String fecha[] = fechaRecibida.split(" ");
        String fechaNormal = fecha[0];
        String hora = fecha[1];
        String anioFormateado = "";
        String mesFormateado = "";
        String diaFormateado = "";
        String anio = "";
        int contador = 0;

        for (int a = 0; a < fechaNormal.length(); a++) {
            if (fechaNormal.charAt(a) != '-') {
                anio = anio + fechaNormal.charAt(a);
            }
            if (contador == 3 && a == 3) {
                diaFormateado = anio;
                contador = 0;
                anio = "";
            }
            if (contador == 3 && a == 6) {
                mesFormateado = anio;
                contador = 0;
                anio = "";
            }
            if (contador == 3 && a == 9) {
                anioFormateado = anio;
            }
            contador = contador + 1;
        }
        return anioFormateado + "/" + mesFormateado + "/" + diaFormateado + " " + hora;
    }
    /**
     * Copies into a new ArrayList, so later changes to the caller's list do not reach the adapter,
     * then redraws every row.
     */
    public void setFilter (List<Reporte> list) {
        lista = new ArrayList<>();
        lista.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lista);
        dest.writeSerializable(decimalFormat);
    }
}
