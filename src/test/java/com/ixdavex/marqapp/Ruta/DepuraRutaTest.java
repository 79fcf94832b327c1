package com.ixdavex.marqapp.Ruta;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.R;

import org.junit.Test;

public class DepuraRutaTest extends RutaPruebaB {
    @Test
    public void depura() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navCreditos);
        for (int k = 0; k < 5; k++) {
            cuadro();
            for (Fragment f : contenedor.getChildFragmentManager().getFragments()) {
                RecyclerView rv = f.getView().findViewById(R.id.rcvPedidosAdministracion);
                View err = f.getView().findViewById(R.id.layoutErrores);
                System.out.println("DEPURA " + f.getArguments().getString("OPCION") + " adapter=" + rv.getAdapter()
                        + " n=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " err=" + err.getVisibility()
                        + " cod=" + texto(f.getView(), R.id.txtvCodigoError));
            }
            try { Thread.sleep(300); } catch (InterruptedException e) { }
        }
    }
}
