// Stand-in for ksoap2-android (not served by the package registries reached here): only the members this app uses.
package org.ksoap2;

import java.io.IOException;

/** A soap:Fault received from the service. */
public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
