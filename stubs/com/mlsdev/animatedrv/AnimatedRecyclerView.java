/*
 * Stand-in for AnimatedRecyclerView (com.mlsdev.animatedrv), which no registry here serves.
 * Written from the app's calls (the Articulo/Catalogo fragments of Ruta and Cliente): it is an
 * android.support.v7.widget.RecyclerView that layouts declare (so it has the XML constructors),
 * and the fragments call new AnimatedRecyclerView.Builder(Context).orientation(int)
 * .layoutManagerType(int).animation(int).animationDuration(int).reverse(boolean).build(),
 * notifyDataSetChanged() and scheduleLayoutAnimation() (the latter is ViewGroup's own).
 * build() gives a view with a LinearLayoutManager of that orientation and reverse flag (type 0,
 * linear, is the only one the app asks for); the animation and its duration are kept but not
 * played, since nothing is animated here. notifyDataSetChanged() tells the adapter set on the view
 * (if any) that its data changed.
 */
package com.mlsdev.animatedrv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AnimatedRecyclerView extends RecyclerView {

    private int animacion;
    private int duracionAnimacion;

    public AnimatedRecyclerView(Context context) {
        super(context);
    }

    public AnimatedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void notifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public static class Builder {

        private final Context context;
        private int orientacion = LinearLayoutManager.VERTICAL;
        private int tipoLayoutManager;
        private int animacion;
        private int duracionAnimacion;
        private boolean invertido;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder orientation(int orientation) {
            this.orientacion = orientation;
            return this;
        }

        public Builder layoutManagerType(int type) {
            this.tipoLayoutManager = type;
            return this;
        }

        public Builder animation(int animation) {
            this.animacion = animation;
            return this;
        }

        public Builder animationDuration(int duration) {
            this.duracionAnimacion = duration;
            return this;
        }

        public Builder reverse(boolean reverse) {
            this.invertido = reverse;
            return this;
        }

        public AnimatedRecyclerView build() {
            AnimatedRecyclerView recyclerView = new AnimatedRecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, orientacion, invertido));
            recyclerView.animacion = animacion;
            recyclerView.duracionAnimacion = duracionAnimacion;
            return recyclerView;
        }
    }
}
