/*
 * Detail screen for a route article, showing brand, model, price, a description built from the
 * article's characteristics, its image and a spinner of colours for the user. The characteristics
 * are not passed in the Intent: the OPCION extra picks which adapter's static caracteristicas list
 * to read, so the launching adapter must have filled that list first. Colours load asynchronously
 * through ArticuloDAO by user and product id. iniciarActividad starts the screen with a
 * shared-element transition from the tapped view.
 */
package com.ixdavex.marqapp.Ruta;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Administracion.Adapters.ArticuloInventarioGeneralAdapter;
import com.ixdavex.marqapp.Cliente.Adapters.ArticuloConsignacionAdapter;
import com.ixdavex.marqapp.Cliente.Adapters.ArticuloSinRegistarAdapter;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BroadcastNotificacion;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloGeneralAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.CatalogoPedidosRutaAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.ColorGeneralAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class DetallesArticuloActivity extends AppCompatActivity {

    /**
     * Key under which iniciarActividad stores the tapped position.
     */
    private static final String EXTRA_POSITION = "com.ixdavex.marqapp.POSITION";

    private ImageView imagenProducto;
    private TextView txtMarca, txtPrecio, txtDescripcion, txtColor;
    private RelativeLayout layoutErrores;
    private String urlImagen, nombreImagen, urlCompleta, opcion ;
    private ColorGeneralAdapter colorAdapter;
    private Spinner spinnerColores;
    private int usuarioID;
    private List<Caracteristica> caracteristicas = new ArrayList<>();
    private ArticuloDAO articuloDAO =  ArticuloDAO.getInstance();
    private String descripcion = "";
    DecimalFormat decimalFormat = new DecimalFormat("###,###.##");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles_articulo);
        setTheme(R.style.TemaRuta);
        setContentView(R.layout.activity_detalles_articulo);

        Window window = this.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.primaryDarkColorRuta));

        // The default is the field's current value, 0, so a missing USUARIOID extra queries
        // colours for user 0.
        usuarioID =  getIntent().getIntExtra("USUARIOID",usuarioID);
        opcion =  getIntent().getStringExtra("OPCION");

        // This must run before the size check below, since it fills caracteristicas; a missing
        // OPCION extra makes the string switch throw NullPointerException.
        obtenerListaCaracteristicas(opcion);

        imagenProducto = (ImageView)findViewById(R.id.imgImagenDetallesArticulo);
        txtMarca = (TextView)findViewById(R.id.txtvMarcaArticulo);
        txtPrecio = (TextView)findViewById(R.id.txtvPrecioArticulo);
        txtDescripcion = (TextView)findViewById(R.id.txtvDescripcionArticulo);
        txtColor = (TextView)findViewById(R.id.txtvColorArticuloDetalles);
        layoutErrores = (RelativeLayout)findViewById(R.id.layoutErrores);
        spinnerColores = (Spinner)findViewById(R.id.spinnerColores);


        // An empty list leaves the text, price and image views as the layout defines them and
        // sends no colour request.
        if(caracteristicas.size() > 0){
            //for para obtener caracteristicas de articulo
            for(int i=0; i < caracteristicas.size(); i++){
                // Each characteristic adds a line "name description", so two characteristics give
                // two lines, each ending in a newline.
                descripcion = descripcion + caracteristicas.get(i).getNombre()+" "+caracteristicas.get(i).getDescripcion()+'\n';
            }

            // The product id comes from the first characteristic's article, and all header data
            // below uses the same entry, so the list is expected to describe a single article.
            articuloDAO.coloresPorUsuario(DetallesArticuloActivity.this, usuarioID, caracteristicas.get(0).getArticulo().getProducto().getId(), new DAO.OnResultadoListaConsulta<Color>() {
                @Override
                public void consultaSuccess(List<Color> colores) {
                    // A null result or a failure leaves the spinner without an adapter, so no
                    // colours are shown.
                    if (colores != null) {
                        colorAdapter = new ColorGeneralAdapter(colores, DetallesArticuloActivity.this);
                        spinnerColores.setAdapter(colorAdapter);
                    }
                }

                @Override
                public void consultaFailed(String message, int code) {

                }
            });

            txtMarca.setText(caracteristicas.get(0).getArticulo().getMarca()+"  "+caracteristicas.get(0).getArticulo().getModelo());
            txtPrecio.setText("Precio: $"+decimalFormat.format(caracteristicas.get(0).getArticulo().getPrecio()));
            txtDescripcion.setText(descripcion);

            urlImagen = caracteristicas.get(0).getArticulo().getImagen().getUrl();
            // The literal text "null" marks a missing image and selects the default drawable;
            // otherwise the address is HOST followed by path and file name.
            if(urlImagen.equals("null")){
                imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
            }
            else{
                nombreImagen = caracteristicas.get(0).getArticulo().getImagen().getNombre();
                urlCompleta = Constantes.HOST+urlImagen+nombreImagen;
                Glide.with(this).load(urlCompleta).into(imagenProducto);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarDetalles);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The enter transition is set after the views are in place, so the shared image animates
        // into imgImagenDetallesArticulo.
        getWindow().setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.transicion_detalles_productos));
    }

    /**
     * Launches the detail screen with the position, user id, article and option as extras. The
     * shared element uses view's own transition name, which must match the one on the
     * destination's image for the animation to pair them.
     */
    public static void iniciarActividad(Activity launchingActivity, int position, View view, int usuarioID, Articulo articulo, String opcion){
        Intent intent = new Intent(launchingActivity, DetallesArticuloActivity.class);
        intent.putExtra(EXTRA_POSITION,position);
        intent.putExtra("USUARIOID", usuarioID);
        intent.putExtra("ARTICULO", articulo);
        intent.putExtra("OPCION", opcion);

        ActivityOptions optionsCompat;
        optionsCompat = ActivityOptions.makeSceneTransitionAnimation(launchingActivity, view, view.getTransitionName());
        launchingActivity.startActivity(intent, optionsCompat.toBundle());
    }

    /**
     * Maps the option text to a number and then to the static caracteristicas list of the adapter
     * that opened this screen. Unknown text falls to -1 and the default branch, which reads the
     * Ruta ArticuloAdapter list.
     */
    public void obtenerListaCaracteristicas(String opcion){
        int numero;
        switch (opcion) {
            case "General":  numero = 0;
                break;

            case "Cliente":  numero = 1;
                break;

            case "ClienteSinRegistrar":  numero = 2;
                break;

            case "Consignacion":  numero = 3;
                break;

            case "RutaConsignacion":  numero = 4;
                break;

            case "InventarioAlmacen":  numero = 5;
                break;

            case "Ruta":  numero = 6;
                break;
            default:   numero = -1;
        }

        switch (numero) {
            case 0:   caracteristicas = ArticuloInventarioGeneralAdapter.caracteristicas;
                break;

            case 1:  caracteristicas = com.ixdavex.marqapp.Cliente.Adapters.ArticuloAdapter.caracteristicas;
                break;

            case 2:  caracteristicas = ArticuloSinRegistarAdapter.caracteristicas;
                break;

            case 3:  caracteristicas = ArticuloConsignacionAdapter.caracteristicas;
                break;

            case 4:  caracteristicas = com.ixdavex.marqapp.Consignacion.Adapters.ArticuloAdapter.caracteristicas;
                break;

            // "InventarioAlmacen" reads the list that ArticuloGeneralAdapter sets just before a
            // card opens a detail screen.
            case 5:  caracteristicas = ArticuloGeneralAdapter.caracteristicas;
                break;

            case 6:  caracteristicas = CatalogoPedidosRutaAdapter.caracteristicas;
                break;
            default:
                caracteristicas = ArticuloAdapter.caracteristicas;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each call registers a new BroadcastNotificacion for outgoing-call broadcasts with this
     * activity as the registering context.
     */
    private void inicarBrodcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);

        BroadcastNotificacion br = new BroadcastNotificacion();
        registerReceiver(br, filter);

    }
}
