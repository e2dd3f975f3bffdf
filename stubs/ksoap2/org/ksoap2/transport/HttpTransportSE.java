// Stand-in for ksoap2-android written for this project (only the members util/WebService calls).
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** POSTs a SOAP 1.1 envelope to url and reads the reply into the envelope. */
public class HttpTransportSE {
    private final String url;
    private final int timeout;
    private final ServiceConnection conexao = new ServiceConnection();

    public HttpTransportSE(String url, int timeout) { this.url = url; this.timeout = timeout; }

    public ServiceConnection getServiceConnection() { return conexao; }

    /** Throws IOException on a non-2xx status or a SOAP Fault. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream pedido = new ByteArrayOutputStream();
        KXmlSerializer s = new KXmlSerializer();
        s.setOutput(pedido, "UTF-8");
        envelope.escrever(s);
        byte[] dados = pedido.toByteArray();

        HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            for (Map.Entry<String, String> e : conexao.propriedades.entrySet())
                c.setRequestProperty(e.getKey(), e.getValue());
            // Content-Type is text/xml whatever envelope.version holds, unlike ksoap2-android,
            // which sends application/soap+xml for a SOAP 1.2 envelope.
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = c.getOutputStream()) { out.write(dados); }
            int status = c.getResponseCode();
            if (status < 200 || status > 299)
                throw new IOException("HTTP " + status + " " + c.getResponseMessage() + " em " + url);
            try (InputStream in = c.getInputStream()) {
                KXmlParser p = new KXmlParser();
                p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                p.setInput(in, null);
                envelope.ler(p);
            }
        } finally {
            c.disconnect();
        }
    }
}
