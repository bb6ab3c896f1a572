/*
 * Uploads pending field records from two SQLite database files on external storage to a SOAP web
 * service, one call per row, and shows progress counters on screen. onCreate first runs Refresh,
 * which purges rows already marked uploaded (UPFlag=1) from the DBNAME21 file and shows how many
 * qualifying rows remain, then starts one AsyncTask per database file. Each task sends every row
 * with FFlag=1, a positive FLat and a non-empty FO_OImage, and sets UPFlag=1 on a row when the
 * server's reply contains "successfull". Each task's onPostExecute deletes the flagged rows. Only
 * the DBNAME21 task decides the final screen: with nothing left it shows the OK button to
 * MainActivity, otherwise it shows a dialog that closes the activity. Both tasks write the same
 * fields (mydb, DataCount, sColCount, envelope, androidHttpTransport, response, statedata).
 */
package com.belnolin.administrator.kanasinamane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.ConnectException;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ThirdActivity extends AppCompatActivity {
    Context context;
    Button btnOK1, btnRefresh1;
    SQLiteDatabase mydb1, mydb4;
    /**
     * Action, operation, namespace and endpoint used only by UploaddDataNew20 for rows from
     * DBNAME20.
     */
    public final String SOAP_ACTION1 = "http://tempuri.org/UploadNewDataNewData_Mobile_Aadharnewdatanew";
    public final String OPERATION_NAME1 = "UploadNewDataNewData_Mobile_Aadharnewdatanew";
    public final String WSDL_TARGET_NAMESPACE1 = "http://tempuri.org/";
    public final String SOAP_ADDRESS1 = "http://203.0.113.10:9601/kanas_upload/fileuploader.asmx";
    /**
     * Both fields are replaced with new objects for every row sent, by whichever upload task is
     * running at that moment.
     */
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    protected String device_id;
    protected LocationManager locationManager;
    SQLiteDatabase mydb, mydb2, mydb3;
    SQLiteDatabase mydbdata;
    /**
     * Number of rows the running task selected. It is passed to publishProgress, but neither
     * onProgressUpdate reads the value.
     */
    private int DataCount;
    private int sColCount;
    TextView txtmsgnew;
    TextView txtDistrict11, txtTaluk11, txtGP11;
    public String talk, dist;
    TextView txtPhoto1;
    public static String rslt = "";
    RadioGroup found;
    /**
     * Second operation, used only by UploaddDataNew21 for rows from DBNAME21.
     */
    public final String SOAP_ACTION2 = "http://tempuri.org/UploadNewDataNewData_Mobile_Aadharnewdatanewjune";
    public final String OPERATION_NAME2 = "UploadNewDataNewData_Mobile_Aadharnewdatanewjune";
    public final String WSDL_TARGET_NAMESPACE2 = "http://tempuri.org/";
    public final String SOAP_ADDRESS2 = "http://203.0.113.10:9601/kanas_upload/fileuploader.asmx";
    private static final int PERMISSION_REQUEST_CODE_WRITE_STORAGE = 0x0803;
    /**
     * Last SOAP reply. Only its toString() text is checked for "successfull".
     */
    Object response = null;
    /**
     * Timeout in milliseconds passed to each HttpTransportSE, so 45 seconds per call.
     */
    private int connecttimeout = 45000;
    /**
     * DBNAME20 is uploaded only when isTableExists finds the table. DBNAME21 is the file behind
     * Refresh, the counters and the finish decision.
     */
    private static String DBNAME20 = "/sdcard/RGRHCLVer20/Database/Physicalprogress.db";
    private static String DBNAME21 = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    /**
     * The delete calls spell the table "Physical_table". SQLite table names are case-insensitive,
     * so both spellings reach the same table.
     */
    private static String TABLE = "Physical_TABLE";
    /**
     * Becomes 1 once any SOAP call returns without throwing. onPostExecute checks it so reset()
     * runs only on a transport that has been used.
     */
    private int statedata = 0;
    public String Gp = "0";
    SqlLiteDbHelper dbHelper;
    HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);
        // An exception from the view setup, Refresh or task start is reported by a toast. The
        // listeners below are still attached afterwards.
        try {
            map = new HashMap<String, String>();
            btnRefresh1 = (Button) findViewById(R.id.btnRefresh);
            btnOK1 = (Button) findViewById(R.id.btnOK);
            txtmsgnew = (TextView) findViewById(R.id.txtmsg);
            txtDistrict11 = (TextView) findViewById(R.id.txtDistrict1);
            txtTaluk11 = (TextView) findViewById(R.id.txtTaluk1);
            txtGP11 = (TextView) findViewById(R.id.txtGP1);
            txtPhoto1 = (TextView) findViewById(R.id.txtPhoto);
            // Stays hidden until UploaddDataNew21 finds no pending rows left in DBNAME21.
            btnOK1.setVisibility(Button.GONE);
            // Status text shown while uploading. UploaddDataNew21.onPostExecute replaces it when
            // nothing is pending.
            txtmsgnew.setText("\u0c9b\u0cbe\u0caf\u0cbe\u0c9a\u0cbf\u0ca4\u0ccd\u0cb0 \u0c85\u0caa\u0ccd\u0cb2\u0cc6\u0cc2\u0cd5\u0ca1\u0ccd \u0caa\u0ccd\u0cb0\u0c97\u0ca4\u0cbf\u0caf\u0cb2\u0ccd\u0cb2\u0cbf\u0ca6\u0cc6.\u0ca6\u0caf\u0cb5\u0cbf\u0c9f\u0ccd\u0c9f\u0cc1 \u0c85\u0ca1\u0c9a\u0ca3\u0cc6 \u0cae\u0cbe\u0ca1\u0cac\u0cc7\u0ca1\u0cbf...");
            // ORing the flag keeps the text view's existing paint flags and adds underlining.
            txtPhoto1.setPaintFlags(txtPhoto1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Refresh runs first, so rows already accepted in an earlier run are deleted before
            // the tasks select rows to send.
            Refresh();
            Uploaddataserver20();
            Uploaddataserver21();
        } catch (Exception e) {
            Toast.makeText(ThirdActivity.this, "Error encountered.", Toast.LENGTH_LONG).show();
        }
        // Repeats the start-up sequence. Uploaddataserver21 disables this button until its task's
        // onPostExecute enables it again.
        btnRefresh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refresh();
                Uploaddataserver20();
                Uploaddataserver21();
            }
        });
        // Opens MainActivity without finishing this activity. The button becomes visible only
        // after all DBNAME21 rows are uploaded.
        btnOK1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(ThirdActivity.this, MainActivity.class);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Purges accepted rows from DBNAME21 and resets the three counters, opening the file three
     * times in turn. Example: if 7 rows have FFlag=1, FLat>0.0 and a non-empty FO_OImage after the
     * purge, the counters read 7, 0 and 7.
     */
    public void Refresh() {
        mydbdata = openOrCreateDatabase(DBNAME21, Context.MODE_PRIVATE, null);
        // Only the column count is read from this query. No row data is fetched.
        Cursor cu = mydbdata.rawQuery("SELECT * FROM " + TABLE, null);
        sColCount = cu.getColumnCount();
        cu.close();
        mydbdata.close();
        mydb2 = openOrCreateDatabase(DBNAME21, Context.MODE_PRIVATE, null);
        // Rows flagged UPFlag=1 are the ones the server accepted. Deleting them leaves only rows
        // still to be sent.
        mydb2.delete("Physical_table", "UPFlag" + "=?", new String[]{String.valueOf(1)});
        mydb2.close();
        mydb3 = openOrCreateDatabase(DBNAME21, Context.MODE_PRIVATE, null);
        int UpDataCount = 0;
        // count(*) returns exactly one row, so the loop below runs once.
        Cursor cs = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where FFlag=1 and FLat>0.0 and FO_OImage<>''", null);
        if (cs.getCount() > 0) {
            if (cs.moveToFirst()) {
                do {
                    UpDataCount = Integer.parseInt(cs.getString(0));
                    txtDistrict11.setText(cs.getString(0));
                } while (cs.moveToNext());
            }
        }
        int UpDataCount1 = 0;
        // After the purge no row carries UPFlag=1, so the uploaded count is shown as 0 and the
        // remaining count equals the total.
        txtTaluk11.setText(String.valueOf("0"));
        txtGP11.setText(String.valueOf(UpDataCount - UpDataCount1));
        cs.close();
        mydb3.close();
    }

    public void Uploaddataserver21() {
        // no second upload of the same rows while this one runs; onPostExecute enables it again
        btnRefresh1.setEnabled(false);
        // The thread only builds and starts the task; the SOAP calls run in doInBackground. An
        // error while starting is logged with its message used as the tag.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UploaddDataNew21 uploddata = new UploaddDataNew21();
                    uploddata.execute();
                } catch (Exception e) {
                    Log.d(e.getMessage(), "Asha");
                }
            }
        });
        thread.start();
    }

    public void Uploaddataserver20() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isTableExists opens DBNAME20 with openOrCreateDatabase, which creates an
                    // empty file when none exists. The check then finds no table and no task is
                    // started.
                    if (isTableExists("Physical_TABLE")) {
                        UploaddDataNew20 uploddata = new UploaddDataNew20();
                        uploddata.execute();
                    }
                } catch (Exception e) {
                    Log.d(e.getMessage(), "Asha");
                }
            }
        });
        thread.start();
    }

    /**
     * Always checks DBNAME20, whatever table name is passed in. Returns true when sqlite_master
     * has at least one entry whose tbl_name equals the argument.
     */
    public boolean isTableExists(String tableName) {
        boolean isExist = false;
        SQLiteDatabase mydbdata = openOrCreateDatabase(DBNAME20, Context.MODE_PRIVATE, null);
        // DISTINCT collapses the several sqlite_master entries (table, indexes, triggers) that
        // share one tbl_name into a single row.
        Cursor tableExists = mydbdata.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});
        if (tableExists != null) {
            if (tableExists.getCount() > 0) {
                isExist = true;
            }
            tableExists.close();
        }
        mydbdata.close();
        return isExist;
    }

    /**
     * Sends each pending DBNAME20 row to OPERATION_NAME1, reading columns by position. Accepted
     * rows are flagged during the loop and deleted in onPostExecute.
     */
    class UploaddDataNew20 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            SQLiteDatabase mydbdata = openOrCreateDatabase(DBNAME20, Context.MODE_PRIVATE, null);
            Cursor cx = mydbdata.rawQuery("SELECT * FROM " + TABLE, null);
            sColCount = cx.getColumnCount();
            cx.close();
            mydbdata.close();
            mydb = openOrCreateDatabase(DBNAME20, Context.MODE_PRIVATE, null);
            // Same filter as Refresh. Ordering by BenfCode sends the rows in code order.
            Cursor c = mydb.rawQuery("SELECT * FROM " + TABLE + " where FFlag=1 and FLat>0.0  and FO_OImage<>'' order by BenfCode", null);
            try {
                DataCount = c.getCount();
                sColCount = c.getColumnCount();
                Integer intdCode1 = 0, intdCode2, intdCode3, intdCode4, intdCode5, intdCode7, intdCode8, intdCode9, intdCode10, intdCode14;
                String strCEN_ID = "", strPhysic_Cat = "", strPhysic_Cat51 = "", strBenefit = "", strBenefit45 = "", strDob = "", strFHName = "", strBenefName = "", strCSTE = "", strNRE = "", strNRE1 = "";
                String strbenifishmetcode19 = "", strArea = "", strChild = "", strChild18 = "", strBank = "", strBank25 = "", strBranch = "", strBANKIFSC = "", strCDPONAME = "";
                String strACCno = "", strIFSCcode = "", strBENEFETCODESCH = "", strDob33 = "", strdist_uniqueid = "", str_PHY_ID = "", strABrasIssued = "", strUDICNo = "";
                if (DataCount > 0) {
                    if (c.moveToFirst()) {
                        do {
                            Log.d("Loop entering here", "Loop entering here");
                            try {
                                // Columns are read by index, so the indices must match the
                                // DBNAME20 table layout. A non-integer value in any parsed column
                                // throws NumberFormatException, and the catch that logs the row's
                                // error skips that row; the loop then moves to the next one.
                                intdCode1 = Integer.parseInt(c.getString(1));
                                intdCode2 = Integer.parseInt(c.getString(2));
                                intdCode3 = Integer.parseInt(c.getString(3));
                                intdCode7 = Integer.parseInt(c.getString(8));
                                strBenefName = c.getString(16);
                                strBenefit = c.getString(17);
                                strFHName = c.getString(18);
                                intdCode8 = Integer.parseInt(c.getString(19));
                                strArea = c.getString(21);
                                intdCode9 = Integer.parseInt(c.getString(22));
                                intdCode10 = Integer.parseInt(c.getString(23));
                                intdCode14 = Integer.parseInt(c.getString(24));
                                strCEN_ID = c.getString(25);
                                strPhysic_Cat = c.getString(33);
                                strDob = c.getString(35);
                                strACCno = c.getString(36);
                                strCSTE = c.getString(37);
                                strBANKIFSC = c.getString(38);
                                strNRE = c.getString(39);
                                strBranch = c.getString(40);
                                strChild = c.getString(41);
                                strBank = c.getString(42);
                                strChild18 = c.getString(43);
                                strBank25 = c.getString(44);
                                strBenefit45 = c.getString(45);
                                strbenifishmetcode19 = c.getString(46);
                                strCDPONAME = c.getString(47);
                                strIFSCcode = c.getString(48);
                                strBENEFETCODESCH = c.getString(49);
                                strNRE1 = c.getString(50);
                                strPhysic_Cat51 = c.getString(51);
                                strdist_uniqueid = c.getString(54);
                                strDob33 = c.getString(52);
                                str_PHY_ID = c.getString(53);
                                intdCode4 = Integer.parseInt(c.getString(55));
                                intdCode5 = Integer.parseInt(c.getString(56));
                                strABrasIssued = c.getString(57);
                                strUDICNo = c.getString(58);

                                // Row fields joined with '~' as expected by the upload service
                                String strRemarks = intdCode1 + "~" + intdCode2 + "~" + intdCode3 + "~" + intdCode7 + "~" + strBenefName + "~" + strBenefit + "~" + intdCode8 + "~" + intdCode9 + "~" + strArea + "~" + intdCode10 + "~" + intdCode14 + "~" + strCEN_ID
                                        + "~" + strPhysic_Cat + "~" + strNRE1 + "~" + strACCno + "~" + strCSTE + "~" + strBANKIFSC
                                        + "~" + strNRE + "~" + strBranch + "~" + strChild + "~" + strBank + "~" + strChild18 + "~" + strBank25 + "~" + strBenefit45 + "~" + strbenifishmetcode19 + "~" + strCDPONAME + "~" + strIFSCcode + "~" + strBENEFETCODESCH + "~" + strPhysic_Cat51
                                        + "~" + strdist_uniqueid + "~" + strDob33 + "~" + str_PHY_ID + "~" + intdCode4 + "~" + intdCode5 + "~" + strABrasIssued + "~" + strUDICNo;
                                // intdCode7 comes from column 8 and is also the BenfCode value
                                // matched in the UPDATE below.
                                Log.d("Asha", "Uploading BenfCode " + intdCode7);

                                // The request carries three string properties: O1 from column 18,
                                // O2 from column 35, and DataReceived with the joined fields.
                                SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE1, OPERATION_NAME1);
                                PropertyInfo Pi1 = new PropertyInfo();
                                Pi1.setName("O1");
                                Pi1.setValue(strFHName);
                                Pi1.setType(String.class);
                                request.addProperty(Pi1);

                                PropertyInfo Pi11 = new PropertyInfo();
                                Pi11.setName("O2");
                                Pi11.setValue(strDob);
                                Pi11.setType(String.class);
                                request.addProperty(Pi11);

                                PropertyInfo Pi2 = new PropertyInfo();
                                Pi2.setName("DataReceived");
                                Pi2.setValue(strRemarks);
                                Pi2.setType(String.class);
                                request.addProperty(Pi2);

                                // SOAP 1.1 envelope. With dotNet=true, ksoap2 serializes the
                                // parameters in the form .NET ASMX services expect.
                                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                envelope.dotNet = true;
                                envelope.setOutputSoapObject(request);
                                // A new transport is built for each row, using the 45000 ms
                                // timeout.
                                androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS1, connecttimeout);
                                try {
                                    // Blocks this background thread until the reply arrives or the
                                    // call fails.
                                    androidHttpTransport.call(SOAP_ACTION1, envelope);
                                    statedata = 1;
                                    // Each call is followed by a 10-second sleep, so sending 6
                                    // rows adds at least 60 seconds of sleeping.
                                    java.lang.Thread.sleep(10000);
                                    response = envelope.getResponse();
                                    Log.d("Asha", response.toString());
                                    // Only a reply containing the exact text "successfull" counts
                                    // as accepted. Any other reply leaves UPFlag unchanged, so the
                                    // row is sent again on the next run.
                                    Boolean Response100 = response.toString().contains("successfull");
                                    if (Response100) {
                                        rslt = "";
                                        mydb1 = openOrCreateDatabase(DBNAME20, Context.MODE_PRIVATE, null);
                                        // The row is matched by its DistrictCode and BenfCode
                                        // values and flagged here. It is deleted only later, in
                                        // onPostExecute.
                                        mydb1.execSQL("UPDATE " + TABLE + " SET  UPFlag=1 where DistrictCode='" + intdCode1 + "' and BenfCode='" + intdCode7 + "'");
                                        mydb1.close();
                                        // This task's onProgressUpdate is empty, so no counter
                                        // changes while DBNAME20 rows are sent.
                                        publishProgress(DataCount);
                                    }
                                } catch (ConnectException e) {
                                    Log.i("Asha", e.toString());
                                    alertdialogfunction(ThirdActivity.this);
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.i("Asha", e.toString());
                                    alertdialogfunction(ThirdActivity.this);
                                }
                            } catch (Exception e) {
                                Log.i("Asha", e.toString());
                            }
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                Log.d("asha", e.getMessage());
            }
            // These lines sit outside the try, so they run after the loop even when it was cut
            // short by an exception.
            c.close();
            mydb.close();
            // A non-null result is always returned, so onPostExecute always runs the purge.
            return "Sm";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // Deletes the rows flagged during doInBackground so they are not sent again.
                    mydb4 = openOrCreateDatabase(DBNAME20, Context.MODE_PRIVATE, null);
                    mydb4.delete("Physical_table", "UPFlag" + "=?", new String[]{String.valueOf(1)});
                    mydb4.close();
                }
            } catch (Exception e) {
            }
            if (statedata == 1) {
                androidHttpTransport.reset();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Sends each pending DBNAME21 row to OPERATION_NAME2, looking up columns by name rather than
     * position. onProgressUpdate refreshes the counters after each accepted row, and onPostExecute
     * decides whether the upload is finished.
     */
    class UploaddDataNew21 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            SQLiteDatabase mydbdata = openOrCreateDatabase(DBNAME21, Context.MODE_PRIVATE, null);
            Cursor cx = mydbdata.rawQuery("SELECT * FROM " + TABLE, null);
            sColCount = cx.getColumnCount();
            cx.close();
            mydbdata.close();
            mydb = openOrCreateDatabase(DBNAME21, Context.MODE_PRIVATE, null);
            Cursor c = mydb.rawQuery("SELECT * FROM " + TABLE + " where FFlag=1 and FLat>0.0  and FO_OImage<>'' order by BenfCode", null);
            try {
                DataCount = c.getCount();
                sColCount = c.getColumnCount();
                Integer intdCode1 = 0, intdCode2, intdCode3, intdCode4, intdCode7;
                if (DataCount > 0) {
                    if (c.moveToFirst()) {
                        do {
                            Log.d("Loop entering here", "Loop entering here");
                            try {
                                // DistrictCode, TalukCode, GPCode, BenfCode, Rec, RecRemarks,
                                // AlreadyOK and NotLimit must hold integer text. Otherwise parsing
                                // throws and the catch that logs the row's error skips that row.
                                intdCode1 = Integer.parseInt(c.getString(c.getColumnIndex("DistrictCode")));
                                intdCode2 = Integer.parseInt(c.getString(c.getColumnIndex("TalukCode")));
                                intdCode3 = Integer.parseInt(c.getString(c.getColumnIndex("GPCode")));
                                intdCode4 = Integer.parseInt(c.getString(c.getColumnIndex("BenfCode")));
                                String strLat = c.getString(c.getColumnIndex("FLat"));
                                String strLong = c.getString(c.getColumnIndex("FLong"));
                                String strPhoto = c.getString(c.getColumnIndex("FO_OImage"));
                                String strFFlag = c.getString(c.getColumnIndex("FFlag"));
                                String strIMEINo = c.getString(c.getColumnIndex("vIMEI"));
                                String strStage = c.getString(c.getColumnIndex("vStage"));
                                int intRec = Integer.parseInt(c.getString(c.getColumnIndex("Rec")));
                                int intRecRemarks = Integer.parseInt(c.getString(c.getColumnIndex("RecRemarks")));
                                String strRecRemarksText = c.getString(c.getColumnIndex("RecRemarksText"));
                                String strACR = c.getString(c.getColumnIndex("Acr"));
                                String strFinalLat = c.getString(c.getColumnIndex("StageL"));
                                String strFinallong = c.getString(c.getColumnIndex("StageR"));
                                String strFinalImage = c.getString(c.getColumnIndex("StageF"));
                                int intOK = Integer.parseInt(c.getString(c.getColumnIndex("AlreadyOK")));
                                intdCode7 = Integer.parseInt(c.getString(c.getColumnIndex("NotLimit")));
                                String strMobile = c.getString(c.getColumnIndex("Mobile"));
                                String strEmail = c.getString(c.getColumnIndex("Email"));
                                // Row fields joined with '~' as expected by the upload service
                                String strRemarks = intdCode1 + "~" + intdCode2 + "~" + intdCode3 + "~" + intdCode4 + "~" + strLat + "~" + strLong + "~" + strFFlag + "~" + strStage +
                                        "~" + strIMEINo + "~" + intRec + "~" + intRecRemarks + "~" + strRecRemarksText;
                                // Adds eight more fields to the twelve in strRemarks, giving 20
                                // fields and 19 separators. StageF is placed before StageL and
                                // StageR, and a null column value appears as the text "null".
                                String strRemarks1 = strRemarks + "~" + strACR + "~" + strFinalImage + "~" + strFinalLat + "~" + strFinallong + "~" + intOK + "~" + intdCode7 + "~" + strMobile + "~" + strEmail;
                                // Two string properties: O1 carries the FO_OImage column value and
                                // DataReceived the joined string.
                                SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE2, OPERATION_NAME2);
                                PropertyInfo Pi1 = new PropertyInfo();
                                Pi1.setName("O1");
                                Pi1.setValue(strPhoto);
                                Pi1.setType(String.class);
                                request.addProperty(Pi1);

                                PropertyInfo Pi2 = new PropertyInfo();
                                Pi2.setName("DataReceived");
                                Pi2.setValue(strRemarks1);
                                Pi2.setType(String.class);
                                request.addProperty(Pi2);

                                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                envelope.dotNet = true;
                                envelope.setOutputSoapObject(request);
                                androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS2, connecttimeout);
                                try {
                                    // Blocks the background thread for up to the 45-second
                                    // timeout.
                                    androidHttpTransport.call(SOAP_ACTION2, envelope);
                                    statedata = 1;
                                    // Fixed 10-second pause after every call, even when the reply
                                    // is not a success.
                                    java.lang.Thread.sleep(10000);
                                    response = envelope.getResponse();
                                    Log.d("Asha", response.toString());
                                    // Only replies containing "successfull" mark the row. Anything
                                    // else leaves it pending for the next run.
                                    Boolean Response100 = response.toString().contains("successfull");
                                    if (Response100) {
                                        rslt = "";
                                        mydb1 = openOrCreateDatabase(DBNAME21, Context.MODE_PRIVATE, null);
                                        // Unlike the DBNAME20 task, the row is matched on its
                                        // BenfCode column, read into intdCode4.
                                        mydb1.execSQL("UPDATE " + TABLE + " SET  UPFlag=1 where DistrictCode='" + intdCode1 + "' and BenfCode='" + intdCode4 + "'");
                                        mydb1.close();
                                        // Triggers onProgressUpdate, which recounts from the
                                        // database rather than using DataCount.
                                        publishProgress(DataCount);
                                    }
                                } catch (ConnectException e) {
                                    // Only a connection failure is caught here, and it is just
                                    // logged, with no dialog. Other exceptions reach the catch
                                    // below, which logs the row and moves on.
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                Log.i("Asha", e.toString());
                            }

                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                Log.d("asha", e.getMessage());
            }
            c.close();
            mydb.close();
            return "Sm";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Enabled before anything else here, so the refresh button comes back even if the
            // steps below throw.
            btnRefresh1.setEnabled(true);
            try {
                if (result != null) {
                    // Deletes the rows accepted during this run from DBNAME21.
                    mydb4 = openOrCreateDatabase(DBNAME21, Context.MODE_PRIVATE, null);
                    mydb4.delete("Physical_table", "UPFlag" + "=?", new String[]{String.valueOf(1)});
                    mydb4.close();
                    Log.d("Asha", "Ur in Complete");
                    // Refresh writes the remaining pending count into txtDistrict11, which is
                    // parsed on the next line. Only DBNAME21 rows count, so DBNAME20 results never
                    // affect this decision.
                    Refresh();
                    int a = Integer.parseInt(String.valueOf(txtDistrict11.getText()));
                    // Example: 3 rows pending and 2 accepted leaves a count of 1, so the alert is
                    // shown. A count of 0 shows the completion text, hides the refresh button and
                    // shows OK.
                    if (a == 0) {
                        txtmsgnew.setText("\u0c9b\u0cbe\u0caf\u0cbe\u0c9a\u0cbf\u0ca4\u0ccd\u0cb0\u0c97\u0cb3\u0cc1 \u0c85\u0caa\u0ccd\u0cb2\u0cc6\u0cc2\u0cd5\u0ca1\u0ccd \u0c86\u0c97\u0cbf\u0cb5\u0cc6.");
                        btnRefresh1.setVisibility(Button.GONE);
                        btnOK1.setVisibility(Button.VISIBLE);
                    } else {
                        alertdialogfunction(ThirdActivity.this);
                    }
                } else {
                    // Practically unreachable, since doInBackground always returns a non-null
                    // result.
                    alertdialogfunction(ThirdActivity.this);
                }
            } catch (Exception e) {
                alertdialogfunction(ThirdActivity.this);
            }
            // Reset only when at least one call completed, because androidHttpTransport holds the
            // last row's transport.
            if (statedata == 1) {
                androidHttpTransport.reset();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int UpDataCount = 0;
            mydb3 = openOrCreateDatabase(DBNAME21, Context.MODE_PRIVATE, null);
            Cursor cs = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where FFlag=1 and FLat>0.0 and FO_OImage<>''", null);
            if (cs.getCount() > 0) {
                if (cs.moveToFirst()) {
                    do {
                        txtDistrict11.setText(cs.getString(0));
                        UpDataCount = Integer.parseInt(cs.getString(0));
                    } while (cs.moveToNext());
                }
            }
            int UpDataCount1 = 0;
            // Same filter as the total, restricted to rows flagged as accepted during this run.
            Cursor cs1 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where FFlag=1 and FLat>0.0 and FO_OImage<>'' and UPFlag=1", null);
            if (cs1.getCount() > 0) {
                if (cs1.moveToFirst()) {
                    do {
                        txtTaluk11.setText(cs1.getString(0));
                        UpDataCount1 = Integer.parseInt(cs1.getString(0));
                    } while (cs1.moveToNext());
                }
            }
            // Remaining rows are the total minus those already accepted.
            txtGP11.setText(String.valueOf(UpDataCount - UpDataCount1));
            cs.close();
            cs1.close();
            mydb3.close();
        }
    }

    /**
     * The context must be an Activity, because of the cast. The upload tasks pass this activity,
     * and the dialog's button finishes it.
     */
    public static void alertdialogfunction(final Context context) {
        // Upload tasks also call this from their worker thread; the dialog is built on the UI thread.
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage("\u0ca4\u0cae\u0ccd\u0cae \u0c87\u0c82\u0c9f\u0cb0\u0ccd\u0ca8\u0cc6\u0c9f\u0ccd \u0cb8\u0c82\u0caa\u0cb0\u0ccd\u0c95\u0cb5\u0cc1 \u0ca8\u0cbf\u0ca7\u0cbe\u0ca8\u0cb5\u0cbe\u0c97\u0cbf\u0cb0\u0cc1\u0cb5\u0cc1\u0ca6\u0cb0\u0cbf\u0c82\u0ca6 30 \u0ca8\u0cbf\u0cae\u0cbf\u0cb7\u0ca6 \u0ca8\u0c82\u0ca4\u0cb0 \u0cae\u0cb0\u0cc1\u0caa\u0ccd\u0cb0\u0caf\u0ca4\u0ccd\u0ca8\u0cbf\u0cb8\u0cbf.");
                // Inflated with no parent and used as the dialog's custom title.
                View view = View.inflate(context, R.layout.custom_alert_title, null);
                alertDialogBuilder.setCustomTitle(view);
                // The positive button finishes the activity instead of just dismissing the dialog.
                alertDialogBuilder.setPositiveButton("\u0cb8\u0cb0\u0cbf", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((Activity) context).finish();
                    }
                });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }
}
