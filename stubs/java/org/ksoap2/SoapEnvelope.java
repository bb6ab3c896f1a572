// Stand-in for ksoap2-android (not served by the package registries reached here): only the members this app uses.
package org.ksoap2;

/** A SOAP envelope: the request body object going out and the parsed reply body coming in. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The operation object to send (set by setOutputSoapObject). */
    public Object bodyOut;
    /** The first element of the reply's soap:Body: a SoapObject, or a SoapFault. Set by HttpTransportSE.call. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
