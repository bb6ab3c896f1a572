/*
 * Runs CallSoap.insert_vacant on its own thread. The caller sets the public O1 to O4, datareceived
 * and BenfCode fields, starts the thread, and later reads retString.
 */
package com.belnolin.administrator.kanasinamane;

import android.util.Log;

public class Callervacant extends Thread {

    public String retString="";
    private String _results = "";
    public CallSoap cs ;
    public String BenfCode,O1,O2,O3,O4,datareceived;

    @Override
    public void run() {
        try {

            Log.d(_results,"Smita1");
            cs = new CallSoap();

                retString = cs.insert_vacant(O1, O2, O3, O4,datareceived,BenfCode);
                _results=retString;



        } catch (Exception ex) {
            // If the call throws, _results holds the exception message and retString stays empty.
            _results = ex.getMessage();

        }

                    Log.d(_results,"Smita1");
    }
}
