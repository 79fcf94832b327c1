package com.dalsalor.jplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatFuncionTest {

    private static double evalua(String funcion, double x, double y) {
        MatFuncion f = new MatFuncion(funcion);
        assertTrue(funcion, f.CheckSintaxis());
        f.EvaluaEn('x', x);
        f.EvaluaEn('y', y);
        return f.Resultado();
    }

    @Test
    public void evaluaExpresionesCorrectas() {
        assertEquals(7, evalua("3x+1", 2, 0), 1e-9);
        assertEquals(17, evalua("2*x^2-(y-1)/4", 3, 5), 1e-9);
        assertEquals(-9, evalua("-x^2", 3, 0), 1e-9);
        assertEquals(512, evalua("2^3^2", 0, 0), 1e-9);
        assertEquals(-7, evalua("2(x)(y) - 3*-x", -1, 2), 1e-9);
    }

    @Test
    public void rechazaSintaxisIncorrecta() {
        for (String mala : new String[]{"3*(x+", "3*)x(", "2**x", "x$1", "1.2.3", ""}) {
            assertFalse(mala, new MatFuncion(mala).CheckSintaxis());
        }
    }

    @Test
    public void unFalloTrasUnExitoDejaLaSintaxisIncorrecta() {
        MatFuncion f = new MatFuncion("x+1");
        assertTrue(f.CheckSintaxis());
        assertTrue(f.CheckSintaxis());
        assertFalse(new MatFuncion("(x+1").CheckSintaxis());
    }
}
