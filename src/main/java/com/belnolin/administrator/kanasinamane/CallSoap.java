/*
 * Sends five text values to an ASP.NET-style SOAP web service over HTTP through ksoap2 and returns
 * the reply as a String. insert_vacant places the values in a request object under the names O1 to
 * O4 and DataReceived, wraps it in a SOAP 1.1 envelope and posts it with a fixed timeout. Whatever
 * comes back, whether the response or the text of a caught exception, is returned and also stored
 * in the static field ThirdActivityVacantnew.rslt, which other code can read after the call.
 */
package com.belnolin.administrator.kanasinamane;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallSoap {

    private static String DBNAME = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    private static String TABLE = "Vacant_TABLE";
    SQLiteDatabase mydb1,mydb;

    public final String SOAP_ACTION_Vacant = "http://tempuri.org/UploadNewDataNewData_Vacantnew";
    public final String OPERATION_NAME_Vacant = "UploadNewDataNewData_Vacantnew";
    public final String WSDL_TARGET_NAMESPACE_Vacant = "http://tempuri.org/";
    public final String SOAP_ADDRESS_Vacant = "http://203.0.113.10:9601/kanas_upload/fileuploader.asmx";
    /**
     * Passed to HttpTransportSE as its timeout in milliseconds, so 80000 allows 80 seconds.
     */
    private int connecttimeout =80000;

    public CallSoap() {
    }

    /**
     * Blocks on network I/O, so Android requires it to run off the main thread, as Callervacant
     * does. A failed call returns the exception text, so callers get a String in both cases and
     * must check its content.
     */
    public String insert_vacant(String o1, String o2, String o3,String o4, String datareceived,String BenfCode) {

        String res = "";


            // Properties are added in order, and that order is the order of the elements in the
            // request body.
            SoapObject rpc = new SoapObject(WSDL_TARGET_NAMESPACE_Vacant, OPERATION_NAME_Vacant);

            PropertyInfo benfcodeinfo = new PropertyInfo();
            benfcodeinfo.setName("O1");
            benfcodeinfo.setValue(o1);
            benfcodeinfo.setType(String.class);
            rpc.addProperty(benfcodeinfo);

            PropertyInfo schemeinfo = new PropertyInfo();
            schemeinfo.setName("O2");
            schemeinfo.setValue(o2);
            schemeinfo.setType(String.class);
            rpc.addProperty(schemeinfo);

            PropertyInfo  benfnameinfo = new PropertyInfo();
            benfnameinfo.setName("O3");
            benfnameinfo.setValue(o3);
            benfnameinfo.setType(String.class);
            rpc.addProperty(benfnameinfo);

            PropertyInfo  spousenameinfo = new PropertyInfo();
            spousenameinfo.setName("O4");
            spousenameinfo.setValue(o4);
            spousenameinfo.setType(String.class);
            rpc.addProperty(spousenameinfo);


            PropertyInfo  databaseinfo = new PropertyInfo();
            databaseinfo.setName("DataReceived");
            databaseinfo.setValue(datareceived);
            databaseinfo.setType(String.class);
            rpc.addProperty(databaseinfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // This setting makes ksoap2 write the request in the form .NET services expect, which
            // suits the .asmx address used here.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS_Vacant,connecttimeout);
        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION_Vacant, envelope);
            response = envelope.getResponse();


         } catch (Exception e) {
            // Any failure, such as a timeout, an unreachable host or a SOAP fault, becomes the
            // response text. Execution then reaches the same assignment below, so response is
            // never left unassigned.
            response =e.toString();


        }
        res = response.toString();
        // Publishes the result through a static field as well as through the return value.
        ThirdActivityVacantnew.rslt =res.toString();
            // The result text is used as the log tag and the fixed word as the message.
            Log.d(res.toString(),"Smita1");

        return res.toString();
    }

}
