/*
 * Lists log files by name in cards and lets the user toggle the selection of each one. Entries of
 * listaArchivos and the archivos array are matched by index, so both must be in the same order and
 * archivos must be at least as long as the list. Switching a card on sets its activo flag and
 * records its name and File in the public fields nombreArchivo and fileSeleccionado.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.ArchivoLog;
import com.ixdavex.marqapp.R;

import java.io.File;
import java.util.List;

public class listaArchivosAdapter extends RecyclerView.Adapter<listaArchivosAdapter.listaArchivosHolder> {
    private List<ArchivoLog> listaArchivos;
    private Context context;
    private File[] archivos;
    /**
     * Name and File of the entry switched on most recently. Switching a card off does not clear
     * them, and they stay null until the first entry is switched on.
     */
    public String nombreArchivo;
    public File fileSeleccionado;
    public listaArchivosAdapter(List<ArchivoLog> listaArchivos, File[] archivos){
        this.listaArchivos=listaArchivos;
        this.archivos=archivos;
    }
    @NonNull
    @Override
    public listaArchivosHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context=viewGroup.getContext();
        LayoutInflater inflater=LayoutInflater.from(context);
        View vista=inflater.inflate(R.layout.item_card_seleccionar_archivo,viewGroup,false);
        return new listaArchivosAdapter.listaArchivosHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull listaArchivosHolder holder, final int i) {
        holder.txtTextoSpinner.setText(listaArchivos.get(i).getArchivo());
        holder.seleccionarArchivo(i);
    }

    @Override
    public int getItemCount() {
        return listaArchivos.size();
    }
    public class listaArchivosHolder extends RecyclerView.ViewHolder{
        protected TextView txtTextoSpinner;
        protected CardView cardView;
        protected ImageView imageView;
        public listaArchivosHolder(@NonNull View itemView) {
            super(itemView);
            txtTextoSpinner=itemView.findViewById(R.id.txtTextoSpinner);
            cardView=itemView.findViewById(R.id.contenedorArchivos);
            imageView=itemView.findViewById(R.id.imgArchivo);
            // The icon is the same for every row, so it is set once when the holder is created
            // rather than on each bind.
            imageView.setImageResource(R.drawable.ic_archivo_log);
        }

        /**
         * Toggles the entry's activo flag and background. The color is also set on each bind
         * from the entry's activo flag.
         */
        public CardView seleccionarArchivo(final int i){
            // The flag, not the view, holds the selection, so a reused holder would otherwise keep
            // the background of the row it showed before.
            cardView.setBackgroundColor(context.getResources().getColor(listaArchivos.get(i).isActivo() ? R.color.colorGrisTraslucido : R.color.colorBlanco));
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other entries are not reset, so several can be active at once while the
                    // public fields name only the last one switched on.
                    if(listaArchivos.get(i).isActivo()){
                        listaArchivos.get(i).setActivo(false);
                        cardView.setBackgroundColor(context.getResources().getColor(R.color.colorBlanco));
                    }else {
                        listaArchivos.get(i).setActivo(true);
                        cardView.setBackgroundColor(context.getResources().getColor(R.color.colorGrisTraslucido));
                        nombreArchivo=listaArchivos.get(i).getArchivo();
                        fileSeleccionado=archivos[i];
                    }
                }
            });
            return cardView;
        }
    }
}
