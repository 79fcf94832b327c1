/*
 * Lists order summaries (Reporte) as cards showing folio, client, reformatted date, currency total
 * and article state. Tapping a card opens a detallesPedido fragment for that order's id. The
 * constructor may receive a null fragment manager; onCreateViewHolder then takes it from the
 * hosting FragmentActivity, so it is set before any card can be tapped. The adapter is Parcelable,
 * but the parcel carries only the list and the number format.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Cliente.Fragmentos.detallesPedido;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class pedidoAdapter extends RecyclerView.Adapter<pedidoAdapter.pedidoHolder> implements Parcelable {

    private List<Reporte> lista;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Groups thousands and always prints two decimals, so 1234.5 becomes 1,234.50, with separators
     * from the default locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public pedidoAdapter(List<Reporte> lista, FragmentManager supportFragmentManager) {
        this.lista = lista;
        this.fragmentManager = supportFragmentManager;
    }

    @Override
    public pedidoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Fills in the manager only when none was given, as with an adapter rebuilt from a Parcel;
        // a context that is not a FragmentActivity leaves it null.
        if (fragmentManager == null && context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_pedidos, parent, false);
        return new pedidoHolder(view);
    }

    @Override
    public void onBindViewHolder(pedidoHolder holder, int position) {

        // Holders are never reused for other rows, so the click listener set by mostrarDetalles
        // stays tied to the position it was bound with.
        holder.setIsRecyclable(false);

        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtCliente.setText(lista.get(position).getCliente());
        holder.txtxFecha.setText(formatearFecha(lista.get(position).getFecha()));
        holder.txtxTotal.setText("$" + decimalFormat.format(lista.get(position).getTotal()));
        holder.mostrarDetalles(position);
        // The finish button is hidden on every row, while the state label and the status icon are
        // forced visible.
        holder.terminarPedido.setVisibility(View.INVISIBLE);
        holder.txtEstadoArticulo.setText(lista.get(position).getEstadoArticulo());
        holder.imageView.setVisibility(View.VISIBLE);
        holder.textoEstadoArticulo.setVisibility(View.VISIBLE);
        holder.txtEstadoArticulo.setVisibility(View.VISIBLE);


        // Only the exact text "Espera" gets the warning color; any other state, including a
        // different letter case, is shown green.
        if (lista.get(position).getEstadoArticulo().equals("Espera")) {

            holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));

        } else {

            holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorLogoVerde));

        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class pedidoHolder extends RecyclerView.ViewHolder {

        protected TextView txtFolio;
        protected TextView txtCliente;
        protected TextView txtxTotal;
        protected TextView txtxFecha;
        protected CardView cardPedido;
        protected Button terminarPedido;
        protected TextView txtEstadoArticulo;
        protected TextView textoEstadoArticulo;
        protected ImageView imageView;

        public pedidoHolder(View itemView) {
            super(itemView);

            txtFolio = (TextView) itemView.findViewById(R.id.txtvFolioPedido);
            txtCliente = (TextView) itemView.findViewById(R.id.txtvClaveClientePedido);
            txtxTotal = (TextView) itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            txtxFecha = (TextView) itemView.findViewById(R.id.txtvFechaPedido);
            cardPedido = (CardView) itemView.findViewById(R.id.cardPedidos);
            terminarPedido = (Button) itemView.findViewById(R.id.terminarPedido);
            txtEstadoArticulo = (TextView) itemView.findViewById(R.id.txtEstadoArticulo);
            textoEstadoArticulo = (TextView) itemView.findViewById(R.id.textoEstadoArticulo);
            imageView = (ImageView) itemView.findViewById(R.id.StatusPedido);
        }

        /**
         * The listener replaces content_cliente with the detail fragment for the order at the
         * bound position and adds the transaction to the back stack, so Back returns to this list.
         */
        public CardView mostrarDetalles(final int position) {

            cardPedido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fragmentManager.beginTransaction()
                            .replace(R.id.content_cliente, detallesPedido.getInstance(
                                    lista.get(position).getId()))
                            .addToBackStack(null)
                            .commit();
                }
            });

            return cardPedido;
        }

    }

    //Le da formato a la fecha
    public String formatearFecha(String fecha) {

        // contador counts loop steps since the last captured component; combined with fixed
        // indices it assumes a four-digit year and a two-digit month and day, each separated by
        // one '-'.
        int contador = 0;
        String componenteFecha = "";
        String dato = "";
        String dia = "";
        String mes = "";
        String año = "";
        String hora;

        //Split para obtener la fecha separada de la hora (00:00:00)
        String[] datos = fecha.split(" ");

        String fecha1 = datos[0];

        // Throws ArrayIndexOutOfBoundsException when the input has no space; the second
        // space-separated token is kept unchanged as the time.
        hora = datos[1];

        //Dar formato a la fecha obtenida
        for (int i = 0; i < fecha1.length(); i++) {

            if (fecha1.charAt(i) != '-') {

                componenteFecha += fecha1.charAt(i);

            }

            // For "YYYY-MM-DD", contador is 3 at i=3 and the year is taken. The reset plus the
            // increment make contador 1 at the skipped '-' (i=4) and 3 again at i=6 for the month
            // and at i=9 for the day.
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

        // Produces day/month/year followed by the time, e.g. "DD/MM/YYYY hh:mm:ss".
        dato = dia + "/" + mes + "/" + año + " " + hora;

        return dato;
    }

    public void setFilter(List<Reporte> listaPedidos) {
        // Copies into a new list, so the adapter stops sharing the caller's list; later edits to
        // that list show only after another setFilter call.
        lista = new ArrayList<>();
        lista.addAll(listaPedidos);
        notifyDataSetChanged();
    }

    /**
     * Restores only the list and the number format; context and fragmentManager stay null until
     * onCreateViewHolder runs.
     */
    protected pedidoAdapter(Parcel in) {
        lista = new ArrayList<>();
        in.readList(lista, Reporte.class.getClassLoader());
        decimalFormat = (DecimalFormat) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reading constructor: the list first, then the DecimalFormat
        // as a Serializable.
        dest.writeList(lista);
        dest.writeSerializable(decimalFormat);
    }

    @Override
    public int describeContents() {
        return 0;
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
}
