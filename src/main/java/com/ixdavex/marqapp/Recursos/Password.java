/*
 * Derives a login user name and a password from a person's full name and pool strings, lowercasing
 * both results.
 */
package com.ixdavex.marqapp.Recursos;

public class Password{

    /**
     * The reference must contain an "R" followed by text, because the piece after the first "R" is
     * used. For example, "Ana Perez", "R12" and "p" give "Ana"+"p"+"12"+"p", which becomes
     * "anap12p", and the single name "Ana" gives "ana12p".
     */
    public String usuario(String nombre, String referencia, String nickPool){
        String nick;
        int espacio = nombre.indexOf(" ");
        String[] referenciasNickPool = referencia.split("R");

        if(espacio == -1){
            nick = nombre + referenciasNickPool[1] + nickPool;

        }else{
            String[] nombresOpellidos = nombre.split(" +");
            String nombreM = nombresOpellidos[0];
            String apellidoM = "x";

            // A name with only a trailing space such as "Ana " splits to one word, so the "x"
            // default is kept and the result is "anax12p".
            try {
                apellidoM = nombresOpellidos[1];
            } catch (Exception ex){
                //Como no existio apellido el caracter agregado es x
            }

            nick = nombreM + String.valueOf(apellidoM.charAt(0)).toLowerCase() + referenciasNickPool[1] + nickPool;
        }
        return nick.toLowerCase();
    }

    /**
     * Takes the text before the first single space and appends passPool; for example, "Ana Perez"
     * with "Q1" gives "anaq1".
     */
    public String password(String nombre,String passPool){
        String[] nombresOpellidos = nombre.split(" ");
        String nombreM = nombresOpellidos[0];
        return (nombreM + passPool).toLowerCase();
    }
}
