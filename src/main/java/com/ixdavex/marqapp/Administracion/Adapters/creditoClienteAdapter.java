/*
 * Lists one client's credits as cards, each showing folio, client key, a reformatted date, the
 * getTotalcredito, getTotal and getAdeudo amounts, and the state. A "Pagado" state is coloured
 * dark green; any other state gets the error colour, and the folio strip is tinted by the number
 * of days. Tapping a card opens a two-option dialog whose choice replaces the
 * content_administracion container with either order details or the payment history for that
 * credit's order and adds the change to the back stack. The Parcelable methods read and write
 * nothing.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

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
import java.util.List;

public class creditoClienteAdapter extends RecyclerView.Adapter<creditoClienteAdapter.creditoClienteHolder>
implements Parcelable {
    private List<Credito> lista;
    private Context context;
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private FragmentManager fragmentManager;


    /**
     * Reads nothing because writeToParcel writes nothing, so an instance built here has no list
     * and no FragmentManager.
     */
    protected creditoClienteAdapter(Parcel in) {
    }

    /**
     * The dialog later uses this FragmentManager to swap fragments, so it must belong to the host
     * whose layout holds content_administracion.
     */
    public creditoClienteAdapter(List<Credito> lista, FragmentManager fragmentManager) {
        this.lista = lista;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public creditoClienteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for colour lookups, the AlertDialog builder and the ArrayAdapter, all of which run
        // after this.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_credito_cliente, parent, false);
        return new creditoClienteHolder(view);
    }

    @Override
    public void onBindViewHolder(creditoClienteHolder holder, int position) {
        // Holders are never reused, so colours and the click listener set for one credit cannot
        // leak onto another row. In the paid branch the folio strip background is never set and
        // keeps its layout default. The cost is that every row inflates a new card.
        holder.setIsRecyclable(false);
        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtCliente.setText(lista.get(position).getClaveCliente());

        String formatoFecha = formatearFecha(lista.get(position).getFecha());
        holder.txtfecha.setText(formatoFecha);

        holder.txtCredito.setText("$" + decimalFormat.format(lista.get(position).getTotalcredito()));
        holder.txtAbonos.setText("$" + decimalFormat.format(lista.get(position).getTotal()));
        holder.txtAdeudo.setText("$" + decimalFormat.format(lista.get(position).getAdeudo()));
        holder.txtEstado.setText(lista.get(position).getEstado());
        holder.cardDetalles(position);

        // Exact, case-sensitive match on "Pagado"; any other text takes the unpaid branch.
        // getEstado() must not return null here.
        if(lista.get(position).getEstado().equals("Pagado"))
        {
            holder.textoEstado.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
            holder.txtAdeudo.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
        }else{
            holder.textoEstado.setTextColor(context.getResources().getColor(R.color.colorErrores));
            holder.txtAdeudo.setTextColor(context.getResources().getColor(R.color.colorErrores));
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorErrores));

            int dias = lista.get(position).getDias();
            // Days 0 to 7 use pedidoNormal, 8 to 15 use pedidoAtiempo, and anything else,
            // including negative values, uses pedidoRetasado; for example, 10 days gives
            // pedidoAtiempo.
            if (dias >= 0 && dias <= 7) {
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));
            } else if (dias >= 8 && dias <= 15) {
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo));
            } else {
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));
            }
        }
    }//fin onbindholder

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Turns "yyyy-MM-dd time" into "dd/MM/yyyy time". The input needs a space, or cadena[1] throws
     * ArrayIndexOutOfBoundsException, and only the first word after that space is kept as the
     * time.
     */
    public String formatearFecha(String fecha) {
        String cadena[] = fecha.split(" ");
        String fechaSola = cadena[0];
        String hora = cadena[1];
        String dia = "", mes = "", anio = "";
        String subRango = "";
        int tope = 0;

        // tope counts characters since the last reset, hyphens included, so the checks fire only
        // at indexes 3, 6 and 9. With the year at 0 to 3, hyphens at 4 and 7, the month at 5 to 6
        // and the day at 8 to 9, the year is cut at i=3, the month at i=6 and the day at i=9. Any
        // other layout can leave parts empty or mixed.
        for (int i = 0; i < fechaSola.length(); i++) {

            if (fechaSola.charAt(i) != '-') {
                subRango += fechaSola.charAt(i);
            }//fin if

            if (tope == 3 && i == 3) {
                anio = subRango;
                tope = 0;
                subRango = "";
            }//fin if

            if (tope == 3 && i == 6) {
                mes = subRango;
                tope = 0;
                subRango = "";
            }//fin if

            if (tope == 3 && i == 9) {
                dia = subRango;
            }//fin if

            tope++;

        }//fin for

        return dia + "/" + mes + "/" + anio + " " + hora;
    }//fin formatearFecha

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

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

    class creditoClienteHolder extends RecyclerView.ViewHolder {
        protected TextView txtFolio,txtCliente,txtCredito,txtfecha,txtAbonos,txtAdeudo,txtEstado,textoEstado;
        private CardView cardView;
        protected LinearLayout ContenedorFolio;

        public creditoClienteHolder(View itemView) {
            super(itemView);
            txtFolio = itemView.findViewById(R.id.txtvFolio);
            txtCliente = itemView.findViewById(R.id.txtvClaveCliente);
            txtfecha = itemView.findViewById(R.id.txtvFechaOrdenCompleta);
            txtCredito = itemView.findViewById(R.id.txtvTipoVenta);
            txtAbonos = itemView.findViewById(R.id.txtvTotalCredito);
            txtAdeudo = itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            txtEstado = itemView.findViewById(R.id.txtvestadoArticulo);
            textoEstado = itemView.findViewById(R.id.textTotal);
            cardView = itemView.findViewById(R.id.carReportes);
            ContenedorFolio = itemView.findViewById(R.id.ContenedorFolio);
        }

        /**
         * Registers the listener on every bind and captures this position; because holders are not
         * recycled, the position stays paired with its card.
         */
        public CardView cardDetalles(final int position) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogoOpciones(position).show();
                }
            });

            return cardView;
        }//fin clase cardDetalles

        /**
         * Builds the dialog without showing it, with two entries in a fixed order; the indexes
         * tested in the click handler depend on that order.
         */
        public AlertDialog dialogoOpciones(final int position) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(context.getResources().getDrawable(R.drawable.ic_creditos));
            builder.setTitle("Elija una opción");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
            arrayAdapter.add("Detalles");
            arrayAdapter.add("Abonos");

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Index 0 is "Detalles", which passes the order id as a String; any other
                    // index, here only "Abonos", passes it unconverted.
                    if (which == 0) {
                        fragmentManager.beginTransaction().replace(R.id.content_administracion, DetallePedidoFragment.getInstance(String.valueOf(lista.get(position).getOrden_id()))).addToBackStack(null).commit();
                    } else {
                        fragmentManager.beginTransaction().replace(R.id.content_administracion, listarAbonosHistorialFragment.getInstance(lista.get(position).getOrden_id())).addToBackStack(null).commit();
                    }
                }//fin onclick dialog
            });
            // The label is HTML so that the negative button text is drawn in red; Html.fromHtml
            // turns the font tag into a styled span.
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return builder.create();
        }//fin clase dialogoOpciones
    }//fin clase creditoClienteHolder
}//fin creditoClienteAdapter
