/*
 * Holds app-wide constants: server folder paths built from one base folder, numeric user-role
 * codes with display names, and preference keys. It also holds the server base URLs, the
 * error-kind codes that ClaseAlertDialog branches on, the default error message and keystore
 * names.
 */
package com.ixdavex.marqapp.Recursos;

public class Constantes {

    //--------------------------------------- CARPETAS ------------------------------
    public static final String CARPETA_SERVIDOR = "android/VentasMarquesadaV.3.3";
    /**
     * Each folder is the base folder plus a subpath ending in a slash, so a file name can be
     * appended directly, as in CARPETA_DAO + name.
     */
    public static final String CARPETA_DAO = CARPETA_SERVIDOR+"/dao/";
    public static final String CARPETA_CORREO = CARPETA_SERVIDOR+"/correo/";
    public static final String CARPETA_VENTAS = CARPETA_SERVIDOR+"/ventas/";
    public static final String CARPETA_CONSIGNACION = CARPETA_SERVIDOR+"/consignacion/";
    public static final String CARPETA_RECARGAS = CARPETA_SERVIDOR+"/recargas/";
    /**
     * CARPETA_LOG and CARPETA_VERSIONES are not placed under CARPETA_SERVIDOR.
     */
    public static final String CARPETA_LOG = "RegistroMarquesadaApp";
    public static final String CARPETA_ENCRIPTACION = CARPETA_SERVIDOR+"/library/seguridad/";
    public static final String CARPETA_VERSIONES = "android/versiones/vista/";

    //************************************************** DEFINCION DE CONSTANTE *****************************************************
    public static final int CLIENTE = 3;
    public static final int VENDEDOR = 2;
    public static final int CONSIGNACION = 4;
    public static final int ADMIN = 1;
    /**
     * TIPO's order does not follow the role codes: TIPO[0] is "Cliente" although CLIENTE is 3.
     * DialogoActualizarCredenciales compares against TIPO[0] by position, so reordering the array
     * changes which users get the default picture.
     */
    public static final String TIPO[] = {"Cliente","Vendedor","Administrador","Consignacion"};
    //************************************* PREFERENCIAS ****************************************************************************
    public static final String LISTA = "LISTA";
    public static final String VALOR = "VALOR";
    //******************************** RUTAS ****************************************************************************************
    public static final String HOST = System.getProperty("marqapp.host", "http://203.0.113.10/");
    public static final String HOST_PUERTO = System.getProperty("marqapp.hostPuerto", "http://203.0.113.10:3020/");
    //******************************** TIPO DE ERRORES  ****************************************************************************
    public static final int errorComunicacion       =0;
    public static final int errorInterno            =1;

    /**
     * Passed as the mensaje argument when no server message is available.
     */
    public static final String mensajeDefault       =""; // MENSAJE DEL ERROR POR DEFECTO
    //************************************ SEGURIDAD DE KEY STORE *****************************************************************
    public static String KEY_NAME = "ULTRACHIP";
    public static String DACTILAR_KEY = "AndroidKeyStore";
}
