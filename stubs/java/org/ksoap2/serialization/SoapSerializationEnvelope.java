// Stand-in for ksoap2-android (not served by the package registries reached here): only the members this app uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.io.IOException;

/** Writes the request envelope and hands back the operation's result from the reply. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** true: operation element carries xmlns="namespace" and its children inherit it (what ASMX services expect). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first child of the reply's operation response element (e.g. &lt;OpResult&gt;), or null if it has none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            throw new SoapFault("Client", "no response received (call() was not made or failed)");
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    /** The request document: soap:Envelope / soap:Body / operation element / one child element per property. */
    public String toXml() throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IOException("setOutputSoapObject was not given a SoapObject");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">")
                .append("<soap:Body>");
        writeObject(xml, (SoapObject) bodyOut, true);
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    private void writeObject(StringBuilder xml, SoapObject object, boolean top) {
        String ns = object.getNamespace();
        // dotNet: <Op xmlns="ns"><Child/> ; otherwise <n0:Op xmlns:n0="ns"><Child/> (children unqualified)
        String tag = top && !dotNet && ns != null && !ns.isEmpty() ? "n0:" + object.getName() : object.getName();
        xml.append('<').append(tag);
        if (top && ns != null && !ns.isEmpty()) {
            xml.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(ns)).append('"');
        }
        xml.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo p = object.getPropertyInfo(i);
            Object value = p.getValue();
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value, false);
            } else if (value == null) {
                xml.append('<').append(p.getName()).append(" />");
            } else {
                xml.append('<').append(p.getName()).append('>').append(escape(value.toString()))
                        .append("</").append(p.getName()).append('>');
            }
        }
        xml.append("</").append(tag).append('>');
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
