/*
 * Uploads survey rows that have both Site_out and Present_out filled, from two on-device SQLite
 * files (Ver20 and Ver21), to a SOAP service, one request per row, and shows the counts on screen.
 * onCreate recounts the rows, then queues one AsyncTask per database; the Ver20 task is queued
 * only when its table is found. Each task flags a row UPFlag=1 when the reply contains
 * "successfull", then deletes flagged rows in onPostExecute and recounts. Both tasks share the
 * transport, envelope, response, statedata and counter fields. When nothing is left to send, the
 * refresh button gives way to an OK button; a failure shows a dialog that closes the activity.
 */
package com.belnolin.administrator.kanasinamane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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

public class ThirdActivityVacantnew extends AppCompatActivity {
    /**
     * Absolute paths. The Ver21 file feeds Refresh and UploaddDataNew21, and the Ver20 file feeds
     * isTableExists and UploaddDataNew20.
     */
    private static String DBNAME21 ="/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    private static String DBNAME20 ="/sdcard/RGRHCLVer20/Database/Physicalprogress.db";
    /**
     * SQLite table names in SQL statements are case-insensitive, so this name, "Vacant_table" in
     * Refresh and "Vacant_Table" in the delete calls all refer to the same table.
     */
    private static String TABLE ="Vacant_TABLE";
    /**
     * SOAP action and operation for the Ver20 upload. The Ver21 upload uses the second set below,
     * whose address string is identical to this one.
     */
    public final String SOAP_ACTION1 ="http://tempuri.org/UploadNewDataNewData_Vacantnewdata";
    public final String OPERATION_NAME1 ="UploadNewDataNewData_Vacantnewdata";
    public final String WSDL_TARGET_NAMESPACE1 ="http://tempuri.org/";
    public final String SOAP_ADDRESS1 ="http://203.0.113.10:9601/kanas_upload/fileuploader.asmx";
    Context context;
    private static final int PERMISSION_REQUEST_CODE_WRITE_STORAGE = 2051;
    /**
     * Set to an empty string after each accepted row; no other value is ever written to it here.
     */
    public static String rslt="";
    /**
     * Written by Refresh and by both upload tasks. DataCount holds the qualifying row count from
     * whichever task ran its query last.
     */
    private int sColCount,DataCount;
    HashMap<String, String> map;
    Button btnRefresh1,btnOK1;
    TextView txtDistrict11, txtTaluk11,txtGP11, txtPhoto1,txtmsgnew;
    RadioGroup found;
    SQLiteDatabase mydb1,mydb,mydbdata,mydb2,mydb3,mydb4;
    public String talk,dist,Gp="0";
    public final String SOAP_ACTION2 ="http://tempuri.org/UploadNewDataNewData_Vacantnewdatajune";
    public final String OPERATION_NAME2 ="UploadNewDataNewData_Vacantnewdatajune";
    public final String WSDL_TARGET_NAMESPACE2 ="http://tempuri.org/";
    public final String SOAP_ADDRESS2 ="http://203.0.113.10:9601/kanas_upload/fileuploader.asmx";
    /**
     * Shared by both upload tasks. Each row replaces the transport and envelope, so after a task
     * ends these fields refer to its last request.
     */
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    Object response = null;
    SqlLiteDbHelper dbHelper;
    /**
     * Passed to HttpTransportSE as its timeout in milliseconds, so one request can wait up to 60
     * seconds.
     */
    private int connecttimeout = 60000;
    /**
     * Starts at 0 and is only ever set to 1, right after a SOAP call returns without throwing.
     * onPostExecute resets the transport only when it is 1, which also means androidHttpTransport
     * has been assigned by then.
     */
    private int statedata=0;
    protected LocationManager locationManager;
    protected String device_id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdvacant);
        try {
            map = new HashMap<String, String>();

            btnRefresh1 = (Button) findViewById(R.id.btnRefresh);
            btnOK1 = (Button) findViewById(R.id.btnOK);
            txtmsgnew = (TextView) findViewById(R.id.txtmsg);
            txtDistrict11 = (TextView) findViewById(R.id.txtDistrict1);
            txtTaluk11 = (TextView) findViewById(R.id.txtTaluk1);
            txtGP11 = (TextView) findViewById(R.id.txtGP1);
            txtPhoto1 = (TextView) findViewById(R.id.txtPhoto);
            // The OK button stays hidden until an upload task's onPostExecute finds no qualifying
            // rows left.
            btnOK1.setVisibility(View.GONE);
            // Starting status text, replaced by the completion text in onPostExecute once no rows
            // remain.
            txtmsgnew.setText("\u0c9b\u0cbe\u0caf\u0cbe\u0c9a\u0cbf\u0ca4\u0ccd\u0cb0 \u0c85\u0caa\u0ccd\u0cb2\u0cc6\u0cc2\u0cd5\u0ca1\u0ccd \u0caa\u0ccd\u0cb0\u0c97\u0ca4\u0cbf\u0caf\u0cb2\u0ccd\u0cb2\u0cbf\u0ca6\u0cc6.\u0ca6\u0caf\u0cb5\u0cbf\u0c9f\u0ccd\u0c9f\u0cc1 \u0c85\u0ca1\u0c9a\u0ca3\u0cc6 \u0cae\u0cbe\u0ca1\u0cac\u0cc7\u0ca1\u0cbf...");
            // Adds the underline flag to the label's existing paint flags, so its other flags are
            // kept.
            txtPhoto1.setPaintFlags(txtPhoto1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Refresh runs first on the UI thread, clearing already-flagged Ver21 rows and filling
            // the counters before any upload starts. An exception from any of these three calls
            // skips the calls after it and shows only a toast.
            Refresh();
            // The Ver20 upload is started first, but each upload is launched from its own new
            // thread, so the order in which the two tasks are queued is not fixed.
            Uploaddataserver20();
            Uploaddataserver21();
        } catch (Exception e) {
            Toast.makeText(this, "Error encountered.", Toast.LENGTH_LONG).show();
        }
        // The refresh button repeats only the Ver21 side: it recounts and uploads Ver21 rows
        // again, and never touches the Ver20 database.
        btnRefresh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)      {
                Refresh();
                Uploaddataserver21();
            }
        });
        // Opens MainActivity. This button is made visible only by a task's onPostExecute, and this
        // activity is not finished here.
        btnOK1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent1 = new Intent(ThirdActivityVacantnew.this, MainActivity.class);
                    startActivity(intent1);
            }
        });
    }
    /**
     * Recounts the Ver21 backlog on the calling thread and writes to views, so it is called only
     * where views can be touched: in onCreate, in the refresh click handler and in both
     * onPostExecute methods.
     */
    public void Refresh() {
        // Only the column count is read into sColCount; the rows themselves are not used.
        mydbdata= openOrCreateDatabase(DBNAME21, MODE_PRIVATE, null);
        Cursor cursor = mydbdata.rawQuery("SELECT * FROM "+ TABLE, null);
        sColCount = cursor.getColumnCount();
        cursor.close();
        mydbdata.close();
        mydb2= openOrCreateDatabase(DBNAME21, MODE_PRIVATE, null);
        // Removes rows already flagged UPFlag=1, so the count below covers only rows still waiting
        // to be accepted.
        mydb2.delete("Vacant_table","UPFlag=?",new String[] {String.valueOf(1) });
        mydb2.close();
        mydb3 = openOrCreateDatabase(DBNAME21, MODE_PRIVATE, null);
        // count(*) always yields exactly one row, so the loop body runs once. With 7 pending rows,
        // txtDistrict11 and txtGP11 both show 7 and txtTaluk11 is reset to 0.
        Cursor cursor1 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + "  where Site_out<>'' and Present_out<>''", null);
        int i=0;
        if (cursor1.getCount() > 0&& cursor1.moveToFirst()){
            do {
                i=Integer.parseInt(cursor1.getString(0));
                txtDistrict11.setText(cursor1.getString(0));
            } while (cursor1.moveToNext());
        }
        txtTaluk11.setText("0");

        txtGP11.setText(String.valueOf(i-0));
        cursor1.close();
        mydb3.close();
    }
    /**
     * Runs the table check on a new thread and queues UploaddDataNew20 only if the Ver20 database
     * lists the table. An exception during the check is logged and the Ver20 upload is skipped.
     */
    public void Uploaddataserver20() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (isTableExists("Vacant_Table"))
                    {
                        new UploaddDataNew20().execute();
                    }
                } catch (Exception e) {
                    Log.d(e.getMessage(),"Kiran");
                }
            }
        });
        thread.start();
    }
    /**
     * Queues UploaddDataNew21 without checking for the table first, unlike Uploaddataserver20.
     */
    public void Uploaddataserver21() {
        // no second upload of the same rows while this one runs; onPostExecute enables it again
        btnRefresh1.setEnabled(false);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                        new UploaddDataNew21().execute();
                } catch (Exception e) {
                    Log.d(e.getMessage(),"Kiran");
                }
            }
        });
        thread.start();
    }
    /**
     * Always looks in the Ver20 database, whatever table is asked for. Returns true when
     * sqlite_master has at least one entry whose tbl_name equals the argument, and false
     * otherwise, including when no cursor comes back.
     */
    public boolean isTableExists(String tableName) {
        boolean isExist = false;
        SQLiteDatabase mydbdata = openOrCreateDatabase(DBNAME20, MODE_PRIVATE, null);
        // Index entries share their table's tbl_name; DISTINCT folds them into one row, and any
        // count above zero counts as found.
        Cursor cursordata = mydbdata.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+tableName+"'",null);
        if(cursordata!=null) {
            if(cursordata.getCount()>0) {
                isExist = true;
            }
            cursordata.close();
        }
        mydbdata.close();
        return isExist;
    }
    /**
     * Sends each qualifying Ver20 row as its own SOAP request, reading columns by position, and
     * flags a row only after a reply containing "successfull".
     */
    class UploaddDataNew20 extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... urls) {

            SQLiteDatabase mydbdata = openOrCreateDatabase(DBNAME20, MODE_PRIVATE, null);
            Cursor cursor = mydbdata.rawQuery("SELECT * FROM "+ TABLE, null);
            sColCount = cursor.getColumnCount();
            cursor.close();
            mydbdata.close();
            mydb = openOrCreateDatabase(DBNAME20, MODE_PRIVATE, null);
            // Only rows whose Site_out and Present_out are both non-empty are sent, in BenfCode
            // order. A NULL in either column also fails the <> test, so those rows are left out
            // too.
            Cursor cursor1 = mydb.rawQuery("SELECT * FROM " + TABLE +
                    " where Site_out<>'' and Present_out<>'' order by BenfCode", null);
            try {
                DataCount = cursor1.getCount();
                sColCount = cursor1.getColumnCount();
                Integer Successcount = 0, Failcount = 0;
                if (DataCount > 0) {
                    if (cursor1.moveToFirst()) {
                        do {
                            Log.d("Loop entering here", "Loop entering here");
                            try {
                                // Columns are read by position, so this task depends on the Ver20
                                // table's exact column order. A NULL or non-numeric code in
                                // columns 1, 2, 3 or 8 throws NumberFormatException; the per-row
                                // catch logs it and the loop moves on to the next row.
                                Integer DistrictCode=Integer.parseInt(cursor1.getString(1));
                                Integer TalukCode=Integer.parseInt(cursor1.getString(2));
                                Integer GPCode=Integer.parseInt(cursor1.getString(3));
                                Integer BenfCode=Integer.parseInt(cursor1.getString(8));
                                String SLat= cursor1.getString(12);
                                String SLong=cursor1.getString(13);
                                String VIMEI=cursor1.getString(21);
                                String PFFound=cursor1.getString(26);
                                String PFStatus=cursor1.getString(27);
                                String Mobile=cursor1.getString(28);
                                String Site_Out=cursor1.getString(29);
                                String Present_Out=cursor1.getString(32);
                                String PLat=cursor1.getString(33);
                                String PLong=cursor1.getString(34);
                                String Family_Poverty=cursor1.getString(35);
                                String Badge_SHG=cursor1.getString(31);
                                String SHG_Photo=cursor1.getString(37);
                                String HH_BPL_APL=cursor1.getString(14);
                                String HH_Category =cursor1.getString(20);
                                String HH_Head_Illiterate=cursor1.getString(38);
                                String HH_Member_Illiterate=cursor1.getString(39);
                                String HH_TSIC=cursor1.getString(40);
                                String HH_Female_Head=cursor1.getString(41);
                                String HH_Head_Age=cursor1.getString(42);
                                String HH_Vulnerable_Group=cursor1.getString(43);
                                String HH_Head_Mobile=cursor1.getString(44);
                                String Family_Annual_Income=cursor1.getString(45);
                                String Family_Loan_Amount=cursor1.getString(46);
                                String House_Location=cursor1.getString(47);
                                String Latrine_HH=cursor1.getString(48);
                                String Drain_HH=cursor1.getString(49);
                                String NonAgri_House_Amount=cursor1.getString(50);
                                String HH_Member_Mobile=cursor1.getString(51);
                                String DAY_TIME=cursor1.getString(17);
                                String Rev_District_Code=cursor1.getString(18);
                                String Rev_Taluk_Code=cursor1.getString(53);
                                String Rev_GP_Code=cursor1.getString(54);
                                String Rev_Village_Code=cursor1.getString(55);
                                // Joins 34 values with "~" in a fixed order that the receiving
                                // side must split the same way. District 3, taluk 12, GP 40 and
                                // beneficiary 1001 start the string as "3~12~40~1001~". A NULL
                                // column becomes the text "null" through string concatenation.
                                String datanuploadnew =DistrictCode+ "~" +TalukCode + "~" +GPCode + "~" +BenfCode + "~" +
                                        SLat + "~" +SLong + "~" +VIMEI + "~" +PFFound + "~" +PFStatus + "~" +Mobile + "~" +
                                        Site_Out + "~" +Present_Out + "~" +
                                        PLat + "~" +PLong + "~" +Family_Poverty + "~" +HH_Head_Illiterate + "~" +
                                        HH_Member_Illiterate + "~" +HH_TSIC + "~" +HH_Female_Head + "~" +HH_Head_Age + "~" +
                                        HH_Vulnerable_Group + "~" +HH_Head_Mobile + "~" +Family_Annual_Income + "~" +Family_Loan_Amount + "~" +
                                        House_Location + "~" +Latrine_HH + "~" +  Drain_HH +
                                        "~" + NonAgri_House_Amount + "~" + HH_Member_Mobile + "~" + DAY_TIME + "~" +
                                        Rev_District_Code + "~" + Rev_Taluk_Code + "~" + Rev_GP_Code + "~" + Rev_Village_Code;
                                Log.d("Kiran", "Uploading BenfCode " + BenfCode);
                                // Five string properties are sent: O1 to O4 carry columns 31, 37,
                                // 14 and 20, which are not in the joined string, and DataReceived
                                // carries the joined string.
                                SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE1, OPERATION_NAME1);
                                PropertyInfo pi = new PropertyInfo();
                                pi.setName("O1");
                                pi.setValue(Badge_SHG);
                                pi.setType(String.class);
                                Request.addProperty(pi);
                                PropertyInfo pi1 = new PropertyInfo();
                                pi1.setName("O2");
                                pi1.setValue(SHG_Photo);
                                pi1.setType(String.class);
                                Request.addProperty(pi1);
                                PropertyInfo pi2 = new PropertyInfo();
                                pi2.setName("O3");
                                pi2.setValue(HH_BPL_APL);
                                pi2.setType(String.class);
                                Request.addProperty(pi2);
                                PropertyInfo pi3 = new PropertyInfo();
                                pi3.setName("O4");
                                pi3.setValue(HH_Category);
                                pi3.setType(String.class);
                                Request.addProperty(pi3);
                                PropertyInfo pi5 = new PropertyInfo();
                                pi5.setName("DataReceived");
                                pi5.setValue(datanuploadnew);
                                pi5.setType(String.class);
                                Request.addProperty(pi5);
                                //Declare the version of the SOAP request
                                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                // With SOAP 1.1 and dotNet set, ksoap2 writes parameters the way
                                // .NET web services expect. A new transport is built for every
                                // row, each with the 60-second timeout.
                                envelope.dotNet = true;
                                envelope.setOutputSoapObject(Request);
                                androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS1,connecttimeout);
                                try {
                                    //  Final Calling web service
                                    androidHttpTransport.call(SOAP_ACTION1, envelope);
                                    // Reached only when the call returned, which marks that a
                                    // transport exists for onPostExecute to reset.
                                    statedata=1;
                                    // Waits ten seconds after every call before reading the reply,
                                    // so n rows take at least 10·n seconds; 30 rows take five
                                    // minutes or more.
                                    Thread.sleep(10000);
                                    // Get the response
                                    response = envelope.getResponse();
                                    Log.d("Kiran", response.toString());
                                    // Success depends only on the reply text containing
                                    // "successfull". Any other reply leaves UPFlag unchanged, so
                                    // the row is sent again on a later run. A null response throws
                                    // on toString and goes to the generic catch below.
                                    Boolean Stat = response.toString().contains("successfull");
                                    if (Stat) {
                                        String Message ="";
                                        Message="";
                                        rslt=Message;
                                        mydb1= openOrCreateDatabase(DBNAME20, MODE_PRIVATE, null);
                                        // The match is on DistrictCode and BenfCode, so every row
                                        // with that pair is flagged. Flagged rows are deleted
                                        // later, in onPostExecute or Refresh.
                                        mydb1.execSQL("UPDATE " + TABLE + " SET  UPFlag=1 where DistrictCode='" + DistrictCode + "' and BenfCode='" + BenfCode + "'");
                                        mydb1.close();
                                        // Triggers onProgressUpdate on the UI thread. The argument
                                        // passed here is ignored there; the counts are re-read
                                        // from the database instead.
                                        publishProgress(DataCount);
                                    }
                                } catch (ConnectException E2) {
                                    Log.i("Kiran", E2.toString());
                                    alertdialogfunction(ThirdActivityVacantnew.this);
                                    E2.printStackTrace();
                                }catch (Exception e){
                                    String message = e.toString();
                                    Log.i("Kiran", message);
                                    alertdialogfunction(ThirdActivityVacantnew.this);
                                }
                            }
                            catch (Exception e) {
                                Log.i("Kiran", e.toString());
                            }
                        } while (cursor1.moveToNext());
                    }
                }
            } catch (Exception ex) {
                Log.d("kiran",ex.getMessage());
            }
            cursor1.close();
            mydb.close();
            // The returned text carries no status; onPostExecute only tests it for null.
            return "Ki";
        }

        /**
         * Runs on the UI thread after each flagged row and recounts the Ver20 table. With 5
         * qualifying rows of which 2 are flagged, the screen shows 5, 2 and 3 pending.
         */
        protected void onProgressUpdate(Integer... progress) {
            mydb3 = openOrCreateDatabase(DBNAME20, MODE_PRIVATE, null);
            Cursor cursor1 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where  Site_out<>'' and Present_out<>''", null);
            int j=0;
            int i=0;
            if (cursor1.getCount() > 0&& cursor1.moveToFirst())
            {
                do {
                    txtDistrict11.setText(cursor1.getString(0));
                    j=Integer.parseInt(cursor1.getString(0));
                } while (cursor1.moveToNext());
            }
            Cursor cursor2 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where Site_out<>'' and Present_out<>'' and UPFlag=1", null);
            if (cursor2.getCount() > 0&& cursor2.moveToFirst()){
                do {
                    txtTaluk11.setText(cursor2.getString(0));
                    i=Integer.parseInt(cursor2.getString(0));
                } while (cursor2.moveToNext());
            }
            j=j-i;
            txtGP11.setText(String.valueOf(j));
            cursor1.close();
            cursor2.close();
            mydb3.close();
        }

        /**
         * Runs on the UI thread once every Ver20 row has been tried.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // success
                if (result != null) {
                    mydb4 = openOrCreateDatabase(DBNAME20, MODE_PRIVATE, null);
                    // Deletes accepted Ver20 rows before counting, so pending20 covers only rows
                    // not yet accepted.
                    mydb4.delete("Vacant_Table", "UPFlag=?", new String[] {String.valueOf(1) });
                    // rows left in this (Ver20) database are its failure; with none left, the Ver21
                    // count (shown by Refresh) decides, and its own task reports its failure
                    long pending20 = DatabaseUtils.queryNumEntries(mydb4, TABLE, "Site_out<>'' and Present_out<>''");
                    mydb4.close();
                    Log.d("Kiran", "Ur in Complete");
                    // Refresh overwrites all three counters with Ver21 figures, so the test below
                    // reads the Ver21 pending count from txtDistrict11.
                    Refresh();
                    // With pending20 at 0 and a Ver21 count of 0, the completion text shows and OK
                    // replaces refresh. With pending20 at 2, the dialog shows. With pending20 at 0
                    // and a Ver21 count of 3, nothing happens here.
                    if (pending20==0 && Integer.parseInt(String.valueOf(txtDistrict11.getText()))==0) {
                        txtmsgnew.setText("\u0c9b\u0cbe\u0caf\u0cbe\u0c9a\u0cbf\u0ca4\u0ccd\u0cb0\u0c97\u0cb3\u0cc1 \u0c85\u0caa\u0ccd\u0cb2\u0cc6\u0cc2\u0cd5\u0ca1\u0ccd \u0c86\u0c97\u0cbf\u0cb5\u0cc6.");
                        btnRefresh1.setVisibility(View.GONE);
                        btnOK1.setVisibility(View.VISIBLE);
                    }else if (pending20>0) {
                        alertdialogfunction(ThirdActivityVacantnew.this);
                    }
                }else{
                    alertdialogfunction(ThirdActivityVacantnew.this);
                }
            }catch (Exception e)
            {
                alertdialogfunction(ThirdActivityVacantnew.this);
            }
            // statedata is shared, so this reset can run even when only the other task made a
            // call; it resets whichever transport was assigned last.
            if (statedata==1)
            {
                androidHttpTransport.reset();
            }
        }}
//***Alter alert Function [Message on Calling Exception]***
    public static void alertdialogfunction(final Context context) {
        // Upload tasks also call this from their worker thread; the dialog is built on the UI thread.
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage("\u0ca4\u0cae\u0ccd\u0cae \u0c87\u0c82\u0c9f\u0cb0\u0ccd\u0ca8\u0cc6\u0c9f\u0ccd \u0cb8\u0c82\u0caa\u0cb0\u0ccd\u0c95\u0cb5\u0cc1 \u0ca8\u0cbf\u0ca7\u0cbe\u0ca8\u0cb5\u0cbe\u0c97\u0cbf\u0cb0\u0cc1\u0cb5\u0cc1\u0ca6\u0cb0\u0cbf\u0c82\u0ca6 30 \u0ca8\u0cbf\u0cae\u0cbf\u0cb7\u0ca6 \u0ca8\u0c82\u0ca4\u0cb0 \u0cae\u0cb0\u0cc1\u0caa\u0ccd\u0cb0\u0caf\u0ca4\u0ccd\u0ca8\u0cbf\u0cb8\u0cbf.");
                // The title comes from the custom_alert_title layout instead of plain text.
                alertDialogBuilder.setCustomTitle (View.inflate (context, R.layout.custom_alert_title,null));
                // setup a dialog window
                alertDialogBuilder.setPositiveButton("\u0cb8\u0cb0\u0cbf", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // if this button is clicked, close the current activity
                        ((Activity) context).finish();
                    }
                });
                // show the alert dialog
                AlertDialog alertDialog1 = alertDialogBuilder.create();
                // Each call builds and shows a separate dialog, and nothing here stops several
                // from being shown at once.
                alertDialog1.show();
            }
        });
    }

    // Uploads pending rows from the Ver21 database
    class UploaddDataNew21 extends AsyncTask<String, Integer, String> {
        /**
         * Same flow as the Ver20 task, but it reads the Ver21 database and sends fewer fields
         * under different property names.
         */
        protected String doInBackground(String... urls) {
            SQLiteDatabase mydbdata = openOrCreateDatabase(DBNAME21, MODE_PRIVATE, null);
            Cursor cursor = mydbdata.rawQuery("SELECT * FROM "+ TABLE, null);
            sColCount = cursor.getColumnCount();
            cursor.close();
            mydbdata.close();
            mydb = openOrCreateDatabase(DBNAME21, MODE_PRIVATE, null);
            Cursor cursor1 = mydb.rawQuery("SELECT * FROM " + TABLE +
                    " where Site_out<>'' and Present_out<>'' order by BenfCode", null);
            try {
                DataCount = cursor1.getCount();
                sColCount = cursor1.getColumnCount();
                Integer Successcount = 0, Failcount = 0;
                if (DataCount > 0) {
                    if (cursor1.moveToFirst()) {
                        do {
                            Log.d("Loop entering here", "Loop entering here");
                            try {
                                // Columns are looked up by name, so the Ver21 table's column order
                                // does not matter, unlike the positional reads in the Ver20 task.
                                Integer DistrictCode=Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("DistrictCode")));
                                Integer TalukCode=Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("TalukCode")));
                                Integer GPCode=Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("GPCode")));
                                Integer BenfCode=Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("BenfCode")));
                                String SLat=cursor1.getString(cursor1.getColumnIndex("SLat"));
                                String SLong=cursor1.getString(cursor1.getColumnIndex("SLong"));
                                String vIMEI=cursor1.getString(cursor1.getColumnIndex("vIMEI"));
                                String PFFound =cursor1.getString(cursor1.getColumnIndex("PFFound"));
                                String PFStatus =cursor1.getString(cursor1.getColumnIndex("PFStatus"));
                                String Mobile =cursor1.getString(cursor1.getColumnIndex("Mobile"));
                                String Site_out=cursor1.getString(cursor1.getColumnIndex("Site_out"));
                                String Present_out=cursor1.getString(cursor1.getColumnIndex("Present_out"));
                                String PLat=cursor1.getString(cursor1.getColumnIndex("PLat"));
                                String PLong=cursor1.getString(cursor1.getColumnIndex("Plong"));
                                String GeoDup=cursor1.getString(cursor1.getColumnIndex("GeoDup"));
                                String Email=cursor1.getString(cursor1.getColumnIndex("Email"));
                                String Benf_Photo_Out=cursor1.getString(cursor1.getColumnIndex("Benf_Photo_Out"));
                                String BPFlag=cursor1.getString(cursor1.getColumnIndex("BPFlag"));
                                // Joins 15 values with "~": the four codes, SLat, SLong, vIMEI,
                                // PFFound, PFStatus, Mobile, PLat, PLong, GeoDup, Email and
                                // BPFlag. Site_out, Present_out and Benf_Photo_Out stay out of the
                                // string and go as their own properties. A NULL Email becomes the
                                // text "null".
                                String datanuploadnew =DistrictCode+ "~" +TalukCode + "~" +GPCode + "~" +BenfCode + "~" +SLat + "~" +SLong + "~" +vIMEI + "~" +PFFound + "~" +PFStatus + "~" +Mobile +
                                        "~" +PLat + "~" +PLong + "~" +GeoDup + "~" +Email + "~" +BPFlag;
                                Log.d("Kiran", "Uploading BenfCode " + BenfCode);
                                SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE2, OPERATION_NAME2);
                                PropertyInfo pi = new PropertyInfo();
                                PropertyInfo pi1 = new PropertyInfo();
                                // Properties are sent in the order O3, O4, Benf_Photo_Out,
                                // DataReceived. Their names differ from the Ver20 request even
                                // though both requests go to the same address.
                                pi1.setName("O3");
                                pi1.setValue(Site_out);
                                pi1.setType(String.class);
                                Request.addProperty(pi1);
                                PropertyInfo pi2 = new PropertyInfo();
                                pi2.setName("O4");
                                pi2.setValue(Present_out);
                                pi2.setType(String.class);
                                Request.addProperty(pi2);
                                PropertyInfo pi3 = new PropertyInfo();
                                pi3.setName("Benf_Photo_Out");
                                pi3.setValue(Benf_Photo_Out);
                                pi3.setType(String.class);
                                Request.addProperty(pi3);
                                PropertyInfo pi5 = new PropertyInfo();
                                pi5.setName("DataReceived");
                                pi5.setValue(datanuploadnew);
                                pi5.setType(String.class);
                                Request.addProperty(pi5);
                                //Declare the version of the SOAP request
                                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                envelope.dotNet = true;
                                envelope.setOutputSoapObject(Request);
                                // A fresh transport per row with the same 60-second timeout; it
                                // overwrites the field the Ver20 task also uses.
                                androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS2,connecttimeout);
                                try {
                                    //  Final Calling web service
                                    androidHttpTransport.call(SOAP_ACTION2, envelope);
                                    statedata=1;
                                    // The same ten-second pause per row as in the Ver20 task.
                                    Thread.sleep(10000);
                                    // Get the response
                                    response = envelope.getResponse();
                                    Log.d("Kiran", response.toString());
                                    Boolean Stat = response.toString().contains("successfull");
                                    if (Stat) {
                                        String Message ="";
                                        Message="";
                                        rslt=Message;
                                        mydb1= openOrCreateDatabase(DBNAME21, MODE_PRIVATE, null);
                                        // Flags rows in the Ver21 database only. They are removed
                                        // by the delete in this task's onPostExecute, or by
                                        // Refresh called from either task.
                                        mydb1.execSQL("UPDATE " + TABLE + " SET  UPFlag=1 where DistrictCode='" + DistrictCode + "' and BenfCode='" + BenfCode + "'");
                                        mydb1.close();
                                        publishProgress(DataCount);
                                    }
                                } catch (ConnectException E2) {
                                    Log.i("Kiran", E2.toString());
                                    // Failures show the closing dialog and the loop continues,
                                    // exactly as in the Ver20 task.
                                    alertdialogfunction(ThirdActivityVacantnew.this);
                                    E2.printStackTrace();
                                }catch (Exception e){
                                    String message = e.toString();
                                    Log.i("Kiran", message);
                                    alertdialogfunction(ThirdActivityVacantnew.this);
                                }
                            }
                            catch (Exception e) {
                                Log.i("Kiran", e.toString());
                            }
                        } while (cursor1.moveToNext());
                    }
                }
            } catch (Exception ex) {
                Log.d("kiran",ex.getMessage());
            }
            cursor1.close();
            mydb.close();
            return "Ki";
        }

        /**
         * Recounts the Ver21 table on the UI thread. Unlike Refresh, which deletes flagged rows
         * first and shows 0, txtTaluk11 here holds the flagged count.
         */
        protected void onProgressUpdate(Integer... progress) {
            mydb3 = openOrCreateDatabase(DBNAME21, MODE_PRIVATE, null);
            Cursor cursor1 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where  Site_out<>'' and Present_out<>''", null);
            int j=0;
            int i=0;
            if (cursor1.getCount() > 0&& cursor1.moveToFirst())
            {
                do {
                    txtDistrict11.setText(cursor1.getString(0));
                    j=Integer.parseInt(cursor1.getString(0));
                } while (cursor1.moveToNext());
            }
            Cursor cursor2 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where Site_out<>'' and Present_out<>'' and UPFlag=1", null);
            if (cursor2.getCount() > 0&& cursor2.moveToFirst()){
                do {
                    txtTaluk11.setText(cursor2.getString(0));
                    i=Integer.parseInt(cursor2.getString(0));
                } while (cursor2.moveToNext());
            }
            j=j-i;
            txtGP11.setText(String.valueOf(j));
            cursor1.close();
            cursor2.close();
            mydb3.close();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Re-enabled before the try block, so the button becomes usable again even when a step
            // below fails.
            btnRefresh1.setEnabled(true);
            try {
                // success
                if (result != null) {
                    mydb4 = openOrCreateDatabase(DBNAME21, MODE_PRIVATE, null);
                    // Refresh below repeats this delete, and the second delete finds nothing to
                    // remove.
                    mydb4.delete("Vacant_Table", "UPFlag=?", new String[] {String.valueOf(1) });
                    mydb4.close();
                    Log.d("Kiran", "Ur in Complete");
                    Refresh();
                    // Only the Ver21 count is tested: 0 left shows the completion text and the OK
                    // button, while 1 or more shows the closing dialog.
                    if (Integer.parseInt(String.valueOf(txtDistrict11.getText()))==0) {
                        txtmsgnew.setText("\u0c9b\u0cbe\u0caf\u0cbe\u0c9a\u0cbf\u0ca4\u0ccd\u0cb0\u0c97\u0cb3\u0cc1 \u0c85\u0caa\u0ccd\u0cb2\u0cc6\u0cc2\u0cd5\u0ca1\u0ccd \u0c86\u0c97\u0cbf\u0cb5\u0cc6.");
                        btnRefresh1.setVisibility(View.GONE);
                        btnOK1.setVisibility(View.VISIBLE);
                    }else{
                        alertdialogfunction(ThirdActivityVacantnew.this);
                    }
                }else{
                    alertdialogfunction(ThirdActivityVacantnew.this);
                }
            }catch (Exception e)
            {
                alertdialogfunction(ThirdActivityVacantnew.this);
            }
            // Resets the shared transport once any call has returned, in either task.
            if (statedata==1)
            {
                androidHttpTransport.reset();
            }

        }}

}
