/*
 * Builds a single-sheet .xls sales report with Apache POI for one seller over one day or a date
 * range, saves it in a folder on external storage, and can open it in another app. The
 * constructors fill the rows and totals that guardarExcel writes. generarArchivo derives the file
 * name and header date, then calls guardarExcel, and returns the saved File or null. mostrarsExcel
 * expects that File. Whether the sheet gets commission, type and money-total rows depends only on
 * whether the seller's permission name is "Consignacion".
 */
package com.ixdavex.marqapp.Herramientas;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.ReporteVenta;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelVentas {

    /**
     * One sheet row per element, in list order, starting at zero-based row 4.
     */
    private List<ReporteVenta> lista;

    /**
     * Money totals written under the sale rows for non-"Consignacion" sellers; any the chosen
     * constructor does not take stay 0.0 and are written as 0.
     */
    private double contado, credito,abonos,caja,consignacion;

    private Context context;
    private PersonalVenta vendedor;

    /**
     * Leaves abonos, caja and consignacion at 0.0.
     */
    public ExcelVentas(Context context, PersonalVenta vendedor, List<ReporteVenta> lista, double contado, double credito) {
        this.context = context;
        this.vendedor = vendedor;
        this.lista = lista;
        this.contado = contado;
        this.credito = credito;
    }

    public ExcelVentas(Context context, PersonalVenta vendedor, List<ReporteVenta> lista, double contado, double credito, double abonos, double caja) {
        this.lista = lista;
        this.contado = contado;
        this.credito = credito;
        this.abonos = abonos;
        this.context = context;
        this.vendedor = vendedor;
        this.caja = caja;
    }

    /**
     * Only constructor that sets consignacion; the other two leave it at 0.0.
     */
    public ExcelVentas(Context context, PersonalVenta vendedor, List<ReporteVenta> lista, double contado, double credito, double abonos, double caja, double consignacion ) {
        this.lista = lista;
        this.contado = contado;
        this.credito = credito;
        this.abonos = abonos;
        this.context = context;
        this.vendedor = vendedor;
        this.caja = caja;
        this.consignacion = consignacion;
    }

    /**
     * Both dates must split on "-" into at least three parts, or the array indexing below throws;
     * the parts are copied in the order given, so "a-b-c" becomes "a/b/c" in the sheet header.
     */
    public File generarArchivo(String fechaInicial, String fechaFinal) {

        String nombreArchivo;
        String fecha;

        // Equal dates give one date in the name; the user name keeps its spaces here, while the
        // range branch strips them.
        if (fechaInicial.equals(fechaFinal)) {
            String[] data = fechaInicial.split("-");
            nombreArchivo = String.format(
                    Locale.getDefault(),
                    "%s-%s(%s).xls",
                    vendedor.getPuntoVenta().getNombre(),
                    vendedor.getUsuario().getNombre(),
                    fechaInicial);
            fecha = String.format(
                    Locale.getDefault(),
                    "%s/%s/%s",
                    data[0],
                    data[1],
                    data[2]);
        } else {
            String[] dataInit = fechaInicial.split("-");
            String[] dataEnd = fechaFinal.split("-");
            nombreArchivo = String.format(
                    Locale.getDefault(),
                    "%s-%s(%s_al_%s).xls",
                    vendedor.getPuntoVenta().getNombre(),
                    vendedor.getUsuario().getNombre().replace(" ", ""),
                    fechaInicial,
                    fechaFinal);
            fecha = String.format(
                    Locale.getDefault(),
                    "%s/%s/%s al %s/%s/%s",
                    dataInit[0],
                    dataInit[1],
                    dataInit[2],
                    dataEnd[0],
                    dataEnd[1],
                    dataEnd[2]);
        }

        //ruta de la carpeta de registros
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/RegistroMarquesadaApp");

        //Verificamos si la carpeta existe
        if (!folder.exists()) {
            // mkdir's result is not checked; if the folder cannot be made, the write in
            // guardarExcel fails and null is returned.
            folder.mkdir(); //si no existe la creamos
        }

        //creamos un archivo excel
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/RegistroMarquesadaApp/" + nombreArchivo);

        //guardamos las valores de la venta en el excel recien creado;
        if (guardarExcel(file, fecha)) {
            // On success the caller can pass this File on to mostrarsExcel.
            return file; //retornamos el archivo creado
        } else {
            return null; //si hubo un problema al guardar el excel retornamos null
        }
    }

    /**
     * Builds the whole workbook in memory and writes it to file in one step; returns false on any
     * exception during the write.
     */
    private boolean guardarExcel(File file, String fecha) {

        boolean result = true;

        //creamos un libro de excel
        HSSFWorkbook libro = new HSSFWorkbook();

        //creamos la primera hoja del libro
        HSSFSheet hojaVenta = libro.createSheet("Mi Venta");

        //datos de vendedor
        HSSFRow rowDatos = hojaVenta.createRow(1);

        // Header occupies zero-based row 1 (Excel row 2), label and value in alternating cells
        // from column B.
        rowDatos.createCell(1).setCellValue("NOMBRE: ");
        rowDatos.createCell(2).setCellValue(vendedor.getUsuario().getNombre());
        rowDatos.createCell(3).setCellValue("RUTA: ");
        rowDatos.createCell(4).setCellValue(vendedor.getPuntoVenta().getNombre());
        rowDatos.createCell(5).setCellValue("FECHA: ");
        rowDatos.createCell(6).setCellValue(fecha);

        //nombres de columnas
        HSSFRow fila = hojaVenta.createRow(3);

        fila.createCell(0).setCellValue("Cliente");
        fila.createCell(1).setCellValue("Cantidad");
        fila.createCell(2).setCellValue("Descripción");
        fila.createCell(3).setCellValue("Color");
        fila.createCell(4).setCellValue("Precio");
        fila.createCell(5).setCellValue("Total");
        // Sellers whose permission is "Consignacion" get a six-column layout with no Comisión or
        // Tipo columns.
        if (!vendedor.getUsuario().getPermiso().getNombre().equals("Consignacion")){
            fila.createCell(6).setCellValue("Comisión");
            fila.createCell(7).setCellValue("Tipo");
        }

        // POI widths are in 1/256 of a character, so 7500 is about 29 characters; the per-cell
        // widths set in the loop below override these whenever the list is not empty.
        hojaVenta.setColumnWidth(0, 7500);
        hojaVenta.setColumnWidth(1, 7500);
        hojaVenta.setColumnWidth(2, 7500);
        hojaVenta.setColumnWidth(3, 7500);
        hojaVenta.setColumnWidth(4, 7500);
        hojaVenta.setColumnWidth(5, 7500);
        hojaVenta.setColumnWidth(6, 7500);
        hojaVenta.setColumnWidth(7, 10500);

        //Valores de ventas
        int row = 4;
        // Sale rows start at zero-based row 4 (Excel row 5), which the SUM formulas below depend
        // on.
        for (int i = 0; i < lista.size(); i++) {

            //Creamos la fila
            fila = hojaVenta.createRow(row);

            if (!vendedor.getUsuario().getPermiso().getNombre().equals("Consignacion")){

                //creamos las columnas
                HSSFCell cellProducto = null;
                // Columns 0 to 7 map to cliente, cantidad, descripción, color, precio, total,
                // comisión and tipo; the width of each column is reset on every row.
                for (int j = 0; j < 8; j++) {

                    //creamos la celda
                    cellProducto = fila.createCell(j);

                    //llenamos la celda segun corresponda
                    switch (j) {
                        case 0:
                            cellProducto.setCellValue(lista.get(i).getCliente());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 1:
                            cellProducto.setCellValue(lista.get(i).getCantidad());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 2:
                            cellProducto.setCellValue(lista.get(i).getDescripcion());
                            hojaVenta.setColumnWidth(j, 7500);
                            break;
                        case 3:
                            cellProducto.setCellValue(lista.get(i).getColor());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 4:
                            cellProducto.setCellValue(lista.get(i).getPrecio());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 5:
                            cellProducto.setCellValue(lista.get(i).getTotal());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 6:
                            cellProducto.setCellValue(lista.get(i).getComision());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 7:
                            cellProducto.setCellValue(lista.get(i).getTipo());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        default:
                            break;
                    }
                }
            }else{

                //creamos las columnas
                HSSFCell cellProducto = null;
                // Same mapping as above but only columns 0 to 5, matching the shorter header.
                for (int j = 0; j < 6; j++) {

                    //creamos la celda
                    cellProducto = fila.createCell(j);

                    //llenamos la celda segun corresponda
                    switch (j) {
                        case 0:
                            cellProducto.setCellValue(lista.get(i).getCliente());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 1:
                            cellProducto.setCellValue(lista.get(i).getCantidad());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 2:
                            cellProducto.setCellValue(lista.get(i).getDescripcion());
                            hojaVenta.setColumnWidth(j, 7500);
                            break;
                        case 3:
                            cellProducto.setCellValue(lista.get(i).getColor());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 4:
                            cellProducto.setCellValue(lista.get(i).getPrecio());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        case 5:
                            cellProducto.setCellValue(lista.get(i).getTotal());
                            hojaVenta.setColumnWidth(j, 2500);
                            break;
                        default:
                            break;
                    }
                }
            }

            //Aumentamos las filas para no sobrescribirlas.
            row++;
        }

        // After the loop row equals 4 plus the list size; each row++ before createRow leaves one
        // blank row between the sales and the totals, e.g. 3 sales end at row 7, so CONTADO goes
        // on row 8.
        if (!vendedor.getUsuario().getPermiso().getNombre().equals("Consignacion")){
            //Totales de la ventas
            row++;
            fila = hojaVenta.createRow(row);
            fila.createCell(4).setCellValue("CONTADO: ");
            fila.createCell(5).setCellValue(contado);

            row++;
            fila = hojaVenta.createRow(row);
            fila.createCell(4).setCellValue("ABONOS: ");
            fila.createCell(5).setCellValue(abonos);

            row++;
            fila = hojaVenta.createRow(row);
            fila.createCell(4).setCellValue("CREDITO: ");
            fila.createCell(5).setCellValue(credito);

            row++;
            fila = hojaVenta.createRow(row);
            fila.createCell(4).setCellValue("CONSIGNACION: ");
            fila.createCell(5).setCellValue(consignacion);

            row++;
            fila = hojaVenta.createRow(row);
            fila.createCell(4).setCellValue("CAJA: ");
            fila.createCell(5).setCellValue(caja);

            row++;
            fila = hojaVenta.createRow(row);
            fila.createCell(4).setCellValue("TOTAL VENTAS: ");
            // Sale rows sit at zero-based rows 4 to size+3, i.e. Excel rows 5 to size+4; with 3
            // sales this gives SUM(F5:F7). The next formula adds up the Comisión column G the same
            // way.
            fila.createCell(5).setCellFormula("SUM(F5:F" + (lista.size() + 4) + ")");
            fila.createCell(6).setCellFormula("SUM(G5:G" + (lista.size() + 4) + ")");
        }else {

            // The "Consignacion" layout writes only the total of column F, again after one blank
            // row.
            row++;
            fila = hojaVenta.createRow(row);
            fila.createCell(4).setCellValue("TOTAL VENTAS: ");
            fila.createCell(5).setCellFormula("SUM(F5:F" + (lista.size() + 4) + ")");
        }

        // Parte para crear + escribir en el fichero
        FileOutputStream fileOutputStream = null;

        // The stream is closed in finally whether or not write succeeds, and a failed close is
        // only printed, so result stays true.
        try {

            // Creamos el nuevo el excel
            fileOutputStream = new FileOutputStream(file);
            libro.write(fileOutputStream);

        } catch(Exception e) {

            //excel fallo
            Log.e("excel", e.toString());
            // generarArchivo turns this false into a null return.
            result = false;

            //aviso de fallo
            Toast.makeText(context, "Error al crear el ExcelVentas", Toast.LENGTH_SHORT).show();

        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //retornamos el resultado
        return result;
    }

    /**
     * Asks another app to display the file as a legacy Excel document; without a viewer it tells
     * the user and sends them to the store.
     */
    public void mostrarsExcel(File fileExcel){

        Uri uri = Uri.fromFile(fileExcel);

        Intent intArchivo = new Intent(Intent.ACTION_VIEW);
        intArchivo.setDataAndType(uri, "application/vnd.ms-excel");
        intArchivo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= 24){
            try{
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Only ActivityNotFoundException is caught here; other exceptions from startActivity
        // propagate to the caller.
        try {

            context.startActivity(intArchivo);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    context,
                    "Instale una App de lectura en el equipo por favor",
                    Toast.LENGTH_LONG).show();
            solicitarInstalacionApp();
        }
    }

    /**
     * Opens the store page of a spreadsheet app through the market: scheme.
     */
    private void solicitarInstalacionApp(){
        try {
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.apps.docs.editors.sheets")));
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            // Fallback when nothing handles market: links, using the same package id over https;
            // if this also finds no activity, the exception is not caught.
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.docs.editors.sheets")));
        }
    }
}
