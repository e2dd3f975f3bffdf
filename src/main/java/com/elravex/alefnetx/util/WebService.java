/*
 * Calls a SOAP operation through ksoap2 and keeps its primitive reply as a string. A caller builds
 * the object with a namespace and method name, adds parameters in order, sets a callback, then
 * calls executar. The static AsyncTask runs chamarWebService on a background thread. That method
 * sends the parameters, six custom header elements and a fixed timeout to variaveis.urlPrincipal
 * plus "/api". The callback runs afterwards on the main thread, where getResultado can read the
 * stored reply.
 */
package com.elravex.alefnetx.util;

import android.os.AsyncTask;
import android.os.Build;

import java.util.Vector;

import javax.net.ssl.SSLHandshakeException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class WebService {

    private final String methodName;
    protected String namespace;
    private final Vector<PropertyInfo> properties = new Vector<>();

    private Runnable metodoCallBack;

    public void addProperty(String name, Object mValue) {
        PropertyInfo newProp = new PropertyInfo();
        newProp.name = name;
        // A null value cannot report its class, so it is typed as the generic object class instead
        // of throwing.
        newProp.type = mValue != null ? mValue.getClass() : PropertyInfo.OBJECT_CLASS;
        newProp.setValue(mValue);
        addProperty(newProp);
    }

    private void addProperty(PropertyInfo mProp) {
        properties.addElement(mProp);
    }

    public WebService(String namespace, String methodName) {
        this.namespace = namespace;
        this.methodName = methodName;
    }
    public void setMetodoCallBack(Runnable callback) {
        metodoCallBack = callback;
    }

    /**
     * Written on the background thread and never reset, so after a failed call it still holds the
     * previous reply, or null on the first call, which getResultado turns into "".
     */
    private SoapPrimitive resultString;

    public String getResultado() {
        if (resultString == null)
            return "";
        else
            return resultString.toString();
    }

    public void executar() {
        AsyncCallWS task = new AsyncCallWS(this);
        //Call execute
        task.execute();
    }

    /**
     * Static, with a strong reference, so a running task keeps its WebService reachable until the
     * callback has run, even when the caller holds none.
     */
    private static class AsyncCallWS extends AsyncTask<Void, Void, Void> {
        private final WebService referencia;

        AsyncCallWS(WebService webService) {
            this.referencia = webService;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            referencia.chamarWebService();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground returns, whether or not the call
            // succeeded, so the callback must not assume a non-empty result.
            if (referencia.metodoCallBack != null)
                referencia.metodoCallBack.run();

        }
    }

    private void chamarWebService() {
        try {

            // The SOAPAction is plain concatenation with no separator added. For example,
            // namespace "urn:x/" and method "Login" give "urn:x/Login", so the namespace must
            // already end with its separator.
            String SOAP_ACTION = namespace + methodName;

            // Create request
            SoapObject request = new SoapObject(namespace, methodName);

            // Property which holds input parameters
            if (properties.size() > 0) {
                // Parameters go into the request in the order addProperty was called, and repeated
                // names are all sent.
                for (int i = 0; i < properties.size(); i++) {
                    request.addProperty(properties.get(i));
                }
            }

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            // The envelope version 110 is ksoap2's value for SOAP 1.1. The dotNet flag makes
            // ksoap2 serialize the body in the form .NET services expect.
            envelope.dotNet = true;

            //cria o cabecarho customizado
            Element[] headerList = new Element[6];
            // headerList has exactly six slots, one for each element built below, so adding a
            // header means enlarging the array.
            Element header = new Element();
            header.setName("token");
            header.setNamespace(constantes.NAMESPACE);
            header.addChild(Element.TEXT, variaveis.usrToken);
            headerList[0] = header;

            Element header2 = new Element();
            header2.setName("machine_model");
            header2.setNamespace(constantes.NAMESPACE);
            header2.addChild(Element.TEXT, Build.MODEL);
            headerList[1] = header2;

            Element header3 = new Element();
            header3.setName("machine_serial");
            header3.setNamespace(constantes.NAMESPACE);
            header3.addChild(Element.TEXT, Build.SERIAL);
            headerList[2] = header3;

            Element header4 = new Element();
            header4.setName("machine_manufacturer");
            header4.setNamespace(constantes.NAMESPACE);
            header4.addChild(Element.TEXT, Build.MANUFACTURER);
            headerList[3] = header4;

            Element header5 = new Element();
            header5.setName("machine_android_secure_id");
            header5.setNamespace(constantes.NAMESPACE);
            header5.addChild(Element.TEXT, variaveis.android_id);
            headerList[4] = header5;

            Element header6 = new Element();
            header6.setName("machine_debug");
            header6.setNamespace(constantes.NAMESPACE);
            // The boolean or number is sent as its String.valueOf text, for example "true".
            header6.addChild(Element.TEXT, String.valueOf(variaveis.debug));
            headerList[5] = header6;

            envelope.headerOut = headerList;

            envelope.bodyIn = request;

            //Set output SOAP object
            envelope.setOutputSoapObject(request);

            //Create HTTP call object
            HttpTransportSE androidHttpTransport;
            // The timeout is in milliseconds: 300000 ms is 300 seconds, or five minutes.
            androidHttpTransport = new HttpTransportSE(variaveis.urlPrincipal + "/api", 300000);
            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            // This is a JVM-wide system property, so it turns off keep-alive for the whole
            // process, not just this transport.
            System.setProperty("http.keepAlive", "false");

            //Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);

            //Get the response
            resultString = (SoapPrimitive) envelope.getResponse();

        } catch (SSLHandshakeException tr) {
            tr.printStackTrace();
        } catch (Exception e) {
            // Errors, including a reply that is not a SoapPrimitive and so fails the cast, are
            // only printed, and resultString keeps its earlier value.
            e.printStackTrace();
        }
    }
}
