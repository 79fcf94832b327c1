package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.LineasCaducadas;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador para el reporte de lineas vencidas
 */
public class ReporteLineasAdapter extends RecyclerView.Adapter<ReporteLineasAdapter.ReporteLineasHolder>{
    /**
     * Shows expired credit lines; setFilter swaps the list for searches.
     */
    private Context context;
    private List<LineasCaducadas> lista;
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public ReporteLineasAdapter(List<LineasCaducadas> lista) {
        this.lista = lista;
    }

    @NonNull
    @Override
    public ReporteLineasHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_card_lineas,viewGroup,false);
        return new ReporteLineasHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ReporteLineasHolder reporteLineasHolder, int i) {
        //Mostramos la informacion
        reporteLineasHolder.txtFolio.setText(lista.get(i).getFolio());
        reporteLineasHolder.txtNumero.setText(lista.get(i).getNumero());
        reporteLineasHolder.txtMonto.setText("$"+ decimalFormat.format(lista.get(i).getMonto()));
        reporteLineasHolder.txtClave.setText(lista.get(i).getClaveCliente());
        reporteLineasHolder.txtFecha.setText(formatearFecha(lista.get(i).getFechaRegistro()));
        reporteLineasHolder.txtDias.setText(lista.get(i).getDias()+" dias");
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ReporteLineasHolder extends RecyclerView.ViewHolder{
        protected TextView txtFolio,txtNumero,txtMonto,txtClave,txtFecha,txtDias;
        public ReporteLineasHolder(@NonNull View itemView) {
            super(itemView);
            //Se obtienen los datos desde el XML DE LINEAS CADUCADAS
            txtFolio = itemView.findViewById(R.id.txtFolio);
            txtNumero = itemView.findViewById(R.id.txtvNumero);
            txtMonto = itemView.findViewById(R.id.txtvMonto);
            txtClave = itemView.findViewById(R.id.txtvCliente);
            txtFecha = itemView.findViewById(R.id.txtvFecha);
            txtDias = itemView.findViewById(R.id.txtvDias);

        }
    }

    //Metodo para darle formato a la fecha
    public String formatearFecha(String fecha){
        //Se separa la fecha de la hora
        String [] arreglo = fecha.split(" ");
        //se coloca primero la fecha en el arreglo de la posicion 0 y la hora en la posicion 1
        fecha = arreglo[0];
        // The input has to contain a space and a time part, or arreglo[1] throws
        // ArrayIndexOutOfBoundsException.
        String hora = arreglo[1];
        //Variables para almacenar dia,mes y año internamente
        String dia="",mes="",año="";
        //Variable auxiliar para almacenar cada caracter de la fecha sea dia mes o año y luego concatenarla a su variable respectiva arriba
        String auxiliar ="";
        //un contador para poder controlar que valor se va a guardar en su variab arriba mencionada
        int contador =0;
        // con el for recorremos toda la fecha (original nos llego como año mes dia) 2019-10-15 y se cambio por  15/10/2019
        for (int j =0; j<fecha.length();j++){
            if (fecha.charAt(j)!='-'){ //se extrae cada cararcter, hasta encontrarnos con el guion cuando se terminden almacenar 4 caracteres la fecha procede a guardarse en el año
                //mes, y dia, dependiendo el contador y su posicion j
                auxiliar = auxiliar + fecha.charAt(j);//auxiliar va guardando cada caracter de la fecha
            }
            //verificamos si el auxiliar guardo el año completo y j esta en su tercera posicicon y no es ningun guion
            if (contador ==3 && j==3){
                año = auxiliar;// copiamos el valor leido por el auxiliar a nuestra variable año
                contador =0;//reiniciamos el contador
                auxiliar ="";//limpiamos el contenido del auxiliar
            }
            //verificamos que se han guardado los 2 digitos del mes, el contador este en 3 y j en su 6 posicion
            if (contador ==3 && j==6){
                mes = auxiliar;//copiamos el auxiliar al mes
                contador =0;//reiniciamos el contador
                auxiliar ="";//limpiamos el contenido del auxiliar
            }
            //verificamos que se hayan dos digitos en dia, el contador este en 3 y j en la posicion 9
            if (contador ==3 && j==9){
                dia = auxiliar;//copiamos todo lo que contiene el auxiliar al dia
            }
            contador ++;//incrementamos el contador para devolver desde 0-3 cada vez que se guarde un valor de fecha
        }
        fecha = dia+"/"+mes+"/"+año+" "+hora;
        return fecha;
    }

    //Se crea un metodo para filtrar la lista en el buscador
    public void setFilter(List<LineasCaducadas>listaFiltrada){
        // A fresh list is created so filtering never changes the caller's full list.
        this.lista = new ArrayList<>();
        lista.addAll(listaFiltrada);
        notifyDataSetChanged();
    }

}
