/*
 * Wraps a Calendar and exposes day, month and year with months counted 1 to 12, converting to and
 * from Calendar's 0-based months, and formats the date as zero-padded day-month-year or unpadded
 * year-month-day.
 */
package com.ixdavex.marqapp.Herramientas;

import java.util.Calendar;
import java.util.Locale;

public class Fecha {


    private Calendar fecha ;

    public Fecha() {
        this.fecha = Calendar.getInstance();
    }

    /**
     * Returns the wrapped instance itself, so changes by the caller affect this object.
     */
    public Calendar getFecha() {
        return fecha;
    }

    public void setFecha(Calendar fecha) {
        this.fecha = fecha;
    }

    /**
     * Fields not passed, such as the time of day, keep their current values.
     */
    public void setFecha(int DayOfMonth, int MONTH, int YEAR) {
        this.fecha.set(YEAR,MONTH - 1,DayOfMonth);
    }

    public void setFecha(int DayOfMonth, int MONTH, int YEAR, int HOUR_OF_DAY, int MINUTE, int SECOND) {
        this.fecha.set(YEAR,MONTH - 1,DayOfMonth, HOUR_OF_DAY,MINUTE, SECOND);
    }

    public int getDia(){
        return this.fecha.get(Calendar.DAY_OF_MONTH);
    }

    public int getMes() {
        return this.fecha.get(Calendar.MONTH) + 1;
    }

    public int getAño() {
        return this.fecha.get(Calendar.YEAR);
    }

    public Calendar actualizarFecha() {
        this.fecha = Calendar.getInstance();
        return fecha;
    }


    /**
     * Day 5 of month 3 prints as "05-03-" followed by a four-digit year.
     */
    public String getFechaStandard(){
        return String.format(
                Locale.getDefault(),
                "%02d-%02d-%04d",
                this.fecha.get(Calendar.DAY_OF_MONTH),
                this.fecha.get(Calendar.MONTH)+1 ,
                this.fecha.get(Calendar.YEAR));
    }

    /**
     * No zero padding, so the lengths of day and month vary.
     */
    public String getFechaConsulta() {
        return String.format(
                Locale.getDefault(),
                "%d-%d-%d",
                this.fecha.get(Calendar.YEAR),
                this.fecha.get(Calendar.MONTH)+1,
                this.fecha.get(Calendar.DAY_OF_MONTH));
    }
}
