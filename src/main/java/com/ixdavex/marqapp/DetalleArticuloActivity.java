/*
 * Shows the detail screen for one article. onCreate reads a color list and a characteristics list
 * from a bundle inside the launching intent. It fills brand, price, description and image from the
 * first characteristic's article, and shows a color grid unless the product category is named
 * "Chip". The static iniciarActividad builds that intent with the same keys ("BUNDLE",
 * "LISTACOLORES", "LISTACARACTERISTICAS") and starts the screen with a shared-element transition
 * on the given view, so both sides must keep those keys in step.
 */
package com.ixdavex.marqapp;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.TransitionInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Ruta.Adapters.ColorCardArticulo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class DetalleArticuloActivity extends AppCompatActivity {
    private ImageView imagenProducto;
    private RelativeLayout layoutErrores;
    private TextView txtMarca,txtPrecio,txtDescripcion,txtColor,txtvColorArticuloDetalles;
    private RecyclerView rcvDetallesColores;
    private static final String EXTRA_POSITION = "com.ixdavex.marqapp.POSITION";
    private List<InventarioVenta> listaColores;
    private List<Caracteristica> caracteristicas=new ArrayList<>();
    private String urlImagen,urlCompleta,descripcion="",nombreImagen;
    /**
     * The pattern groups thousands and keeps at most two decimals, dropping trailing zeros; for
     * example 1234.5 formats as "1,234.5", with separators taken from the default locale.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("###,###.##");
    private ColorCardArticulo colorCardArticulo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_articulo);
        setTheme(R.style.TemaRuta);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryDarkColorRuta));
        // The views looked up below belong to this inflation, which is made after the theme and
        // status bar color are set.
        setContentView(R.layout.activity_detalle_articulo);
        imagenProducto= (ImageView) findViewById(R.id.imgImagenDetallesArticulo);
        txtMarca=(TextView) findViewById(R.id.txtvMarcaArticulo);
        txtPrecio=(TextView) findViewById(R.id.txtvPrecioArticulo);
        txtDescripcion=(TextView) findViewById(R.id.txtvDescripcionArticulo);
        txtColor=(TextView) findViewById(R.id.txtvColorArticuloDetalles);
        layoutErrores=(RelativeLayout) findViewById(R.id.layoutErrores);
        rcvDetallesColores=(RecyclerView) findViewById(R.id.rcvDetallesColores);
        txtvColorArticuloDetalles=(TextView) findViewById(R.id.txtvColorArticuloDetalles);


        // getBundleExtra returns null when the "BUNDLE" extra is absent, and the next line would
        // then throw, so every launch must go through iniciarActividad or supply the same extras.
        Bundle bundle=getIntent().getBundleExtra("BUNDLE");
        listaColores=bundle.getParcelableArrayList("LISTACOLORES");
        caracteristicas=bundle.getParcelableArrayList("LISTACARACTERISTICAS");

        // The characteristics list must not be empty, since get(0) throws on an empty list; the
        // same first element supplies brand, price and image below. The category check is an
        // exact, case-sensitive match on "Chip".
        if(!caracteristicas.get(0).getArticulo().getProducto().getCategoriaProducto().getNombre().equals("Chip")) {
            colorCardArticulo = new ColorCardArticulo(listaColores);
            rcvDetallesColores.setAdapter(colorCardArticulo);
            // The span count equals the number of colors, so all colors sit in one row. An empty
            // color list gets a grid of 1 column.
            rcvDetallesColores.setLayoutManager(new GridLayoutManager(this, Math.max(1, listaColores.size())));
        }else{
            txtvColorArticuloDetalles.setVisibility(View.GONE);
        }

        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbarDetalles);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen, so the back arrow returns to whatever activity started it.
                finish();
            }
        });
        getWindow().setEnterTransition(TransitionInflater.from(this).
                inflateTransition(R.transition.transicion_detalles_productos));

        if(caracteristicas.size()>0){
            for(int i=0;i<caracteristicas.size();i++){
                // Each characteristic adds one line "nombre descripcion"; two entries give "A x\nB
                // y\n", including a trailing newline.
                descripcion+=caracteristicas.get(i).getNombre()+" "+caracteristicas.get(i).getDescripcion()+"\n";
            }

        }

        txtMarca.setText(caracteristicas.get(0).getArticulo().getMarca()+"  "+caracteristicas.get(0).getArticulo().getModelo());
        // A price of exactly 0.0 is shown as the text "A tratar" instead of a formatted amount.
        if(caracteristicas.get(0).getArticulo().getPrecio()==0.0){
            txtPrecio.setText("Precio: A tratar");
        }else{
            txtPrecio.setText("Precio: $"+decimalFormat.format(caracteristicas.get(0).getArticulo().getPrecio()));
        }
        txtDescripcion.setText(descripcion);
        urlImagen=caracteristicas.get(0).getArticulo().getImagen().getUrl();

        // The URL is compared with the literal text "null", not with a null reference; a null
        // getUrl result would throw on equals.
        if(urlImagen.equals("null")){
            imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else{
            nombreImagen=caracteristicas.get(0).getArticulo().getImagen().getNombre();
            // Host, path and file name are joined with nothing between them, so any separators
            // must already be part of the stored values.
            urlCompleta=Constantes.HOST+urlImagen+nombreImagen;
            Glide.with(DetalleArticuloActivity.this).load(urlCompleta).into(imagenProducto);
        }

    }
    public static void iniciarActividad(Activity activity,int position, View view,List<InventarioVenta> colores,List<Caracteristica> caracteristicas){
        Intent intent=new Intent(activity,DetalleArticuloActivity.class);
        Bundle bundle=new Bundle();
        // The casts need the passed lists to be ArrayList instances; any other List implementation
        // throws ClassCastException here.
        bundle.putParcelableArrayList("LISTACOLORES",(ArrayList<? extends Parcelable>) colores);
        bundle.putParcelableArrayList("LISTACARACTERISTICAS",(ArrayList<? extends Parcelable>) caracteristicas);
        intent.putExtra(EXTRA_POSITION,position);
        intent.putExtra("BUNDLE",bundle);
        // The view's transition name pairs it with the matching view in the detail layout for the
        // shared-element animation.
        ActivityOptions options=ActivityOptions.makeSceneTransitionAnimation(activity,view,view.getTransitionName());
        activity.startActivity(intent,options.toBundle());
    }
}
