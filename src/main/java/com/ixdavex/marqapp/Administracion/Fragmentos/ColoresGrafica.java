/*
 * Defines a fixed palette of eleven opaque colors built with Color.rgb, as a static int array that
 * only code in this package can reach, by index.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.graphics.Color;

class ColoresGrafica
{
    public static final int[] COLORES_GRAFICAS = new int[]
            {
                    Color.rgb(0,160,0),Color.rgb(156,156,156),Color.rgb(141,198,63),
                    Color.rgb(0,168,224),Color.rgb(255,198,0),Color.rgb(255,92,141),
                    Color.rgb(0,92,178),Color.rgb(142,0,0),Color.rgb(0,122,193), Color.rgb(190,114,58), Color.rgb(150,100,79)
            };
}
