// Stand-in for ksoap2-android written for this project (only the members util/WebService calls).
package org.ksoap2.serialization;

/** The text of a reply's result element; toString gives it. */
public class SoapPrimitive {
    private final String texto;

    public SoapPrimitive(String texto) { this.texto = texto == null ? "" : texto; }

    @Override
    public String toString() { return texto; }
}
