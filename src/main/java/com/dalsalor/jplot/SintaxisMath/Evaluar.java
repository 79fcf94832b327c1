package com.dalsalor.jplot.SintaxisMath;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Evalúa expresiones matemáticas de una sola letra por variable (a-z), con números, + - * / ^ y
 * paréntesis. Uso: TransformaExpresion, EvaluaSintaxis (0 = correcta), ArreglaNegativos, Analizar,
 * ValorVariable y Calcular.
 */
public class Evaluar {

    public static final int SINTAXIS_CORRECTA = 0;
    public static final int ERROR_CARACTER = 1;
    public static final int ERROR_PARENTESIS = 2;
    public static final int ERROR_OPERADOR = 3;
    public static final int ERROR_NUMERO = 4;
    public static final int ERROR_VACIA = 5;

    private static final char NEGATIVO = '~';

    private final double[] variables = new double[26];
    private List<String> postfija = new ArrayList<>();

    public Evaluar() {
    }

    // Minúsculas, sin espacios y con la multiplicación implícita escrita (3x -> 3*x, 2(x) -> 2*(x)).
    public String TransformaExpresion(String expresion) {
        String limpia = expresion.toLowerCase().replaceAll("\\s+", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limpia.length(); i++) {
            char c = limpia.charAt(i);
            if (i > 0) {
                char previo = limpia.charAt(i - 1);
                boolean cierraOperando = esCifra(previo) || esVariable(previo) || previo == ')';
                boolean abreOperando = esVariable(c) || c == '(' || (previo == ')' && esCifra(c));
                if (cierraOperando && abreOperando) {
                    sb.append('*');
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // 0 cuando la expresión es correcta; si no, el código del error encontrado.
    public int EvaluaSintaxis(String expresion) {
        if (expresion == null || expresion.isEmpty()) {
            return ERROR_VACIA;
        }
        int nivel = 0;
        boolean esperaOperando = true;
        for (int i = 0; i < expresion.length(); i++) {
            char c = expresion.charAt(i);
            if (esCifra(c)) {
                if (!esperaOperando) {
                    return ERROR_OPERADOR;
                }
                int fin = finNumero(expresion, i);
                if (expresion.substring(i, fin).chars().filter(ch -> ch == '.').count() > 1
                        || expresion.substring(i, fin).equals(".")) {
                    return ERROR_NUMERO;
                }
                i = fin - 1;
                esperaOperando = false;
            } else if (esVariable(c)) {
                if (!esperaOperando) {
                    return ERROR_OPERADOR;
                }
                esperaOperando = false;
            } else if (c == '(') {
                if (!esperaOperando) {
                    return ERROR_OPERADOR;
                }
                nivel++;
            } else if (c == ')') {
                if (esperaOperando) {
                    return ERROR_OPERADOR;
                }
                if (--nivel < 0) {
                    return ERROR_PARENTESIS;
                }
            } else if (c == '+' || c == '-') {
                esperaOperando = true;
            } else if (c == '*' || c == '/' || c == '^') {
                if (esperaOperando) {
                    return ERROR_OPERADOR;
                }
                esperaOperando = true;
            } else {
                return ERROR_CARACTER;
            }
        }
        if (esperaOperando) {
            return ERROR_OPERADOR;
        }
        return nivel == 0 ? SINTAXIS_CORRECTA : ERROR_PARENTESIS;
    }

    // Marca los signos menos que niegan (al inicio o tras otro operador o '(') y quita los más unarios.
    public String ArreglaNegativos(String expresion) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < expresion.length(); i++) {
            char c = expresion.charAt(i);
            boolean unario = i == 0 || "+-*/^(~".indexOf(expresion.charAt(i - 1)) >= 0;
            if (unario && (c == '-' || c == '+')) {
                if (c == '-') {
                    sb.append(NEGATIVO);
                }
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // Convierte la expresión (ya revisada) a notación postfija para Calcular.
    public void Analizar(String expresion) {
        List<String> salida = new ArrayList<>();
        Deque<Character> operadores = new ArrayDeque<>();
        for (int i = 0; i < expresion.length(); i++) {
            char c = expresion.charAt(i);
            if (esCifra(c)) {
                int fin = finNumero(expresion, i);
                salida.add(expresion.substring(i, fin));
                i = fin - 1;
            } else if (esVariable(c)) {
                salida.add(String.valueOf(c));
            } else if (c == '(') {
                operadores.push(c);
            } else if (c == ')') {
                while (operadores.peek() != '(') {
                    salida.add(String.valueOf(operadores.pop()));
                }
                operadores.pop();
            } else {
                while (!operadores.isEmpty() && operadores.peek() != '(' && c != NEGATIVO
                        && (prioridad(operadores.peek()) > prioridad(c)
                        || (prioridad(operadores.peek()) == prioridad(c) && c != '^'))) {
                    salida.add(String.valueOf(operadores.pop()));
                }
                operadores.push(c);
            }
        }
        while (!operadores.isEmpty()) {
            salida.add(String.valueOf(operadores.pop()));
        }
        postfija = salida;
    }

    public void ValorVariable(char variable, double valor) {
        variables[Character.toLowerCase(variable) - 'a'] = valor;
    }

    public double Calcular() {
        Deque<Double> pila = new ArrayDeque<>();
        for (String elemento : postfija) {
            char c = elemento.charAt(0);
            if (esCifra(c)) {
                pila.push(Double.parseDouble(elemento));
            } else if (esVariable(c)) {
                pila.push(variables[c - 'a']);
            } else if (c == NEGATIVO) {
                pila.push(-pila.pop());
            } else {
                double b = pila.pop();
                double a = pila.pop();
                switch (c) {
                    case '+': pila.push(a + b); break;
                    case '-': pila.push(a - b); break;
                    case '*': pila.push(a * b); break;
                    case '/': pila.push(a / b); break;
                    default: pila.push(Math.pow(a, b)); break;
                }
            }
        }
        return pila.pop();
    }

    // ^ antes que el signo menos (-x^2 = -(x^2)), y éste antes que * / y + -.
    private static int prioridad(char operador) {
        switch (operador) {
            case '^': return 4;
            case NEGATIVO: return 3;
            case '*':
            case '/': return 2;
            default: return 1;
        }
    }

    private static int finNumero(String expresion, int inicio) {
        int fin = inicio;
        while (fin < expresion.length() && esCifra(expresion.charAt(fin))) {
            fin++;
        }
        return fin;
    }

    private static boolean esCifra(char c) {
        return (c >= '0' && c <= '9') || c == '.';
    }

    private static boolean esVariable(char c) {
        return c >= 'a' && c <= 'z';
    }
}
