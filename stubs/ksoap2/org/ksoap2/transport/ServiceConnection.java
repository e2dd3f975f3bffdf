// Stand-in for ksoap2-android written for this project (only the members util/WebService calls).
package org.ksoap2.transport;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request headers kept by HttpTransportSE and set on each request it sends. */
public class ServiceConnection {
    final Map<String, String> propriedades = new LinkedHashMap<>();

    public void setRequestProperty(String nome, String valor) {
        propriedades.put(nome, valor);
    }
}
