// Stand-in for ksoap2-android written for this project (only the members util/WebService calls).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The method element of a request: its namespace, its name and its parameters in order. */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> propriedades = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propriedade) {
        propriedades.add(propriedade);
        return this;
    }

    public String getNamespace() { return namespace; }

    public String getName() { return name; }

    public List<PropertyInfo> getPropriedades() { return propriedades; }
}
