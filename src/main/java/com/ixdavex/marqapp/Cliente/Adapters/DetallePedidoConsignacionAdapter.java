package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

/**
 * Adaptador para mostrar la infomacion de los articulos del pedido de consignacion
 */
public class DetallePedidoConsignacionAdapter extends RecyclerView.Adapter<DetallePedidoConsignacionAdapter.DetallePedido>{
    /**
     * Lines of a consignment order; cantidadActual is never assigned here, so it stays 0 unless
     * set elsewhere.
     */
    private List<detalleReporte> lista;
    private Context context;
    private boolean reporte;
    private int cantidadActual,cantidadDisponible;
    static int auxiliarCantidad;
    private String urlCompleta,url,nombreImagen, opcion;
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    public List<detalleReporte> listaEliminados = new ArrayList<>();
    public List<detalleReporte> listaAgregados = new ArrayList<>();
    private OnTotalListener listener;

    /**
     * The fragment must implement OnTotalListener; if it does not, the cast error is only logged
     * and listener stays null.
     */
    public DetallePedidoConsignacionAdapter(List<detalleReporte> lista,Fragment fragment,boolean reporte){
        this.lista=lista;
        this.reporte = reporte;
        try {
            //Se obtiene el listener desde el fragmento
            listener=(OnTotalListener) fragment;
        }catch (ClassCastException e){
            e.printStackTrace();
        }


    }

    @Override
    public DetallePedido onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_card_terminar_pedido_consignacion,viewGroup,false);
        return new DetallePedido(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DetallePedido pedido, final int i) {
        pedido.setIsRecyclable(false);
        // Lines with a quantity of 0 or less bind nothing and keep the empty layout.
        if (lista.get(i).getCantidad()>0){
            //Mostramos algunos datos
            pedido.txtMarca.setText(lista.get(i).getMarca());
            pedido.txtxModelo.setText(lista.get(i).getModelo());
            pedido.txtPrecioUnitario.setText("$ "+ decimalFormat.format(lista.get(i).getPrecio()));
            pedido.textCantidad.setText(String.valueOf(lista.get(i).getCantidad()));
            pedido.txtTotal.setText("$ " + decimalFormat.format(lista.get(i).getTotal()));
            pedido.txtFecha.setText(formatearFecha(lista.get(i).getFecha()));
            pedido.txtCantidad.setVisibility(View.GONE);
            //Se verifica si el checkBox esta activo o no
            pedido.checkBox.setOnCheckedChangeListener(null);
            pedido.checkBox.setChecked(lista.get(i).isActivo());
            // A static field, so its value is shared by every instance of this adapter and is
            // overwritten on each bind.
            auxiliarCantidad = lista.get(i).getCantidad();

            //Cambiamos el color del circulo
            if (lista.get(i).getColor().getNombre().equals("Blanco")){
                pedido.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            }else {
                pedido.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
                pedido.imagenColor.setColorFilter(Color.parseColor( lista.get(i).getColor().getCodigo()));
            }

            //Se obtiene la foto del articulo
            url = lista.get(i).getImagen().getUrl();

                // The server sends a missing image as the literal text "null", not as a Java null.
                if (url.equals("null")) {
                    pedido.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
                } else {
                    nombreImagen = lista.get(i).getImagen().getNombre();
                    // The full URL is host plus folder plus file name, so url must already end
                    // with a separator.
                    urlCompleta = Constantes.HOST + url + nombreImagen;
                    Glide.with(context).load(urlCompleta).into(pedido.imagenDetalle);
                }


            //Se verifica la opcion desde donde se muestra el reporte para ocultar los botones y el checkbox
            if ("Cliente".equals(opcion)||"Admin".equals(opcion)){
                pedido.textoEntrega.setVisibility(View.GONE);
                pedido.checkBox.setVisibility(View.INVISIBLE);
                pedido.btnDisminuir.setVisibility(View.GONE);
                pedido.btnAumentar.setVisibility(View.GONE);
                pedido.btnEliminar.setVisibility(View.INVISIBLE);

                //Se muestra el estado del articulo en espera
                if (lista.get(i).getEstadoArticulo().equals("Espera")){
                    pedido.textEstado.setVisibility(View.VISIBLE);
                    pedido.txtEstado.setVisibility(View.VISIBLE);
                    pedido.txtEstado.setText(lista.get(i).getEstadoArticulo());
                    pedido.txtEstado.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));
                }else {//En cualquier otro estado no se muestra nada
                    pedido.textEstado.setVisibility(View.GONE);
                    pedido.txtEstado.setVisibility(View.GONE);
                }
            }

            //mostramos u ocultamos el boton de aumentar cantidad solo si la cantidad del producto coincide con la cantidad actual
            if (auxiliarCantidad == cantidadActual){
                pedido.btnAumentar.setVisibility(View.VISIBLE);
            }else {
                pedido.btnAumentar.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    //metodo para calcular el total del reporte de articulos
    public double calcularTotal(){
        double suma =0;
        for (int i =0; i<lista.size();i++){
            suma += lista.get(i).getCantidad()* lista.get(i).getPrecio();
        }
        return suma;
    }



    public class DetallePedido extends  RecyclerView.ViewHolder{
        protected ImageView imagenDetalle,imagenColor;
        protected TextView txtMarca,txtxModelo,txtCantidad,txtPrecioUnitario,txtTotal,
                txtFecha,textoEntrega,textoCantidad,textEstado,txtEstado,textCantidad;
        protected Button btnAumentar,btnDisminuir,btnEliminar;
        private CheckBox checkBox;
        public DetallePedido(@NonNull View itemView) {
            super(itemView);
            //Se obtienen los datos del XML hacia el JAVA
            imagenDetalle = itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtMarca = itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtFecha = itemView.findViewById(R.id.textvFechaConsignacion);
            btnAumentar = itemView.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = itemView.findViewById(R.id.btnDisminuirCantidad);
            btnEliminar = itemView.findViewById(R.id.btnEliminarProducto);
            checkBox = itemView.findViewById(R.id.checkboxProducto);
            textoEntrega = itemView.findViewById(R.id.textoEntregar);
            textoCantidad = itemView.findViewById(R.id.textCantidad);
            textEstado = itemView.findViewById(R.id.textEstadoArticulo);
            txtEstado =itemView.findViewById(R.id.txtEstadoArticulos);
            // textoCantidad and textCantidad both refer to the same view id.
            textCantidad = itemView.findViewById(R.id.textCantidad);

        }
    }


    //Metodo para darle formato a la fecha
    public String formatearFecha(String fecha){
        //Se separa la fecha de la hora en este caso solo se necesita la fecha
        String [] arreglo = fecha.split(" ");
        //se coloca nuestra fecha sin hora y separada por el guion, dentro de la variable fecha
        fecha = arreglo[0];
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
        //hacemos la union entre dia mes y año para pintarlo en la app al vendedor en formato entendible
        fecha = dia+"/"+mes+"/"+año;
        return fecha;
    }

}
