package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product with its code, category and, for telephones, the type of article.
 */
public class Producto implements Parcelable {
    private int id;
    private String codigo;
    private CategoriaProducto categoriaProducto;
    private String tipoArticulo;

    public static final Creator<Producto> CREATOR = new Creator<Producto>() {
        @Override
        public Producto createFromParcel(Parcel in) {
            return new Producto(in);
        }

        @Override
        public Producto[] newArray(int size) {
            return new Producto[size];
        }
    };

    /**
     * Leaves codigo and tipoArticulo null.
     */
    public Producto(int id, CategoriaProducto categoriaProducto) {
        this.id = id;
        this.categoriaProducto = categoriaProducto;
    }

    public Producto(int id, String codigo, CategoriaProducto categoriaProducto) {
        this.id = id;
        this.codigo = codigo;
        this.categoriaProducto = categoriaProducto;
    }

    public Producto(int id, String codigo, CategoriaProducto categoriaProducto, String tipoArticulo) {
        this.id = id;
        this.codigo = codigo;
        this.categoriaProducto = categoriaProducto;
        this.tipoArticulo = tipoArticulo;
    }

    public int getId() {
        return id;
    }

    public String getCodigo() {
        return codigo;
    }

    public CategoriaProducto getCategoriaProducto() {
        return categoriaProducto;
    }

    public String getTipoArticulo() {
        return tipoArticulo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.codigo);
        dest.writeParcelable(this.categoriaProducto, flags);
        dest.writeString(this.tipoArticulo);
    }

    protected Producto(Parcel in) {
        this.id = in.readInt();
        this.codigo = in.readString();
        this.categoriaProducto = in.readParcelable(CategoriaProducto.class.getClassLoader());
        this.tipoArticulo = in.readString();
    }
}
