/*
 * Uploads completed survey rows from a local SQLite table to a SOAP web service and keeps
 * on-screen counts of total, uploaded and pending rows. onCreate and the refresh button both run
 * Refresh, which purges rows already flagged UPFlag=1 and counts rows whose Site_out and
 * Present_out are non-empty, then Uploaddataserver, which disables the button and starts an
 * UploaddDataNew task. The task sends each such row as one SOAP call, flags it UPFlag=1 when the
 * reply text contains "successfull", and publishes progress so the counters are recomputed from
 * the database. onPostExecute purges flagged rows, recounts, and either shows the OK button when
 * none remain or shows the retry dialog. The database handles, envelope, transport and counters
 * are activity fields shared by the UI-thread code and the task.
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

public class ThirdActivitySurvey extends AppCompatActivity {
    TextView txtDistrict11, txtTaluk11, txtGP11, txtmsgnew, txtPhoto1;
    Button btnRefresh1, btnOK1;
    Context context;
    protected LocationManager locationManager;
    protected String device_id;
    /**
     * Absolute path opened by every database access in this class; each access opens the file and
     * closes it again within the same method.
     */
    private static String DBNAME1 = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    /**
     * The action header is the namespace followed by the operation name, and requests are built
     * from the namespace and OPERATION_NAME1, so these constants must change together.
     */
    public final String SOAP_ACTION1 = "http://tempuri.org/UploadNewDataNewData_Surveynewdatajune";
    public final String OPERATION_NAME1 = "UploadNewDataNewData_Surveynewdatajune";
    public final String WSDL_TARGET_NAMESPACE1 = "http://tempuri.org/";
    public final String SOAP_ADDRESS1 ="http://203.0.113.10:9601/kanas_upload/fileuploader.asmx";
    public static String rslt = "";

    SoapSerializationEnvelope envelope;
    HttpTransportSE androidHttpTransport;
    /**
     * DataCount holds the number of qualifying rows found by the running task; statedata becomes 1
     * once any SOAP call has returned and is never reset; sColCount is overwritten by every
     * column-count read.
     */
    private int DataCount, statedata = 0, sColCount;
    private static String  TABLE = "Survey_TABLE";
    SQLiteDatabase mydb, mydb1, mydbdata, mydb2, mydb3, mydb4;
    HashMap<String, String> map;

    RadioGroup found;
    Object response = null;
    /**
     * Milliseconds passed to each HttpTransportSE, so every row's call may wait up to 60 seconds.
     */
    private int connecttimeout = 60000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdsurvey);
        // Any exception from view lookup, the first Refresh or starting the first upload is
        // reduced to a toast; the listeners below are still attached afterwards.
        try {
            map = new HashMap<String, String>();
            btnRefresh1 = (Button) findViewById(R.id.btnRefresh);
            btnOK1 = (Button) findViewById(R.id.btnOK);

            txtmsgnew = (TextView) findViewById(R.id.txtmsg);
            txtDistrict11 = (TextView) findViewById(R.id.txtDistrict1);
            txtTaluk11 = (TextView) findViewById(R.id.txtTaluk1);
            txtGP11 = (TextView) findViewById(R.id.txtGP1);
            txtPhoto1 = (TextView) findViewById(R.id.txtPhoto);
            // Stays hidden until onPostExecute finds no qualifying rows left in the table.
            btnOK1.setVisibility(View.GONE);
            txtmsgnew.setText("\u0c9b\u0cbe\u0caf\u0cbe\u0c9a\u0cbf\u0ca4\u0ccd\u0cb0 \u0c85\u0caa\u0ccd\u0cb2\u0cc6\u0cc2\u0cd5\u0ca1\u0ccd \u0caa\u0ccd\u0cb0\u0c97\u0ca4\u0cbf\u0caf\u0cb2\u0ccd\u0cb2\u0cbf\u0ca6\u0cc6.\u0ca6\u0caf\u0cb5\u0cbf\u0c9f\u0ccd\u0c9f\u0cc1 \u0c85\u0ca1\u0c9a\u0ca3\u0cc6 \u0cae\u0cbe\u0ca1\u0cac\u0cc7\u0ca1\u0cbf...");

            // OR-ing the flag keeps the paint flags the view already has and only adds
            // underlining.
            txtPhoto1.setPaintFlags(txtPhoto1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Refresh runs first so rows left flagged by an earlier run are deleted and the
            // counters are filled before the task starts.
            Refresh();
            Uploaddataserver();
        } catch (Exception e) {
            Toast.makeText(this, "Error encountered.", Toast.LENGTH_LONG).show();
        }
        btnRefresh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same sequence as onCreate; Uploaddataserver disables this button, so a second
                // task cannot be started until onPostExecute enables it again.
                Refresh();
                Uploaddataserver();
            }
        });
        btnOK1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to MainActivity without finishing this activity.
                Intent intent = new Intent(ThirdActivitySurvey.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Opens the database three times in turn: to read the column count, to delete rows flagged
     * UPFlag=1, and to count rows with non-empty Site_out and Present_out. Because flagged rows
     * were just deleted, the uploaded counter is set to "0" and pending equals the total; with 5
     * qualifying rows the three views show 5, 0 and 5.
     */
    public void Refresh() {
        mydbdata = this.openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE, null);

        Cursor cursorData = mydbdata.rawQuery("SELECT * FROM " + TABLE, null);
        // Only the column count is taken from this query; its rows are never read.
        sColCount = cursorData.getColumnCount();
        cursorData.close();
        mydbdata.close();
        mydb2 = this.openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE, null);
        // The flag value is bound as the string "1", which SQLite compares against UPFlag.
        mydb2.delete("Survey_TABLE", "UPFlag=?", new String[] {String.valueOf(1)});
        mydb2.close();
        mydb3 = this.openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE, null);

        // count(*) yields exactly one row, so the loop body runs once; rows whose Site_out or
        // Present_out is NULL are also excluded, since NULL<>'' is not true in SQL.
        Cursor c3 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + "  where Site_out<>'' and Present_out<>''", null);
        int cnt2 = 0;
        if (c3.getCount() > 0) {
            if (c3.moveToFirst()) {
                do {
                    cnt2 = Integer.parseInt(c3.getString(0));
                    txtDistrict11.setText(c3.getString(0));
                } while (c3.moveToNext());
            }
        }
        txtTaluk11.setText("0");
        // Pending is total minus uploaded, and the uploaded count is zero right after the purge.
        txtGP11.setText(String.valueOf(cnt2 - 0));
        c3.close();


        mydb3.close();
    }

    public void Uploaddataserver() {
        // no second upload of the same rows while this one runs; onPostExecute enables it again
        btnRefresh1.setEnabled(false);
        // The thread only creates and executes the task; an exception while starting it is logged
        // with its message used as the log tag.
        new Thread(new Runnable() {
            public void run() {
                        try {
                            UploaddDataNew ss = new UploaddDataNew();
                            ss.execute(new String[0]);
                        } catch (Exception e) {
                            Log.d(e.getMessage(), "Upload");
                        }
                    }

        }).start();
    }


    /**
     * Shared by the task and onPostExecute, so several dialogs can appear in one run, one per
     * failing row plus one at the end. The context must be an Activity because of the casts; the
     * positive button finishes that activity, and rows not yet sent keep UPFlag unset for the next
     * run.
     */
    public static void alertdialogfunction(final Context context) {
        // Upload tasks also call this from their worker thread; the dialog is built on the UI thread.
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // 1. Instantiate an AlertDialog.Builder with its constructor
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("\u0ca4\u0cae\u0ccd\u0cae \u0c87\u0c82\u0c9f\u0cb0\u0ccd\u0ca8\u0cc6\u0c9f\u0ccd \u0cb8\u0c82\u0caa\u0cb0\u0ccd\u0c95\u0cb5\u0cc1 \u0ca8\u0cbf\u0ca7\u0cbe\u0ca8\u0cb5\u0cbe\u0c97\u0cbf\u0cb0\u0cc1\u0cb5\u0cc1\u0ca6\u0cb0\u0cbf\u0c82\u0ca6 30 \u0ca8\u0cbf\u0cae\u0cbf\u0cb7\u0ca6 \u0ca8\u0c82\u0ca4\u0cb0 \u0cae\u0cb0\u0cc1\u0caa\u0ccd\u0cb0\u0caf\u0ca4\u0ccd\u0ca8\u0cbf\u0cb8\u0cbf.");

                // Add a title
                View titleView = View.inflate(context, R.layout.custom_alert_title, null);
                // The custom title layout is inflated without a parent and replaces the standard
                // dialog title.
                builder.setCustomTitle(titleView);

                builder.setPositiveButton("\u0cb8\u0cb0\u0cbf", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ((Activity) context).finish();
                    }
                });

                // 3. Get the AlertDialog from create()
                AlertDialog dialog = builder.create();

                // 4. Show Dialog
                dialog.show();
            }
        });
    }


    /**
     * The String parameters are ignored, and the only value doInBackground returns is "Sm", which
     * onPostExecute treats as non-null.
     */
    class UploaddDataNew extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            SQLiteDatabase mydbdata = ThirdActivitySurvey.this.openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE, null);
            Cursor cursorData = mydbdata.rawQuery("SELECT * FROM " + TABLE, null);
            // Column count is re-read here just as in Refresh; only the later query's count
            // matters.
            sColCount = cursorData.getColumnCount();
            cursorData.close();
            mydbdata.close();
            mydb = ThirdActivitySurvey.this.openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE, null);
            // Selects the same rows that Refresh counts, in BenfCode order, so rows are uploaded
            // in that order one at a time.
            Cursor cv = mydb.rawQuery("SELECT * FROM " + TABLE + " where Site_out<>'' and Present_out<>'' order by BenfCode", null);
            try {
                DataCount = cv.getCount();
                sColCount = cv.getColumnCount();

                // Declared outside the loop and reassigned for every row before use.
                Integer DistrictCode = 0, TalukCode = 0, GPCode = 0, BenfCode = 0;
                String SLat = "", SLong = "";

                if (DataCount > 0) {
                    if (cv.moveToFirst()) {
                        do {
                            Log.d("Loop entering here", "Loop entering here");
                            // Per-row guard: a NULL or non-numeric code makes Integer.parseInt
                            // throw NumberFormatException, and that row is logged and skipped
                            // without a dialog while the loop moves on.
                            try {

                                DistrictCode = Integer.parseInt(cv.getString(cv.getColumnIndex("DistrictCode")));
                                TalukCode = Integer.parseInt(cv.getString(cv.getColumnIndex("TalukCode")));
                                GPCode = Integer.parseInt(cv.getString(cv.getColumnIndex("GPCode")));
                                BenfCode = Integer.parseInt(cv.getString(cv.getColumnIndex("BenfCode")));
                                SLat = cv.getString(cv.getColumnIndex("SLat"));
                                SLong = cv.getString(cv.getColumnIndex("SLong"));
                                String vIMEI = cv.getString(cv.getColumnIndex("vIMEI"));
                                String PFFound = cv.getString(cv.getColumnIndex("PFFound"));
                                String PFStatus = cv.getString(cv.getColumnIndex("PFStatus"));
                                String Site_out = cv.getString(cv.getColumnIndex("Site_out"));
                                String Present_out = cv.getString(cv.getColumnIndex("Present_out"));
                                String Benf_Photo_Out = cv.getString(cv.getColumnIndex("Benf_Photo_Out"));
                                String PLat = cv.getString(cv.getColumnIndex("PLat"));
                                String PLong = cv.getString(cv.getColumnIndex("Plong"));
                                // PC and NPC are constant zeros in the payload.
                                Integer PC = 0;
                                Integer NPC = 0;
                                String BPFlag = cv.getString(cv.getColumnIndex("BPFlag"));

                                // Builds fifteen "~"-separated fields in fixed order, NPC
                                // appearing twice; e.g. codes 5, 2, 31, 1001 with lat "12.9", long
                                // "77.5" start the string "5~2~31~1001~12.9~77.5~". A NULL column
                                // is concatenated as the text "null".
                                String DataReceived = DistrictCode + "~" + TalukCode + "~" + GPCode + "~" + BenfCode + "~" + SLat + "~" + SLong + "~" + vIMEI + "~" + PFFound + "~" + PFStatus + "~" + NPC;
                                DataReceived = DataReceived + "~" + PLat + "~" + PLong + "~" + PC + "~" + NPC + "~" + BPFlag;
                                Log.d("Upload", "Uploading BenfCode " + BenfCode);


                                // One request per row carrying four string properties, O3 from
                                // Site_out, O4 from Present_out, Benf_Photo_Out and DataReceived;
                                // the names must match the service's parameter names.
                                SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE1, OPERATION_NAME1);

                                PropertyInfo pi3 = new PropertyInfo();
                                pi3.setName("O3");
                                pi3.setValue(Site_out);
                                pi3.setType(String.class);
                                request.addProperty(pi3);

                                PropertyInfo pi1 = new PropertyInfo();
                                pi1.setName("O4");
                                pi1.setValue(Present_out);
                                pi1.setType(String.class);
                                request.addProperty(pi1);

                                PropertyInfo pi10 = new PropertyInfo();
                                pi10.setName("Benf_Photo_Out");
                                pi10.setValue(Benf_Photo_Out);
                                pi10.setType(String.class);
                                request.addProperty(pi10);


                                PropertyInfo pi12 = new PropertyInfo();
                                pi12.setName("DataReceived");
                                pi12.setValue(DataReceived);
                                pi12.setType(String.class);
                                request.addProperty(pi12);

                                // SOAP 1.1 with dotNet=true, the ksoap2 setting for ASMX-style
                                // services; a new envelope and transport are created for every
                                // row.
                                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                envelope.dotNet = true;
                                envelope.setOutputSoapObject(request);
                                androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS1, connecttimeout);
                                try {
                                    androidHttpTransport.call(SOAP_ACTION1, envelope);
                                    // Set only after call returns, so onPostExecute knows a
                                    // transport exists to reset.
                                    statedata = 1;
                                    // Each returned call is followed by a 10-second pause before
                                    // the response is read, so 6 rows take at least 60 seconds.
                                    Thread.sleep(10000);

                                    response = envelope.getResponse();
                                    Log.d("Upload", response.toString());
                                    // Success is judged only by the substring "successfull" in the
                                    // reply; any other reply leaves the row unflagged, and it is
                                    // sent again on the next run.
                                    if (Boolean.valueOf(response.toString().contains("successfull"))) {
                                        rslt = "";
                                        mydb1 = ThirdActivitySurvey.this.openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE, null);
                                        // Matches on DistrictCode and BenfCode only, so every row
                                        // sharing that pair is flagged together.
                                        mydb1.execSQL("UPDATE " + TABLE + " SET  UPFlag=1 where DistrictCode='" + DistrictCode + "' and BenfCode='" + BenfCode + "'");
                                        mydb1.close();
                                        // The passed count is ignored; onProgressUpdate recounts
                                        // from the database on the UI thread.
                                        publishProgress(DataCount);
                                    }
                                } catch (ConnectException ce) {
                                    Log.i("Upload", ce.toString());
                                    alertdialogfunction(ThirdActivitySurvey.this);
                                    ce.printStackTrace();
                                } catch (Exception e) {
                                    String err = e.toString();
                                    Log.i("Upload", err);
                                    alertdialogfunction(ThirdActivitySurvey.this);

                                }

                            } catch (Exception e1) {
                                Log.i("Upload", e1.toString());
                            }
                        } while (cv.moveToNext());
                    }


                }
            } catch (Exception e) {
                Log.d("upload", e.getMessage());
            }
            // Reached after the loop and also after the outer catch, so the cursor and handle are
            // closed in both cases.
            cv.close();
            mydb.close();
            return "Sm";
        }

        /**
         * Re-enables refresh, deletes flagged rows, then Refresh recounts, and the total shown in
         * txtDistrict11 decides the outcome. With 4 rows of which 3 succeeded, 1 remains, so the
         * text is "1" and the retry dialog appears; with 0 the done message shows and OK replaces
         * refresh.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            btnRefresh1.setEnabled(true);
            try {
                if (result != null) {
                    mydb4 = ThirdActivitySurvey.this.openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE, null);
                    mydb4.delete("Survey_TABLE", "UPFlag=?", new String[]{String.valueOf(1)});
                    mydb4.close();
                    Log.d("Upload", "Ur in Complete");
                    Refresh();
                    if (Integer.parseInt(String.valueOf(txtDistrict11.getText())) == 0) {
                        txtmsgnew.setText("\u0c9b\u0cbe\u0caf\u0cbe\u0c9a\u0cbf\u0ca4\u0ccd\u0cb0\u0c97\u0cb3\u0cc1 \u0c85\u0caa\u0ccd\u0cb2\u0cc6\u0cc2\u0cd5\u0ca1\u0ccd \u0c86\u0c97\u0cbf\u0cb5\u0cc6.");
                        btnRefresh1.setVisibility(View.GONE);
                        btnOK1.setVisibility(View.VISIBLE);
                    } else {
                        alertdialogfunction(ThirdActivitySurvey.this);
                    }

                } else {
                    alertdialogfunction(ThirdActivitySurvey.this);
                }

            } catch (Exception e) {
                alertdialogfunction(ThirdActivitySurvey.this);
            }
            // statedata is 1 only once some call has returned, in this run or an earlier one, so
            // androidHttpTransport has been created.
            if (statedata == 1) {
                androidHttpTransport.reset();
            }
        }

        /**
         * Runs on the UI thread after each flagged row. It shows all qualifying rows, those
         * flagged UPFlag=1, and their difference as pending; with 5 rows and 2 flagged the views
         * read 5, 2 and 3. Flagged rows are not deleted until onPostExecute, so the total stays
         * fixed during a run.
         */
        @Override
        protected void onProgressUpdate(Integer... latlong) {
            mydb3 = ThirdActivitySurvey.this.openOrCreateDatabase(DBNAME1, SQLiteDatabase.OPEN_READWRITE, null);

            Cursor c3 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where  Site_out<>'' and Present_out<>''", null);
            int cnt1 = 0, cnt2 = 0;
            if (c3.getCount() > 0) {
                if (c3.moveToFirst()) {
                    do {
                        txtDistrict11.setText(c3.getString(0));
                        cnt1 = Integer.parseInt(c3.getString(0));
                    } while (c3.moveToNext());
                }
            }
            Cursor c33 = mydb3.rawQuery("SELECT count(*) FROM " + TABLE + " where Site_out<>'' and Present_out<>'' and UPFlag=1", null);
            if (c33.getCount() > 0) {
                if (c33.moveToFirst()) {
                    do {
                        txtTaluk11.setText(c33.getString(0));
                        cnt2 = Integer.parseInt(c33.getString(0));
                    } while (c33.moveToNext());
                }
            }
            int cnt3 = cnt1 - cnt2;
            txtGP11.setText(String.valueOf(cnt3));
            c3.close();
            c33.close();

            mydb3.close();

        }
    }
}
