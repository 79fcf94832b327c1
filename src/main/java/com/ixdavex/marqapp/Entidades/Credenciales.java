/*
 * Keeps a nick and a pass as a mutable pair and lets Android carry the pair between components as
 * a Parcelable. writeToParcel writes nick then pass. The protected Parcel constructor, reached
 * through CREATOR on the receiving side, reads them back in that same order.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class Credenciales implements Parcelable {

    private String nick;
    private String pass;

    public Credenciales() {}

    public Credenciales(String nick, String pass) {
        this.nick = nick;
        this.pass = pass;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nick);
        dest.writeString(this.pass);
    }

    /**
     * Must read in the exact order writeToParcel wrote; swapping the two readString calls would
     * silently exchange nick and pass without any error.
     */
    protected Credenciales(Parcel in) {
        this.nick = in.readString();
        this.pass = in.readString();
    }

    public static final Parcelable.Creator<Credenciales> CREATOR = new Parcelable.Creator<Credenciales>() {
        @Override
        public Credenciales createFromParcel(Parcel source) {
            return new Credenciales(source);
        }

        @Override
        public Credenciales[] newArray(int size) {
            return new Credenciales[size];
        }
    };
}
