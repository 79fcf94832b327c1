/*
 * Lists Credito records as cards showing folio, client key, date with time, credit, payments and
 * balance, coloured by state and by age in days. Tapping a card opens a two-option dialog that
 * replaces R.id.content_ruta with either an order-detail fragment or a payment-history fragment
 * for that record's order id, pushing the change onto the back stack. That click path needs both
 * the FragmentManager given to the constructor and the Context saved in onCreateViewHolder. The
 * adapter is also Parcelable, writing and reading back only its list.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.listarAbonosHistorialFragment;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class creditoClienteAdapter extends RecyclerView.Adapter<creditoClienteAdapter.creditoClienteHolder> implements Parcelable {

    private List<Credito> lista;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * At most two decimals with no trailing zeros: 1234.5 renders as "1,234.5" and 10.0 as "10".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");


    public creditoClienteAdapter(List<Credito> lista, FragmentManager fragmentManager) {
        this.lista = lista;
        // Used only by the dialog's option handler to swap fragments.
        this.fragmentManager=fragmentManager;
    }

    @Override
    public creditoClienteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for later use by onBindViewHolder (colours) and dialogoOpciones (builder and list
        // adapter).
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_credito_cliente, parent, false);
        return new creditoClienteHolder(view);
    }

    @Override
    public void onBindViewHolder(creditoClienteHolder holder, int position) {
        // Holders are not reused, so each card keeps the click listener and colours set for its
        // own row.
        holder.setIsRecyclable(false);
        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtCliente.setText(lista.get(position).getClaveCliente());
        holder.txtfecha.setText(formatearFecha(lista.get(position).getFecha()));
        // txtCredito shows getTotalcredito, txtAbonos getTotal and txtAdeudo getAdeudo.
        holder.txtCredito.setText("$" + decimalFormat.format(lista.get(position).getTotalcredito()));
        holder.txtAbonos.setText("$" + decimalFormat.format(lista.get(position).getTotal()));
        holder.txtAdeudo.setText("$" + decimalFormat.format(lista.get(position).getAdeudo()));
        holder.txtEstado.setText(lista.get(position).getEstado());
        // Installs the card's click listener bound to this position.
        holder.cardDetalles(position);

        // The comparison is exact and case-sensitive; any other state gets the error colour and an
        // age band.
        if (lista.get(position).getEstado().equals("Pagado")) {
            holder.textoEstado.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
            holder.txtAdeudo.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
        } else {
            holder.textoEstado.setTextColor(context.getResources().getColor(R.color.colorErrores));
            holder.txtAdeudo.setTextColor(context.getResources().getColor(R.color.colorErrores));
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorErrores));
            // Age bands: 0 to 7 days gives pedidoNormal, 8 to 15 pedidoAtiempo, and anything else,
            // negatives included, pedidoRetasado; for example 10 days picks pedidoAtiempo.
            int dias = lista.get(position).getDias();
            if (dias >= 0 && dias <= 7) {
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));
            } else if (dias >= 8 && dias <= 15) {
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo));
            } else {
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));
            }
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * An inner class, so its methods reach the adapter's context, lista and fragmentManager
     * directly.
     */
    class creditoClienteHolder extends RecyclerView.ViewHolder {

        protected TextView txtFolio, txtCliente, txtfecha, txtCredito, txtAbonos, txtAdeudo, txtEstado;
        protected TextView textoEstado;
        private CardView cardView;
        protected LinearLayout ContenedorFolio;

        public creditoClienteHolder(View itemView) {
            super(itemView);
            txtFolio = (TextView) itemView.findViewById(R.id.txtvFolio);
            txtCliente = (TextView) itemView.findViewById(R.id.txtvClaveCliente);
            txtfecha = (TextView) itemView.findViewById(R.id.txtvFechaOrdenCompleta);
            // View ids differ from field names here: txtCredito uses txtvTipoVenta, txtAbonos
            // txtvTotalCredito and txtAdeudo txtvTotalOrdenCompleta.
            txtCredito = (TextView) itemView.findViewById(R.id.txtvTipoVenta);
            txtAbonos = (TextView) itemView.findViewById(R.id.txtvTotalCredito);
            txtAdeudo = (TextView) itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            txtEstado = (TextView) itemView.findViewById(R.id.txtvestadoArticulo);
            textoEstado = (TextView) itemView.findViewById(R.id.textTotal);
            cardView=(CardView)itemView.findViewById(R.id.carReportes);
            ContenedorFolio=(LinearLayout)itemView.findViewById(R.id.ContenedorFolio);

        }

        public CardView cardDetalles(final int position) {
            // Each click builds a new dialog for the captured position and shows it.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogoOpciones(position).show();
                }
            });
            return cardView;
        }

        /**
         * Builds the dialog without showing it; the caller shows it.
         */
        public AlertDialog dialogoOpciones(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(context.getResources().getDrawable(R.drawable.ic_creditos));
            builder.setTitle("Elija una opción");

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
            // The order of these add calls fixes the option indices used below: 0 is "Detalles", 1
            // is "Abonos".
            arrayAdapter.add("Detalles");
            arrayAdapter.add("Abonos");


            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int opc) {
                    // Index 0 passes the order id converted to a String; the other option passes
                    // it unconverted.
                    if (opc == 0) {
                        // replace removes the current fragment from R.id.content_ruta, and
                        // addToBackStack(null) lets Back return to this list.
                        fragmentManager.beginTransaction().replace(R.id.content_ruta,
                                DetallePedidoFragment.getInstance(String.valueOf(lista.get(position).getOrden_id()))).addToBackStack(null).commit();
                    } else {
                        fragmentManager.beginTransaction().replace(R.id.content_ruta,
                                listarAbonosHistorialFragment.getInstance(lista.get(position).getOrden_id())).addToBackStack(null).commit();
                    }
                }
            });

            // Html.fromHtml renders the label in red; pressing it only dismisses the dialog.
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return builder.create();
        }
    }

    // Convierte "aaaa-mm-dd hh:mm:ss" en "dd/mm/aaaa hh:mm:ss"
    public String formatearFecha(String fechaIncompleta) {
        // A space must separate date and time: without one the array has a single element and
        // reading index 1 throws ArrayIndexOutOfBoundsException.
        String fechaYHora[] = fechaIncompleta.split(" ");
        String fecha = fechaYHora[0];
        // Only the text between the first and second space is kept as the time.
        String hora = fechaYHora[1];
        String año = "", mes = "", dia = "", controlador = "";
        int verificador = 0;

        // Same cut points as the date-only form: year at index 3, month at 6, day at 9, each once
        // verificador reaches 3; a date part under ten characters leaves later fields empty.
        for (int i = 0; i < fecha.length(); i++) {
            if (fecha.charAt(i) != '-') {
                controlador += fecha.charAt(i);
            }
            if (verificador == 3 && i == 3) {
                año = controlador;
                verificador = 0;
                controlador = "";
            }
            if (verificador == 3 && i == 6) {
                mes = controlador;
                verificador = 0;
                controlador = "";
            }
            if (verificador == 3 && i == 9) {
                dia = controlador;
            }
            verificador++;
        }
        return dia + "/" + mes + "/" + año + " " + hora;
    }

    /**
     * Reads back the list; an adapter made from a Parcel has no manager or context.
     */
    protected creditoClienteAdapter(Parcel in) {
        // Reads in the same order writeToParcel wrote, which is just the list.
        lista = new ArrayList<>();
        in.readList(lista, Credito.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and to allocate typed arrays of
     * them.
     */
    public static final Creator<creditoClienteAdapter> CREATOR = new Creator<creditoClienteAdapter>() {
        @Override
        public creditoClienteAdapter createFromParcel(Parcel in) {
            return new creditoClienteAdapter(in);
        }

        @Override
        public creditoClienteAdapter[] newArray(int size) {
            return new creditoClienteAdapter[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written; each Credito must be a type Parcel.writeValue supports, such
        // as Parcelable or Serializable, or writing throws at runtime.
        dest.writeList(lista);
    }
}
