/*
 * Shows a list of articles as cards and runs the dialogs that register a guarantee for the tapped
 * article. Tapping a card opens dialogoOpciones. Option 0 checks stock on the server
 * (verificarCantidad) before opening the guarantee form (datosGarantia). Option 1 asks for a
 * quantity (dialogoCantidad) and replaces the screen with a selection fragment. Any other option
 * opens the form directly. The form resolves the client key through consultarCliente and then
 * calls registrarGarantia, all through asynchronous DAO callbacks that share the fields opcion,
 * tipo, conceptoID, inventarioVentaID and context.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.GarantiaDAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorSeleccionarGarantiaFragment;

import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

import org.json.JSONException;
import org.json.JSONObject;

public class InventarioGarantiaAdapter extends RecyclerView.Adapter<InventarioGarantiaAdapter.inventarioGarantiaHolder> implements Parcelable {

    /**
     * Articles shown in the cards; setFilter replaces the list object rather than editing it.
     */
    private List<Articulo> lista;
    /**
     * Taken from the RecyclerView parent in onCreateViewHolder. Every dialog, toast and DAO call
     * uses it, so none of them work before the first holder is created.
     */
    private Context context;
    /**
     * url, nombreImagen and urlCompleta are scratch values overwritten on every bind; they only
     * carry the image address of the row being bound.
     */
    private String url;
    private String nombreImagen;
    private String urlCompleta;
    /**
     * Zero-padded client key and the JSON request body built from it in consultarCliente.
     */
    private String claveClienteConsulta;
    private String datos;
    private int contador = 0;

    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private GarantiaDAO garantiaDAO = GarantiaDAO.getInstance();
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();

    private SpinnerAdapter spinnerAdapter;
    private ColorAdapter colorAdapter;
    private PersonalVenta personalVenta;

    /**
     * Choice from dialogoOpciones; datosGarantia reads it later to decide whether to show the
     * color spinner.
     */
    private int opcion;
    /**
     * Guarantee type sent to the server: 2 after the stock check, 1 for the direct path.
     * consultarCliente uses it to decide whether inventarioVentaID is sent or replaced by 0.
     */
    private int tipo;
    /**
     * Set by the spinner listeners in datosGarantia. Each keeps the last selected id, including
     * one from an earlier dialog, until a new selection event fires.
     */
    private int conceptoID;
    private int inventarioVentaID;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * Latest dialog built by datosGarantia, kept so registrarGarantia can dismiss it after a
     * successful save.
     */
    private AlertDialog alertDatosGarantia;
    private int cantidadGarantia;
    private FragmentManager fragmentManager;

    /**
     * context is not set here; it is filled in when the first view holder is created.
     */
    public InventarioGarantiaAdapter(List<Articulo> lista, PersonalVenta personalVenta, FragmentManager fragmentManager) {
        this.lista = lista;
        this.personalVenta = personalVenta;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public inventarioGarantiaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stored in the field so the click handlers and dialogs built later can reach a Context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_garantia, parent, false);
        inventarioGarantiaHolder holder = new inventarioGarantiaHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull inventarioGarantiaHolder holder, final int position) {

        // Holders are never reused for other positions, so each row keeps the click listener and
        // image bound for its own position.
        holder.setIsRecyclable(false);

        // Phones and chips show brand and model and hide the type line. Any other category shows
        // its category name in the model slot and the model in the type slot. For a category named
        // "Funda", for example, the model view reads "Funda".
        if (lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Telefono") || lista.get(position).getProducto().getCategoriaProducto().getNombre().equals("Chip")) {

            holder.txtmarca.setText(lista.get(position).getMarca());
            holder.txtmodelo.setText(lista.get(position).getModelo());
            holder.txtTipoArticulo.setVisibility(View.INVISIBLE);

        } else {

            holder.txtmodelo.setText(lista.get(position).getProducto().getCategoriaProducto().getNombre());
            holder.txtmarca.setText(lista.get(position).getMarca());
            holder.txtTipoArticulo.setText(lista.get(position).getModelo());

        }

        // Re-attaches the card click listener so it captures this bind's position.
        holder.agregarGarantia(position);

        url = lista.get(position).getImagen().getUrl();

        // The server sends the literal text "null" when an article has no image, and the default
        // cart icon is shown instead.
        if (url.equals("null")) {
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {

            nombreImagen = lista.get(position).getImagen().getNombre();
            // The host constant is prefixed to the relative path and file name. For example, a
            // path of "img/" and a name of "a.png" load from HOST + "img/a.png".
            urlCompleta = Constantes.HOST + url + nombreImagen;

            Glide.with(context)
                    .load(urlCompleta)
                    .into(holder.imagenProducto);

        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Holds the card's views. Its only behavior is wiring the card click to the options dialog.
     */
    public class inventarioGarantiaHolder extends RecyclerView.ViewHolder {

        protected ImageView imagenProducto;
        protected TextView txtmodelo;
        protected TextView txtmarca;
        protected TextView txtTipoArticulo;
        protected CardView cardGarantia;

        public inventarioGarantiaHolder(View itemView) {

            super(itemView);

            imagenProducto = (ImageView) itemView.findViewById(R.id.imgArticuloGarantia);
            txtmarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloGarantia);
            txtmodelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloGarantia);
            txtTipoArticulo = (TextView) itemView.findViewById(R.id.txtvTipoArticuloGarantia);
            cardGarantia = itemView.findViewById(R.id.cardGarantia);
        }

        /**
         * Replaces any earlier click listener on the card, so only the latest bound position is
         * used.
         */
        public CardView agregarGarantia(final int position) {

            cardGarantia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogoOpciones(position).show();
                }
            });

            return cardGarantia;
        }
    }

    /**
     * Builds the first dialog of the flow. It can't be cancelled by tapping outside, so the user
     * must pick OK or Cancelar.
     */
    public AlertDialog dialogoOpciones(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_meu_ruta_garantia);
        builder.setCancelable(false);
        builder.setTitle("¿Se va a dejar artículo de cambio?");
        opcion = 0;
        // Item 0 is pre-checked, and the listener overwrites opcion each time the user picks
        // another row.
        builder.setSingleChoiceItems(R.array.opcionesGarantias, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                opcion = which;
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // opcion is set by the single-choice list. It is reset to 0 when the dialog is
                // built, matching the item checked when the list opens. Option 0
                // checks stock first, option 1 asks for a quantity and opens the selection screen,
                // and any other option goes straight to the guarantee form with tipo 1.
                if (opcion == 0) {
                    tipo = 2;
                    verificarCantidad(position);
                } else if (opcion == 1) {
                    dialogoCantidad(position).show();
                } else {
                    tipo = 1;
                    datosGarantia(position).show();
                }
            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();

    }

    /**
     * Asks how many units to leave. On a valid number it opens the selection fragment with the
     * product id as a string and that quantity, and no guarantee is registered from this adapter
     * on that path.
     */
    public AlertDialog dialogoCantidad(final int position) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_alertdialog_carrito, null);

        TextView txtDescripcion = (TextView) view.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        final EditText edtAlert = (EditText) view.findViewById(R.id.edtAlertDialogCarrito);
        TextView txtTitulo = (TextView) view.findViewById(R.id.txtvTituloAlertDialogCarrito);
        ImageView imagen = (ImageView) view.findViewById(R.id.imagenAlert);

        imagen.setImageResource(R.drawable.ic_cantidad);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);

        txtTitulo.setText("Ingrese la cantidad");
        txtDescripcion.setText(lista.get(position).getMarca() + " " + lista.get(position).getModelo());
        // Digits only and at most five characters, so the value stays within 0 to 99999 and
        // Integer.parseInt cannot overflow.
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        builder.setView(view);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                // An empty field or the exact text "0" is rejected. Otherwise "12", for example,
                // becomes cantidadGarantia 12.
                if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {

                    cantidadGarantia = Integer.parseInt(edtAlert.getText().toString());

                    // Replaces the route container and adds the change to the back stack, so Back
                    // returns to this list.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_ruta, ContenedorSeleccionarGarantiaFragment.getInstance(personalVenta, String.valueOf(lista.get(position).getProducto().getId()), cantidadGarantia))
                            .addToBackStack(null).commit();

                } else {
                    // The OK button already closed this dialog, so a fresh one is built and shown,
                    // with error dialog code 8 shown on top of it.
                    dialogoCantidad(position).show();
                    alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                }

            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();

    }

    //inventario_ventas cantidad/ valores corespondintes / si es garantia en el mismo lugar o se dejara articulo
    public AlertDialog datosGarantia(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_alertdialog_garantias, null);

        final EditText edtCliente = (EditText) view.findViewById(R.id.edtClaveClienteGarantia);
        final EditText edtCantidad = (EditText) view.findViewById(R.id.edtCantidadGarantia);
        final Spinner spConceptos = (Spinner) view.findViewById(R.id.spinnerConceptoGarantia);
        final Spinner spColores = (Spinner) view.findViewById(R.id.spinnerColorGarantia);
        final TextView txtColor = (TextView) view.findViewById(R.id.textColor);

        builder.setCancelable(false);

        spConceptos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner adapter's item id is the concept id, narrowed to int.
                conceptoID = (int) spinnerAdapter.getItemId(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spColores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The color adapter's item id is the inventory row chosen as the replacement
                // article.
                inventarioVentaID = (int) colorAdapter.getItemId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        garantiaDAO.conceptoGarantia(context, new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> objects) {

                // A null list leaves the spinner without an adapter. A failure is ignored and also
                // leaves the spinner empty.
                if (objects != null) {
                    spinnerAdapter = new SpinnerAdapter(objects);
                    spConceptos.setAdapter(spinnerAdapter);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {

            }
        });

        // With option 2 no color query runs and the color selector is hidden. That path uses tipo
        // 1, so consultarCliente sends 0 instead of inventarioVentaID.
        if (opcion == 2) {
            spColores.setVisibility(View.GONE);
            txtColor.setVisibility(View.INVISIBLE);
        } else {

            //inventario_ventas de colores del producto seleccionado
            articuloDAO.colores(context, lista.get(position), personalVenta, new DAO.OnResultadoListaConsulta<InventarioVenta>() {
                @Override
                public void consultaSuccess(List<InventarioVenta> objects) {

                    if (objects != null) {
                        colorAdapter = new ColorAdapter(objects, context);
                        spColores.setAdapter(colorAdapter);
                    }

                }

                @Override
                public void consultaFailed(String mensaje, int codigo) {

                }
            });

        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Quantity and client key must both be non-empty and not the exact text "0" before
                // the client lookup starts.
                if (edtCantidad.getText().length() > 0 && !edtCantidad.getText().toString().equals("0")
                        && edtCliente.getText().toString().length() > 0
                        && !edtCliente.getText().toString().equals("0")) {

                    consultarCliente(edtCliente, Integer.parseInt(edtCantidad.getText().toString()), position);

                } else {
                    // On invalid input a new form replaces the one the button closed, and
                    // alertDatosGarantia then points to the new one.
                    datosGarantia(position).show();
                    alertDialog.crearDialogError(context, 8, Constantes.errorInterno, "").show();
                }

            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setView(view);

        alertDatosGarantia = builder.create();

        return alertDatosGarantia;
    }

    /**
     * Turns the typed client key into a client id on the server and then registers the guarantee
     * with the form values and the ids held in the shared fields.
     */
    public void consultarCliente(EditText clienteID, final int cantidad, final int position) {

        // Pads the key to at least three digits. "7" becomes "007", while "1234" is left as is.
        claveClienteConsulta = String.format("%03d", Integer.parseInt(clienteID.getText().toString()));
        // Builds the request body by hand. For key "007" and point of sale 5 it is
        // {"clave":"007","puntoventa_id":5}.
        datos = "{\"clave\":\"" + claveClienteConsulta + "\",\"puntoventa_id\":" + personalVenta.getPuntoVenta().getId() + "}";
        clienteDAO.consultarCliente(context, datos, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {

                if (respuesta != null) {
                    // The reply is {"response","data":[{cliente_id,estado}]}; an unknown key comes
                    // with an empty data array.
                    String objects;
                    try {
                        // Reading element 0 of an empty data array throws JSONException, so an
                        // unknown client ends here with error dialog 74 and nothing is registered.
                        objects = new JSONObject(respuesta).getJSONArray("data").getJSONObject(0).getString("cliente_id");
                    } catch (JSONException e) {
                        alertDialog.crearDialogError(context, 74, Constantes.errorInterno, "").show();
                        return;
                    }

                    if (tipo == 1) {
                        // With tipo 1 no replacement article is left, so 0 is sent as the
                        // inventory id.
                        registrarGarantia(tipo, cantidad, lista.get(position).getProducto().getId(), personalVenta.getId(), conceptoID, Integer.parseInt(objects), 0);
                    } else {
                        registrarGarantia(tipo, cantidad, lista.get(position).getProducto().getId(), personalVenta.getId(), conceptoID, Integer.parseInt(objects), inventarioVentaID);
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                alertDialog.crearDialogError(context, codigo, Constantes.errorComunicacion, "").show();
            }
        });

    }

    /**
     * Sends the guarantee to the server. A reply of exactly one character counts as success: it
     * closes the form and shows the route toast. Any longer reply shows error dialog 20.
     */
    public void registrarGarantia(int tipoGarantia, int cantidad, int productoID, int personalID, int conceptoID, int clienteID, int inventarioID) {

        garantiaDAO.registrarGarantia(context, tipoGarantia, cantidad, productoID, personalID, conceptoID, clienteID, inventarioID, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String objects) {

                // The raw server reply is shown as a toast before it is checked.
                Toast.makeText(context, objects, Toast.LENGTH_SHORT).show();
                if (objects != null) {
                    if (objects.length() == 1) {
                        alertDatosGarantia.dismiss();
                        toastRuta().show();
                    } else {
                        alertDialog.crearDialogError(context, 20, Constantes.errorInterno, "").show();
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                alertDialog.crearDialogError(context, codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Builds a centered custom toast confirming the save, using the route layout and the inventory
     * icon.
     */
    public Toast toastRuta() {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(context);

        TextView txtTextoToast = (TextView) view.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = (ImageView) view.findViewById(R.id.ImagenToast);

        txtTextoToast.setText("Se registro correctamente");
        imagenToast.setImageResource(R.drawable.ic_menu_ruta_inventario_general);

        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        return toast;
    }

    /**
     * Asks the server whether this product can be covered for the current salesperson. A
     * one-character reply opens the guarantee form, any longer reply shows error dialog 12, and a
     * null reply does nothing.
     */
    public void verificarCantidad(final int position) {

        garantiaDAO.verificarCantidad(context, lista.get(position).getProducto().getId(), personalVenta.getId(), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String objects) {

                if (objects != null) {

                    if (objects.length() == 1) {
                        datosGarantia(position).show();
                    } else {
                        alertDialog.crearDialogError(context, 12, Constantes.errorInterno, "").show();
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {

                alertDialog.crearDialogError(context, codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Used for search filtering. It copies the given articles into a new list and redraws every
     * row, so later changes to the caller's list do not reach the adapter.
     */
    public void setFilter(List<Articulo> articulos) {

        lista = new ArrayList<>();
        lista.addAll(articulos);
        notifyDataSetChanged();

    }

    /**
     * Parcel constructor. The read order must match writeToParcel field for field. writeToParcel
     * writes no context, DAOs, adapters, alertDialog or alertDatosGarantia, so they are not read
     * back either. Change both methods together.
     */
    protected InventarioGarantiaAdapter(Parcel in) {

        // Uses Articulo.CREATOR, pairing with writeTypedList in writeToParcel.
        lista = in.createTypedArrayList(Articulo.CREATOR);
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
        claveClienteConsulta = in.readString();
        contador = in.readInt();
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
        opcion = in.readInt();
        tipo = in.readInt();
        conceptoID = in.readInt();
        inventarioVentaID = in.readInt();
    }


    /**
     * Also left out are fragmentManager, datos and cantidadGarantia, so a restored adapter has
     * them null or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(lista);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
        dest.writeString(claveClienteConsulta);
        dest.writeInt(contador);
        dest.writeParcelable(personalVenta, flags);
        dest.writeInt(opcion);
        dest.writeInt(tipo);
        dest.writeInt(conceptoID);
        dest.writeInt(inventarioVentaID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the Android framework rebuild the adapter from a Parcel through the protected
     * constructor.
     */
    public static final Creator<InventarioGarantiaAdapter> CREATOR = new Creator<InventarioGarantiaAdapter>() {
        @Override
        public InventarioGarantiaAdapter createFromParcel(Parcel in) {
            return new InventarioGarantiaAdapter(in);
        }

        @Override
        public InventarioGarantiaAdapter[] newArray(int size) {
            return new InventarioGarantiaAdapter[size];
        }
    };
}
