/*
 * Shows transfer orders (TraspasoPedido) as cards with folio, date, client key and destination
 * point of sale, and opens a detail fragment when an order is tapped. The opcion string picks the
 * container: "Ruta" targets content_ruta and any other value targets content_administracion, both
 * through the FragmentManager given to the constructor. The adapter also implements Parcelable and
 * carries only opcion.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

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
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detalleHistorialTraspasosFragment;

import java.util.ArrayList;
import java.util.List;

public class historialTraspasoAdapter extends RecyclerView.Adapter<historialTraspasoAdapter.historialHolder> implements Parcelable {
    private List<TraspasoPedido> list=new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private String opcion;
    public historialTraspasoAdapter(List<TraspasoPedido> list, FragmentManager fragmentManager, String opcion){
        this.list=list;
        this.fragmentManager=fragmentManager;
        this.opcion=opcion;
    }
    protected historialTraspasoAdapter(Parcel in) {
        opcion = in.readString();
    }

    /**
     * Parcelable factory: one method rebuilds an adapter through the Parcel constructor and the
     * other allocates an empty array.
     */
    public static final Creator<historialTraspasoAdapter> CREATOR = new Creator<historialTraspasoAdapter>() {
        @Override
        public historialTraspasoAdapter createFromParcel(Parcel in) {
            return new historialTraspasoAdapter(in);
        }

        @Override
        public historialTraspasoAdapter[] newArray(int size) {
            return new historialTraspasoAdapter[size];
        }
    };

    @NonNull
    @Override
    public historialHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context=viewGroup.getContext();
        LayoutInflater inflater=LayoutInflater.from(context);
        View vista=inflater.inflate(R.layout.item_card_historial_traspaso,viewGroup,false);
        return new historialTraspasoAdapter.historialHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull historialHolder holder, final int i) {
        holder.txtFolio.setText(list.get(i).getFolio());
        holder.txtfecha.setText(formatearFecha(list.get(i).getFecha_pedido()));
        holder.txtCliente.setText(list.get(i).getClave());
        // The client column shows the order's clave, and the second label shows the destination
        // point of sale.
        holder.txtRecibe.setText(list.get(i).getPuntoVentaDestino());
        holder.listarDetalles(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class historialHolder extends RecyclerView.ViewHolder{
        protected TextView txtFolio, txtfecha, txtCliente,txtRecibe;
        protected CardView cardView;
        public historialHolder(@NonNull View itemView) {
            super(itemView);
            txtFolio=itemView.findViewById(R.id.txtvFolioPedido);
            txtfecha=itemView.findViewById(R.id.txtvFechaPedido);
            txtCliente=itemView.findViewById(R.id.txtvClaveClientePedido);
            txtRecibe=itemView.findViewById(R.id.txtEstadoArticulo);
            cardView=itemView.findViewById(R.id.cardPedidos);
        }
        /**
         * Binds the card's click so it opens the detail for position i, passing the order's id and
         * folio to detalleHistorialTraspasosFragment.getInstance.
         */
        protected CardView listarDetalles(final int i){
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The match is exact and case-sensitive. add() keeps the history list under
                    // the detail, and addToBackStack(null) lets Back remove the detail again.
                    if(opcion.equals("Ruta")){
                        fragmentManager
                                .beginTransaction()
                                .add(R.id.content_ruta,detalleHistorialTraspasosFragment.getInstance(list.get(i).getId(),list.get(i).getFolio()))
                                .addToBackStack(null)
                                .commit();
                    }else {
                        fragmentManager
                                .beginTransaction()
                                .add(R.id.content_administracion, detalleHistorialTraspasosFragment.getInstance(list.get(i).getId(),list.get(i).getFolio()))
                                .addToBackStack(null)
                                .commit();
                    }
                }
            });
            return cardView;
        }
    }
    // Convierte "aaaa-mm-dd hh:mm:ss" a "dd/mm/aaaa hh:mm:ss"
    public String formatearFecha(String FechaUnida){
        // Uses the same fixed-position parsing as the expired-items adapter: year from indexes 0
        // to 3, month from 5 to 6, day from 8 to 9. The time after the space is then appended
        // unchanged. Input without a space throws ArrayIndexOutOfBoundsException at Fecha[1].
        String[] Fecha=FechaUnida.split(" ");
        String _FechaServidor=Fecha[0];
        String Hora=Fecha[1];
        int Contador=0;
        String _SubCadena="",_Subano="",_Submes="",_Subdia="";
        for (int i = 0; i < _FechaServidor.length(); i++) {
            if (_FechaServidor.charAt(i)!='-'){
                _SubCadena+=_FechaServidor.charAt(i);
            }
            // With a zero-padded date, Contador reaches 3 exactly at indexes 3, 6 and 9, where
            // each part is cut off.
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
        return _Subdia+"/"+_Submes+"/"+_Subano+" "+Hora;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only opcion is written; the list and the FragmentManager are not, so an instance read
        // back has an empty list and a null fragmentManager.
        dest.writeString(opcion);
    }
}
