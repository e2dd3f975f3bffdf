// Stand-in for ksoap2-android written for this project (only the members util/WebService calls).
package org.ksoap2.serialization;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** SOAP 1.1 envelope: HttpTransportSE writes it with escrever and reads the reply with ler (into bodyIn). */
public class SoapSerializationEnvelope {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public boolean dotNet;
    public Element[] headerOut;
    public Object bodyIn;
    private SoapObject saida;

    public SoapSerializationEnvelope(int version) { this.version = version; }

    public void setOutputSoapObject(Object saida) { this.saida = (SoapObject) saida; }

    /** The result text of the last reply, or null when no reply was read. */
    public Object getResponse() {
        return bodyIn instanceof SoapPrimitive ? bodyIn : null;
    }

    /** Envelope, Header (headerOut, written by kxml2), Body with the method and its parameters. */
    public void escrever(XmlSerializer s) throws IOException {
        s.setPrefix("soap", ENV);
        s.startTag(ENV, "Envelope");
        s.startTag(ENV, "Header");
        if (headerOut != null)
            for (Element e : headerOut)
                if (e != null) e.write(s);
        s.endTag(ENV, "Header");
        s.startTag(ENV, "Body");
        if (saida != null) {
            String ns = saida.getNamespace();
            // dotNet: the method's namespace is the default one, shared by the parameters
            if (dotNet) s.setPrefix("", ns);
            s.startTag(ns, saida.getName());
            for (PropertyInfo p : saida.getPropriedades()) {
                String nsp = dotNet ? ns : "";
                s.startTag(nsp, p.name);
                if (p.getValue() != null) s.text(String.valueOf(p.getValue()));
                s.endTag(nsp, p.name);
            }
            s.endTag(ns, saida.getName());
        }
        s.endTag(ENV, "Body");
        s.endTag(ENV, "Envelope");
        s.flush();
    }

    /** In Body: the first element is MethodResponse, its first child MethodResult holds the text. */
    public void ler(XmlPullParser p) throws IOException, XmlPullParserException {
        while (!(p.next() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Body".equals(p.getName())))
            if (p.getEventType() == XmlPullParser.END_DOCUMENT) throw new IOException("Resposta sem Body SOAP");
        if (p.nextTag() != XmlPullParser.START_TAG) throw new IOException("Body SOAP vazio");
        if ("Fault".equals(p.getName())) {
            int nivel = p.getDepth();
            StringBuilder msg = new StringBuilder("SOAP Fault:");
            while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == nivel))
                if (p.getEventType() == XmlPullParser.TEXT) msg.append(' ').append(p.getText().trim());
            throw new IOException(msg.toString());
        }
        String texto = p.nextTag() == XmlPullParser.START_TAG ? p.nextText() : "";
        bodyIn = new SoapPrimitive(texto);
    }
}
