/*
 * Wraps one email string as a Parcelable so it can be passed between Android components. The
 * Parcel carries only that string, written by writeToParcel and read back by the Parcel
 * constructor through CREATOR.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class CorreoCredenciales implements Parcelable {
    private String correo;

    /**
     * The only public constructor requires the email, and there is no empty constructor, so an
     * unknown value has to be passed explicitly as null.
     */
    public CorreoCredenciales(String correo) {
        this.correo = correo;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.correo);
    }

    protected CorreoCredenciales(Parcel in) {
        // A null email written by writeString comes back as null here.
        this.correo = in.readString();
    }

    public static final Parcelable.Creator<CorreoCredenciales> CREATOR = new Parcelable.Creator<CorreoCredenciales>() {
        @Override
        public CorreoCredenciales createFromParcel(Parcel source) {
            return new CorreoCredenciales(source);
        }

        @Override
        public CorreoCredenciales[] newArray(int size) {
            return new CorreoCredenciales[size];
        }
    };
}
