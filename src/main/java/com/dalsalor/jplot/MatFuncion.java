package com.dalsalor.jplot;

import com.dalsalor.jplot.SintaxisMath.Evaluar;

public class MatFuncion {

    private Evaluar evalExp;
    private String Funcion = "3x+1";
    private String Transformado;
    private boolean sintaxis;

    public MatFuncion(String funct) {
        Funcion = funct;
        evalExp = new Evaluar();
        sintaxis = false;
    }

    /**
     * Revisa que no tenga error de sintaxis antes de evaluar la función.
     * <p>
     * Solo activa el indicador de sintaxis correcta para poder usar esta
     * clase.
     *
     * @return TRUE si el indicador de sintaxis es correcta, FALSE en caso
     * contrario
     */
    public boolean CheckSintaxis() {
        // Reset first so a failed check reports false even after an earlier call succeeded.
        sintaxis = false;
        Transformado = evalExp.TransformaExpresion(Funcion);
        if (evalExp.EvaluaSintaxis(Transformado) == 0) {// Comprueba sintaxis de transformado
            String Fin = evalExp.ArreglaNegativos(Transformado);
            // Only reached when EvaluaSintaxis returns 0. The parsed form built here is what
            // Calcular later evaluates, so call this method before Resultado.
            evalExp.Analizar(Fin);
            sintaxis = true;  //Establece sintaxis correcta.
        }
        return (sintaxis);
    }

    // Asignar a la variable espíficada el valor especificado.
    public void EvaluaEn(char variable, double valor) {
        // The value stays in evalExp until reassigned, so set every variable before calling
        // Resultado.
        evalExp.ValorVariable(variable, valor);
    }

    // Resultado de la función con los datos especificados
    public double Resultado() {
        return evalExp.Calcular();
    }

}
