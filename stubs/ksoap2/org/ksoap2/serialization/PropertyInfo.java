// Stand-in for ksoap2-android written for this project (only the members util/WebService calls).
package org.ksoap2.serialization;

/** One parameter of a SOAP call: its element name, its type and its value. */
public class PropertyInfo {
    public static final Class OBJECT_CLASS = Object.class;

    public String name;
    public Object type;
    private Object valor;

    public void setValue(Object valor) { this.valor = valor; }

    public Object getValue() { return valor; }
}
