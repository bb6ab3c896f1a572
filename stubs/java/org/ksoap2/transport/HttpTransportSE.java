// Stand-in for ksoap2-android (not served by the package registries reached here): only the members this app uses.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts a SOAP 1.1 envelope over HttpURLConnection (so the JVM / system proxy setting applies) and parses
 * the reply into envelope.bodyIn. Connection problems surface as IOException (e.g. java.net.ConnectException).
 */
public class HttpTransportSE {
    private final String url;
    private final int timeout;
    private HttpURLConnection connection;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // Any other envelope type fails here with IOException. ksoap2's own HttpTransportSE also
        // takes a plain SoapEnvelope and lets the envelope write itself.
        if (!(envelope instanceof SoapSerializationEnvelope)) {
            throw new IOException("only SoapSerializationEnvelope is supported");
        }
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
        conn.setRequestProperty("User-Agent", "ksoap2-stand-in");
        conn.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(request);
        }
        int status = conn.getResponseCode();
        byte[] reply;
        try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
            reply = readAll(in);
        }
        envelope.bodyIn = null;
        Element body = null;
        try {
            body = parseBody(reply);
        } catch (Exception e) {
            if (status < 400) {
                throw new IOException("reply is not a SOAP envelope: " + e.getMessage(), e);
            }
        }
        Element first = body == null ? null : firstElement(body);
        if (first != null && "Fault".equals(localName(first)) && SoapEnvelope.ENV.equals(first.getNamespaceURI())) {
            envelope.bodyIn = new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
            return;
        }
        if (status >= 400) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        if (first == null) {
            throw new IOException("reply has an empty soap:Body");
        }
        envelope.bodyIn = toObject(first);
    }

    public void reset() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static Element parseBody(byte[] reply) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {
            // not every parser knows the feature
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // report by exception only, nothing on stderr
        Element root = builder.parse(new ByteArrayInputStream(reply)).getDocumentElement();
        if (!"Envelope".equals(localName(root)) || !SoapEnvelope.ENV.equals(root.getNamespaceURI())) {
            throw new IOException("root element is not a SOAP 1.1 Envelope");
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(localName(n)) && SoapEnvelope.ENV.equals(n.getNamespaceURI())) {
                return (Element) n;
            }
        }
        throw new IOException("no soap:Body in the reply");
    }

    /** An element with child elements becomes a SoapObject; one with text only becomes a SoapPrimitive. */
    private static Object toObject(Element element) {
        if (firstElement(element) == null) {
            return new SoapPrimitive(element.getNamespaceURI(), localName(element), element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                PropertyInfo p = new PropertyInfo();
                p.setName(localName(n));
                p.setValue(toObject((Element) n));
                object.addProperty(p);
            }
        }
        return object;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(localName(n))) {
                return n.getTextContent();
            }
        }
        return null;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
