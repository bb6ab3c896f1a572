/*
 * Runs a field survey screen that walks the user from a district spinner through taluk or town,
 * GP, village and beneficiary, downloads matching beneficiary rows from a web service into a local
 * SQLite table, captures site, present-house and beneficiary photos tagged with GPS coordinates,
 * and saves them back into that row as Base64 JPEG text. Selection flows one way: each spinner
 * listener stores its id in a shared field (dist, talk, Gp, village, BenfCodenew) and fills the
 * next spinner, and every later query and photo file name is built from those fields. DownloadData
 * inserts or updates rows and then refreshes the village list. A photo button first sets sStageAad
 * and sAddhar, and getImageUri_* writes the file name (and for site and present, the coordinates)
 * into the row before the camera opens, which is why onActivityResult rolls that write back on a
 * cancelled capture. The save button needs a beneficiary, a status remark and at least a site or
 * present photo on disk.
 */
package com.belnolin.administrator.kanasinamane;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import net.iharder.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Survey extends AppCompatActivity{
    /**
     * Service endpoint that DownloadData posts the map parameters to; the reply must be JSON with
     * a "Data" array of beneficiary objects for onPostExecute to read.
     */
    private static final String url = "http://203.0.113.10:9600/Kanas_download/filedownloader.asmx/retreive_Details_GPS_New_Surveydata";
    Button btnSitee,btnPresentt,btnNextt,btnFoundd,btn_save,btnPhoto,btn_dnload;
    Spinner SpDistrict,SpTaluk,SpGp,SpVillage,SpBenfCode,SpRecRemarks;
    TextView txtSchemee,txtSubSchemee,txtTaluk1,txthousecmt,txtNoteMsg,txtDisplay,txtGeo2,txtBenfName,txtSpouseNamee,txtalerttmsg ;
    RadioButton vacantSite,survey;
    protected EditText edtBenfCode ;
    /**
     * Found/not-found choice from the found radio group: rbun sets 1, rbuy sets 0. It starts at 0,
     * showTableValues re-checks rbuy for each new beneficiary, and the save button writes it as
     * PFFound.
     */
    public Integer RecF=0;
    /**
     * Code of the beneficiary being worked on, set from the beneficiary spinner (text before the
     * first dash) or from the typed code; every row query, update and photo file name uses it.
     */
    public String BenfCodenew;
    /**
     * Which photo is in progress, "Site", "Present" or "BenfNew", set by getOnClickDoSomething
     * before the getImageUri_* call and read again in onActivityResult to choose which columns to
     * roll back.
     */
    public String sStageAad = "";
    /**
     * GP id from the GP spinner; it stays "0" when no GP has been chosen. It is sent to the
     * server, stored as GPCode on inserted rows and used to filter village and beneficiary lists,
     * so those lists only find rows downloaded under the same GP.
     */
    public String Gp = "0";
    /**
     * Mode from the launching intent: "1" shows the GP row and loads taluks, anything else hides
     * the GP row and loads towns into the same taluk spinner; the empty default takes the non-"1"
     * branches.
     */
    private String RuralUrban = "";
    /**
     * sAddhar is the stage name plus "Inside_Photo" and forms the photo file suffix; dist, talk
     * and village hold the ids chosen in their spinners and are read as strings in every query.
     */
    public String sAddhar,dist,talk,town,village;
    RadioGroup found;
    AlertDialog.Builder alertdialogbuilder;
    /**
     * mydb, mydb1 and mydb3 are separate handles on the same DBNAME file, each opened just before
     * use and closed right after.
     */
    SQLiteDatabase mydb1;
    SQLiteDatabase mydb3;
    TableLayout tbl11District,tblSchemeDet,tblBenfCode,tblhouserec,tblRecRemarks,tblRecRemarks1,tblRecRemarks2,tblRecRemarks6,tblBenfDetails;
    TableLayout tblVillage;
    SQLiteDatabase mydb;
    TableRow tblrowGp,trnewSubScheme,trProceed1;
    /**
     * Last GPS fix written by MyLocationListener; a latitude of exactly 0 is taken to mean no fix
     * yet by the site and present buttons. Static, so the last fix outlives a single screen
     * instance.
     */
    private static double FLat;
    private static double flong;
    private int DataCount;
    /**
     * Passed to requestLocationUpdates as the 1 m minimum distance between updates.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // 1 second
    String option;
    protected LocationManager locationManager;
    /**
     * Kept as one final instance so that onDestroy removes the very listener that was registered.
     */
    private final MyLocationListener locationListener = new MyLocationListener();

    /**
     * Request codes for the permission prompts; 202 is also reused as the request code of the
     * camera intent, and onActivityResult matches on it.
     */
    private static final int PERMISSION_REQUEST_CODE_FOR_LOC = 201;
    private static final int PERMISSION_REQUEST_CODE_FOR_Camera = 202;
    /**
     * File name (no directory) of the last photo target, set by getImageUri_*; onActivityResult
     * checks whether that file exists after the camera returns.
     */
    protected String iFile;
    protected String device_id;
    /**
     * Absolute path, so openOrCreateDatabase opens this file on shared storage rather than the
     * app's private database folder.
     */
    private static String DBNAME = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    /**
     * One row per beneficiary; downloads match rows by DistrictCode and BenfCode, the rest of the
     * screen by BenfCode alone.
     */
    private static String TABLE = "Survey_TABLE";
    /**
     * POST parameters for DownloadData: DistrictCode, TalukCode and GpCode, refilled before each
     * download so later keys replace earlier ones.
     */
    HashMap<String, String> map;
    public  Integer AadharFlag;
    /**
     * Number of rows found for a code by getData or getDataBenf; only whether it is above zero is
     * used.
     */
    private int sDataCount;
    SqlLiteDbHelper dbHelper;
    /**
     * Keeps FLat/flong at the latest reported position and tells the user when GPS is switched off
     * or on; status changes are ignored.
     */
    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {

            FLat = loc.getLatitude();
            flong = loc.getLongitude();

        }

        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(Survey.this,
                    "Provider disabled by the user. GPS turned off",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProviderEnabled(String provider) {
            Toast.makeText(Survey.this,
                    "Provider enabled by the user. GPS turned on",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_survey);

            // Any failure while wiring views or loading the first lists ends in a toast only; the
            // click listeners after the catch are still attached.
            try{
                btnSitee = (Button) findViewById(R.id.btnSite);
                btnPresentt = (Button) findViewById(R.id.btnPresent);
                btnPhoto = (Button) findViewById(R.id.btnPhoto);

                SpDistrict = (Spinner) findViewById(R.id.spinDistrict);
                SpTaluk = (Spinner) findViewById(R.id.spinTaluk);
                SpGp = (Spinner) findViewById(R.id.spinGp);
                SpBenfCode = (Spinner) findViewById(R.id.spinBenfCode);
                SpVillage = (Spinner) findViewById(R.id.spinVillage);
                SpRecRemarks = (Spinner) findViewById(R.id.spinRemarks);

                // Listeners are attached before adapters are filled, because a spinner reports its
                // first selection once it has an adapter, and that report drives the
                // district-to-village chain.
                SpDistrict.setOnItemSelectedListener(new MyOnItemDistrictSelectedListener());
                SpTaluk.setOnItemSelectedListener(new MyOnItemTalukSelectedListener());
                SpGp.setOnItemSelectedListener(new MyOnItemGPSelectedListener());
                SpBenfCode.setOnItemSelectedListener(new Survey.BenfCodeClickedListener());
                SpVillage.setOnItemSelectedListener(new Survey.VillageClickedListener());

                btn_dnload = (Button) findViewById(R.id.btndnload);
                btnNextt = (Button) findViewById(R.id.btnNext);
                btnFoundd = (Button) findViewById(R.id.btnFound);
                btn_save = (Button) findViewById(R.id.btn_save);
                txtNoteMsg = (TextView) findViewById(R.id.textnote);
                txtDisplay = (TextView) findViewById(R.id.txtDisplay1);
                txtGeo2 = (TextView) findViewById(R.id.txtGeoBenf);
                txtBenfName = (TextView) findViewById(R.id.txtBenfName);
                txtSpouseNamee = (TextView) findViewById(R.id.txtSpouseName);
                txtalerttmsg = (TextView) findViewById(R.id.txtalertmsg);
                txthousecmt = (TextView) findViewById(R.id.House);
                edtBenfCode = (EditText) findViewById(R.id.SerEnter);

                found = (RadioGroup) findViewById(R.id.rgUnStart);
                tblSchemeDet = (TableLayout) findViewById(R.id.tblSchemeDetails);
                tblhouserec = (TableLayout) findViewById(R.id.tblhouse);
                tblRecRemarks = (TableLayout) findViewById(R.id.tblRemarks);
                tblRecRemarks1 = (TableLayout) findViewById(R.id.tblRemarks1);
                tblRecRemarks2 = (TableLayout) findViewById(R.id.tblRemarks2);

                tblRecRemarks6 = (TableLayout) findViewById(R.id.tblRemarks6);
                tbl11District = (TableLayout) findViewById(R.id.tbl11);

                Log.d("Rekha", "Rek2");
                tblBenfCode= (TableLayout) findViewById(R.id.tbl1);
                tblBenfDetails =(TableLayout)findViewById(R.id.txtData);
                tblVillage = (TableLayout) findViewById(R.id.tbl5);
                txtSubSchemee = (TextView) findViewById(R.id.txtSubScheme);
                txtTaluk1 = (TextView) findViewById(R.id.txtTaluk);
                trnewSubScheme = (TableRow) findViewById(R.id.trnew5);
                tblrowGp = (TableRow) findViewById(R.id.tblrow_GP);
                trProceed1 = (TableRow) findViewById(R.id.trProceed);
                map = new HashMap<String, String>();

                // device_id is later stored as vIMEI on every downloaded row; RuralUrban decides
                // the taluk/town branch further down.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    device_id = extras.getString("device_id");
                    RuralUrban = extras.getString("RuralUrban");
                }

                // With location permission, GPS updates start at once; without it, the prompt is
                // shown and onRequestPermissionsResult starts the updates if the user grants it.
                if (hasPermissions()) {
                    // our app has permissions.
                    // Get the location manager
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MINIMUM_TIME_BETWEEN_UPDATES,
                            MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                            locationListener
                    );
                } else {
                    //our app doesn't have permissions, So i m requesting permissions.
                    requestPermission();
                }
                // Camera permission is only requested here; the photo buttons do not check it
                // before launching the camera app.
                if (!hasPermissions_Camera()) {
                    requestPermission_Camera();
                }

                // Every detail, list and download area starts hidden and is revealed step by step
                // as district, taluk, GP, village and beneficiary are chosen.
                txtDisplay.setVisibility(View.GONE);
                txtNoteMsg.setVisibility(View.GONE);
                SpBenfCode.setVisibility(View.GONE);
                tblSchemeDet.setVisibility(View.GONE);
                tblhouserec.setVisibility(View.GONE);
                tblRecRemarks.setVisibility(View.GONE);
                tblRecRemarks1.setVisibility(View.GONE);
                tblRecRemarks2.setVisibility(View.GONE);
                tblRecRemarks6.setVisibility(View.GONE);
                btn_dnload.setVisibility(View.GONE);
                tblBenfCode.setVisibility(View.GONE);
                tblVillage.setVisibility(View.GONE);
                tblBenfDetails.setVisibility(View.GONE);


                // Rural mode labels the second spinner as taluk and shows the GP row; otherwise it
                // is labelled as town and the GP row stays hidden, so Gp remains "0".
                if (RuralUrban.equals("1")) {
                    txtTaluk1.setText("ತಾಲ್ಲೂಕು");
                    tblrowGp.setVisibility(View.VISIBLE);
                } else {
                    txtTaluk1.setText("ಪಟ್ಟಣ");
                    tblrowGp.setVisibility(View.GONE);
                }

                // Loads districts first, which starts the spinner chain, then the fixed status
                // remarks used by the save button.
                GetDataDistrict();
                getAllLabels();

            }
        catch(Exception e){
                Toast.makeText(this, "Error encountered.", Toast.LENGTH_LONG).show();
            }

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The remark id becomes PFStatus; id "0" is the placeholder entry from
                // getAllLabels and blocks the save with a toast.
                String RecRemarks_ID =((SpinnerObject)SpRecRemarks.getSelectedItem()).getId();
                if(RecRemarks_ID=="0")
                {
                    Toast.makeText(Survey.this, "ನೀವೆಶನದ ವಸ್ತುಸ್ಥಿತಿ ಕಡ್ಡಾಯ", Toast.LENGTH_LONG).show();
                }
                else {
                    mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                    // Reads the stored photo names for the current beneficiary; if no row exists
                    // moveToFirst fails and nothing is saved or shown.
                    Cursor c = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE BenfCode=?", new String[]{String.valueOf(BenfCodenew)});
                    try {
                        if (c.moveToFirst()) {
                            String strSite_in = c.getString(c.getColumnIndex("Site_in"));
                            String strPresent_in = c.getString(c.getColumnIndex("Present_in"));
                            String strOtherBenf_in = c.getString(c.getColumnIndex("Benf_Photo_In"));

                            String str_Site_out = "";
                            String str_Present_out = "";
                            String str_Benf_Photo_out = "";

                            int isSLatLong = 0;
                            int isPLatPLong = 0;

                            // A null or empty name means no photo was taken for that stage; such a
                            // stage adds nothing and is not counted.
                            if (strSite_in != null && strSite_in != "") {
                                String SiteImage = "/sdcard/RGRHCLVer21/Images/" + strSite_in;
                                Log.d("Rekha", SiteImage);
                                File imgFileAadhar = new File(SiteImage);
                                if (imgFileAadhar.exists()) {
                                    Log.d("Rekha1", SiteImage);
                                    Bitmap bitmapAadhar = BitmapFactory.decodeFile(SiteImage);
                                    ByteArrayOutputStream baosAadhar = new ByteArrayOutputStream();
                                    // Each photo is resized to a fixed 480 by 240 whatever its
                                    // shape (a 4000 by 3000 picture is squeezed to 480 by 240),
                                    // compressed as JPEG at quality 100 and Base64-encoded into a
                                    // string column.
                                    Bitmap bmAadhar = Bitmap.createScaledBitmap(bitmapAadhar, 480, 240, true);
                                    bmAadhar.compress(Bitmap.CompressFormat.JPEG, 100, baosAadhar);
                                    byte[] imageBytesAadhar = baosAadhar.toByteArray();
                                    str_Site_out = Base64.encodeBytes(imageBytesAadhar);
                                    // Marks that a site photo was encoded; together with
                                    // isPLatPLong it decides whether the save may go ahead.
                                    isSLatLong = 1;
                                } else {
                                    // The row names a file that is no longer on disk, so the
                                    // column is cleared; a second handle is used because mydb and
                                    // its cursor are still open.
                                    mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                                    mydb1.execSQL("UPDATE " + TABLE + " SET  Site_in=null where  BenfCode=?", new Object[]{String.valueOf(BenfCodenew)});
                                    mydb1.close();
                                }
                            }
                            if (strPresent_in != null && strPresent_in != "") {
                                String PresentImage = "/sdcard/RGRHCLVer21/Images/" + strPresent_in;
                                File imgFileAadhar_r = new File(PresentImage);
                                if (imgFileAadhar_r.exists()) {
                                    Bitmap bitmapAadhar_r = BitmapFactory.decodeFile(PresentImage);
                                    ByteArrayOutputStream baosAadhar = new ByteArrayOutputStream();
                                    Bitmap bmAadhar = Bitmap.createScaledBitmap(bitmapAadhar_r, 480, 240, true);
                                    bmAadhar.compress(Bitmap.CompressFormat.JPEG, 100, baosAadhar);
                                    byte[] imageBytesAadhar_r = baosAadhar.toByteArray();
                                    str_Present_out = Base64.encodeBytes(imageBytesAadhar_r);
                                    isPLatPLong = 1;
                                } else {
                                    mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                                    mydb1.execSQL("UPDATE " + TABLE + " SET  Present_in=null where  BenfCode=?", new Object[]{String.valueOf(BenfCodenew)});
                                    mydb1.close();
                                }
                            }
                            // The beneficiary photo is encoded when present but is optional: it
                            // does not count toward the site-or-present requirement below.
                            if (strOtherBenf_in != null && strOtherBenf_in != "") {
                                String BenfPhoto = "/sdcard/RGRHCLVer21/Images/" + strOtherBenf_in;
                                File imgFileAadhar_r = new File(BenfPhoto);
                                if (imgFileAadhar_r.exists()) {
                                    Bitmap bitmapAadhar_r = BitmapFactory.decodeFile(BenfPhoto);
                                    ByteArrayOutputStream baosAadhar = new ByteArrayOutputStream();
                                    Bitmap bmAadhar = Bitmap.createScaledBitmap(bitmapAadhar_r, 480, 240, true);
                                    bmAadhar.compress(Bitmap.CompressFormat.JPEG, 100, baosAadhar);
                                    byte[] imageBytesAadhar_r = baosAadhar.toByteArray();
                                    str_Benf_Photo_out = Base64.encodeBytes(imageBytesAadhar_r);
                                } else {
                                    mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                                    mydb1.execSQL("UPDATE " + TABLE + " SET  Benf_Photo_In=null where  BenfCode=?", new Object[]{String.valueOf(BenfCodenew)});
                                    mydb1.close();
                                }
                            }

                            // At least one of site or present must have been encoded. For example,
                            // with only a beneficiary photo both markers are 0, so the user is
                            // asked for a photo and nothing is written.
                            if (isSLatLong == 0 && isPLatPLong == 0) {
                                Toast.makeText(getApplicationContext(), "Please Capture the (Vacant Site or Present Living House Photo)", Toast.LENGTH_LONG).show();
                            } else {
                                // Stores the encoded photos (an empty string for each missing
                                // one), sets BPFlag to 2 and records PFFound from RecF and
                                // PFStatus from the chosen remark.
                                mydb.execSQL("UPDATE " + TABLE + " SET Benf_Photo_Out=?,BPFlag=2,PFFound=?,PFStatus=?,Site_out=?,Present_out=? WHERE BenfCode = ?",
                                        new Object[]{str_Benf_Photo_out, String.valueOf(RecF), String.valueOf(RecRemarks_ID), str_Site_out, str_Present_out, String.valueOf(BenfCodenew)});
                                Toast.makeText(getApplicationContext(), "Data Saved successfully !", Toast.LENGTH_LONG).show();
                                tblRecRemarks.setVisibility(View.GONE);
                                tblRecRemarks1.setVisibility(View.GONE);
                                tblRecRemarks2.setVisibility(View.GONE);
                                tblRecRemarks6.setVisibility(View.GONE);
                                tblSchemeDet.setVisibility(View.GONE);
                                tblhouserec.setVisibility(View.GONE);
                                // Moves the beneficiary spinner back to its placeholder; when this
                                // changes the selection, its listener hides the detail tables for
                                // the next beneficiary.
                                SpBenfCode.setSelection(0);

                                // Once their content is in the table, the photo files of this
                                // beneficiary are removed from the image folder.
                                File dir = new File("/sdcard/RGRHCLVer21/Images/");
                                String[] fileOld = dir.list();
                                for (int i = 0; i < fileOld.length; i++) {
                                    // only this beneficiary's photos; others may still wait for their save
                                    if (fileOld[i].equals(strSite_in) || fileOld[i].equals(strPresent_in) || fileOld[i].equals(strOtherBenf_in)) {
                                        File myFile = new File(dir, fileOld[i]);
                                        myFile.delete();
                                    }
                                }
                            }
                        }
                    } catch (Exception exc) {
                        // The closes after this catch run whether or not the block above failed.
                        Log.d("Rekha Error", String.valueOf(exc));
                        Toast.makeText(Survey.this, "Error encountered.", Toast.LENGTH_LONG).show();
                    }
                    c.close();
                    mydb.close();
                }
            }

        });

        btnNextt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The typed code replaces any code chosen from the spinner; every later query
                    // uses BenfCodenew.
                    String aadharnum =String.valueOf(edtBenfCode.getText());
                    BenfCodenew = aadharnum;
                    // Moves the beneficiary spinner to its placeholder so it does not keep showing
                    // a different beneficiary from the typed one.
                    SpBenfCode.setSelection(0);
                    Log.d("Benf",aadharnum);
                    if(aadharnum!="0") {
                        tblSchemeDet.setVisibility(View.VISIBLE);
                        // getDataBenf shows the details when a row exists for the code and
                        // otherwise toasts and hides the scheme table; an empty code just finds no
                        // row.
                        getDataBenf(BenfCodenew);
                    }
                }
                catch(Exception e){
                    Toast.makeText(getApplicationContext(), "Error encountered.", Toast.LENGTH_LONG);
                }
            }
        });

        btnPresentt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fix is needed because getImageUri_Present stores FLat/flong with the photo
                // name before the camera opens.
                if(FLat!=0){
                    getOnClickDoSomething(btnPresentt,"Present");
                }
                else{
                    Toast.makeText(getApplicationContext(), "No GPS Satelite found, Make Sure GPS Is Enabled !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSitee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fix is needed because getImageUri_Site stores FLat/flong with the photo name
                // before the camera opens.
                if(FLat!=0){
                    getOnClickDoSomething(btnSitee,"Site");
                }
                else{
                    Toast.makeText(getApplicationContext(), "No GPS Satelite found, Make Sure GPS Is Enabled !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No GPS check here: the beneficiary photo update stores only the file name, not
                // coordinates.
                getOnClickDoSomething(btnPhoto,"BenfNew");
            }
        });

        found.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rbun marks the beneficiary as found (1) and rbuy as not found (0); any other id
                // leaves RecF unchanged.
                int selectedId = found.getCheckedRadioButtonId();
                switch (selectedId) {
                    case R.id.rbun:
                        RecF = 1;
                        break;
                    case R.id.rbuy:
                        RecF = 0;
                        break;
                }
            }
        });


        btn_dnload.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // isInternetOn shows its own toast; when it returns false the user is offered the
                // settings screen instead.
                if (isInternetOn()) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The selection is copied into map before the task starts, since
                                // doInBackground reads map directly. In urban mode GpCode is sent
                                // as 0; a mode other than "1" or "0" sends nothing.
                                if (RuralUrban.equals("1")) {
                                    Log.d("RuUrban value  loop ", String.valueOf(RuralUrban));
                                    map.put("DistrictCode", String.valueOf(dist));
                                    map.put("TalukCode", String.valueOf(talk));
                                    map.put("GpCode", String.valueOf(Gp));
                                    new DownloadData().execute(url);
                                } else if (RuralUrban.equals("0")) {
                                    Log.d("RuUrban value else loop", String.valueOf(RuralUrban));
                                    map.put("DistrictCode", String.valueOf(dist));
                                    map.put("TalukCode", String.valueOf(talk));
                                    map.put("GpCode", String.valueOf(0));
                                    new DownloadData().execute(url);
                                }
                            } catch (Exception e) {

                                Toast.makeText(getApplicationContext(), "Error encountered.", Toast.LENGTH_LONG);
                            }

                        }
                    }).start();

                } else {
                    // Go to Net setting page to switch it ON
                    showNetDisabledAlertToUser(v.getContext());
                }
            }
        });

    }

    /**
     * True only when ACCESS_FINE_LOCATION is granted; both reads query that same permission.
     */
    private boolean hasPermissions(){
        int fine_loc1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int fine_loc2 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);

        if (fine_loc1 == PackageManager.PERMISSION_GRANTED && fine_loc2 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True only when CAMERA is granted; both reads query that same permission.
     */
    private boolean hasPermissions_Camera(){
        int Camera1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int Camera2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        if (Camera1 == PackageManager.PERMISSION_GRANTED && Camera2 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The answer arrives in onRequestPermissionsResult with request code 201.
     */
    private void requestPermission(){
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},PERMISSION_REQUEST_CODE_FOR_LOC);
    }

    /**
     * Receives both the location and camera prompts; only a newly granted location matters, and
     * the null check keeps updates from being registered twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location granted in the prompt: start the updates that onCreate could not.
        if (locationManager == null && hasPermissions()) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager stays null when location was never granted, so there is nothing to
        // remove.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
    private void requestPermission_Camera(){
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_CODE_FOR_Camera);
    }

    /**
     * Sets sStageAad and sAddhar first because getImageUri_* build the file name and choose their
     * update from them; for "Site" with BenfCodenew "123" the file is 123SiteInside_Photo.jpg.
     * Below Android N the file Uri is passed to the camera directly; from N on it goes through
     * FileProvider with authority package name plus ".provider". The camera starts only if some
     * app can handle the capture intent.
     */
    private void getOnClickDoSomething(Button button,String Stage) {

        if (Stage == "Site") {
            sStageAad = Stage;
            sAddhar = Stage + "Inside_Photo";
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Site());
            } else {
                // getImageUri_Site is called once here; that call also writes the site flag and
                // coordinates, so the row is marked before the photo is actually taken.
                File images = new File(getImageUri_Site().getPath());
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", images);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (i.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivityForResult(i, PERMISSION_REQUEST_CODE_FOR_Camera);
            }
        }
         else if (Stage == "Present") {
            sStageAad = Stage;
            sAddhar = Stage + "Inside_Photo";
            Intent j = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                j.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Present());
            } else {
                File images = new File(getImageUri_Present().getPath());
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", images);
                j.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            j.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (j.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivityForResult(j, PERMISSION_REQUEST_CODE_FOR_Camera);
            }

        } else if (Stage == "BenfNew") {
            sStageAad = Stage;
            sAddhar = Stage + "Inside_Photo";
            Intent j = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                j.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Photo());
            } else {
                File images = new File(getImageUri_Photo().getPath());
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", images);
                j.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            j.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (j.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivityForResult(j, PERMISSION_REQUEST_CODE_FOR_Camera);
            }

        }
    }
    /**
     * Records the beneficiary photo name in Benf_Photo_In before capture, without a flag or
     * coordinates. onActivityResult does not roll this back; the save button clears the name if
     * the file is missing.
     */
    private Uri getImageUri_Photo() {
        iFile = "";
        File image = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        iFile = BenfCodenew + sAddhar + ".jpg";
        Uri uriSavedImage = Uri.fromFile(image);
        if (sStageAad.equals("BenfNew")&&sAddhar.equals("BenfNewInside_Photo")) {
            try {
                mydb=openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                mydb.execSQL("UPDATE " + TABLE + " SET Benf_Photo_In = ? WHERE BenfCode = ?", new Object[]{iFile, String.valueOf(BenfCodenew)});
                mydb.close();
            }
            catch (Exception exc) {
                Toast.makeText(getApplicationContext(), "Error encountered", Toast.LENGTH_LONG);
            }
        }
        return uriSavedImage;
    }

    /**
     * Accepts 10 to 13 characters that are not all letters and start with 7, 8 or 9. For example
     * "9876543210" passes, while "6876543210" and "98765" fail; an empty string returns false.
     */
    private  boolean isValidMobile1(String phone) {

        boolean isValid = false;
        Integer length=phone.length();
        Log.d("Rekha", String.valueOf(length));
        if(length >= 1) {
            String firstletter=String.valueOf(phone.charAt(0));
            String expression ="[a-zA-Z]+";

            if (!Pattern.matches(expression,phone)) {
                if(phone.length()>=10 && phone.length()<=13)
                {
                    if (firstletter.equals("7") || firstletter.equals("8") || firstletter.equals("9"))
                    {
                        isValid = true;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Function is used to fetch the values from the datatable
     */


    public void showTableValues_Benf (){
        try {
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            Cursor c = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE  BenfCode=?", new String[]{String.valueOf(BenfCodenew)});
            if (c.moveToFirst()) {
                String BenfName_Eng = c.getString(c.getColumnIndex("BenfName_Eng"));
                String spouseName_Eng = c.getString(c.getColumnIndex("SpouseName_Eng"));
                String sFlag = c.getString(c.getColumnIndex("S_Flag")).toString();
                String pFlag = c.getString(c.getColumnIndex("P_Flag")).toString();
                if (sFlag.equals("1") || pFlag.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Already Captured", Toast.LENGTH_LONG).show();
                    tblhouserec.setVisibility(View.GONE);
                    tblRecRemarks.setVisibility(View.GONE);
                    tblRecRemarks1.setVisibility(View.GONE);
                    tblRecRemarks2.setVisibility(View.GONE);
                    tblRecRemarks6.setVisibility(View.GONE);
                    tblSchemeDet.setVisibility(View.GONE);
                }
                else {
                    RadioButton rbuy = (RadioButton) findViewById(R.id.rbuy);
                    rbuy.setChecked(true);
                    txtBenfName.setText(BenfName_Eng);
                    txtSpouseNamee.setText(spouseName_Eng);
                    tblhouserec.setVisibility(View.VISIBLE);
                    tblRecRemarks.setVisibility(View.VISIBLE);
                    tblRecRemarks1.setVisibility(View.VISIBLE);
                    tblRecRemarks2.setVisibility(View.VISIBLE);
                    tblRecRemarks6.setVisibility(View.VISIBLE);

                }


            }
            c.close();
            mydb.close();

        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), exc.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled site or present capture that left no file takes back the flag written before
        // the camera opened, so the beneficiary is not shown as already captured.
        if (requestCode == PERMISSION_REQUEST_CODE_FOR_Camera && resultCode != RESULT_OK && !new File("/sdcard/RGRHCLVer21/Images/" + iFile).exists()) {
            // Only site and present captures are rolled back, resetting the flag and name that
            // getImageUri_* wrote before the camera opened.
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            if (sStageAad.equals("Site")) {
                mydb.execSQL("UPDATE " + TABLE + " SET S_Flag=0,Site_in=null WHERE BenfCode = ?", new Object[]{String.valueOf(BenfCodenew)});
            } else if (sStageAad.equals("Present")) {
                mydb.execSQL("UPDATE " + TABLE + " SET P_Flag=0,Present_in=null WHERE BenfCode = ?", new Object[]{String.valueOf(BenfCodenew)});
            }
            mydb.close();
        }
    }

    /**
     * Before capture, sets S_Flag to 1 and stores the file name with the current fix as text, for
     * example FLat 12.97 is stored as "12.97". The condition always holds when called from the
     * Site branch, because sStageAad and sAddhar were set just before.
     */
    private Uri getImageUri_Site() {
        iFile = "";
        File image = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        iFile = BenfCodenew + sAddhar + ".jpg";
        Uri uriSavedImage = Uri.fromFile(image);
        if (sStageAad.equals("Site")&&sAddhar.equals("SiteInside_Photo")) {
            try {
                mydb=openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                mydb.execSQL("UPDATE " + TABLE + " SET S_Flag=1,Site_in = ?,SLat = ?,SLong = ? WHERE BenfCode = ?",
                        new Object[]{iFile, String.valueOf(FLat), String.valueOf(flong), String.valueOf(BenfCodenew)});
                mydb.close();
            }
            catch (Exception exc) {
                Toast.makeText(getApplicationContext(), "Error encountered", Toast.LENGTH_LONG);
            }
        }
        return uriSavedImage;
    }
    /**
     * Same as getImageUri_Site for the present house, writing P_flag, Present_in, PLat and PLong;
     * P_flag matches P_Flag because SQLite column names ignore case.
     */
    private Uri getImageUri_Present() {
        iFile = "";
        File image = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        iFile = BenfCodenew + sAddhar + ".jpg";
        Uri uriSavedImage = Uri.fromFile(image);
        if (sStageAad.equals("Present")&&sAddhar.equals("PresentInside_Photo")) {
            try {
                mydb=openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                mydb.execSQL("UPDATE " + TABLE + " SET P_flag=1,Present_in = ?,PLat = ?,PLong = ? WHERE BenfCode = ?",
                        new Object[]{iFile, String.valueOf(FLat), String.valueOf(flong), String.valueOf(BenfCodenew)});
                mydb.close();
            }
            catch (Exception exc) {
                Toast.makeText(getApplicationContext(), "Error encountered", Toast.LENGTH_LONG);
            }
        }
        return uriSavedImage;
    }


    // checks that the beneficiary exists before showing its details
    public void getDataBenf (String BenfCodenew1) {
        // Only the row count is used here; showTableValues_Benf reads BenfCodenew rather than the
        // parameter, which matches because the Next button assigns BenfCodenew before calling.
        String selectQuery = "SELECT * FROM " + TABLE + " WHERE BenfCode=?";
        mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursorP = mydb.rawQuery(selectQuery, new String[]{String.valueOf(BenfCodenew1)});
        sDataCount = cursorP.getCount();
        cursorP.close();
        mydb.close();
        if (sDataCount > 0) {
            showTableValues_Benf();
        } else {
            Toast.makeText(getApplicationContext(), "Record doesnot exists,Please enter valid benfcode...", Toast.LENGTH_SHORT).show();
            tblSchemeDet.setVisibility(View.GONE);
        }

    }

    /**
     * Offers the device settings screen; FLAG_ACTIVITY_NEW_TASK lets it start from any context,
     * and Cancel just closes the dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public static void showNetDisabledAlertToUser(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL);
        alertDialogBuilder.setMessage("Would you like to enable it?")
                .setTitle("No Internet Connection")
                .setPositiveButton(" Enable Internet ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent viewIntent = new Intent(Settings.ACTION_SETTINGS);
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(viewIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    // checks that the selected beneficiary exists before showing its details
    public void getData (String BenfCodenew) {

        // Same check as getDataBenf for the spinner path; the parameter hides the field of the
        // same name, and BenfCodeClickedListener passes the field itself, so both hold the same
        // code.
        String selectQuery = "SELECT * FROM " + TABLE + " WHERE BenfCode=?";
        mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursorP = mydb.rawQuery(selectQuery, new String[]{String.valueOf(BenfCodenew)});
        sDataCount = cursorP.getCount();
        cursorP.close();
        mydb.close();
        if (sDataCount > 0) {
            showTableValues();

        } else {
            Toast.makeText(getApplicationContext(), "Record doesnot exists,Please enter valid benfcode...", Toast.LENGTH_SHORT).show();
            tblSchemeDet.setVisibility(View.GONE);
        }

    }

    /**
     * Function is used to fetch the values from the datatable
     */


    public void showTableValues (){
        try {
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            Cursor c = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE  BenfCode=?", new String[]{String.valueOf(BenfCodenew)});
            if (c.moveToFirst()) {
                String BenfName_Eng = c.getString(c.getColumnIndex("BenfName_Eng"));
                String spouseName_Eng = c.getString(c.getColumnIndex("SpouseName_Eng"));
                String sFlag = c.getString(c.getColumnIndex("S_Flag"));
                String pFlag =c.getString(c.getColumnIndex("P_Flag"));
                if (sFlag.equals("1") ||pFlag.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Already Captured 1 Photo", Toast.LENGTH_LONG).show();
                    tblhouserec.setVisibility(View.GONE);
                    tblRecRemarks.setVisibility(View.GONE);
                    tblRecRemarks1.setVisibility(View.GONE);
                    tblRecRemarks2.setVisibility(View.GONE);
                    tblRecRemarks6.setVisibility(View.GONE);
                    tblSchemeDet.setVisibility(View.GONE);
                }
                else {
                    RadioButton rbuy = (RadioButton) findViewById(R.id.rbuy);
                    rbuy.setChecked(true);
                    txtBenfName.setText(BenfName_Eng);
                    txtSpouseNamee.setText(spouseName_Eng);
                    tblhouserec.setVisibility(View.VISIBLE);
                    tblRecRemarks.setVisibility(View.VISIBLE);
                    tblRecRemarks1.setVisibility(View.VISIBLE);
                    tblRecRemarks2.setVisibility(View.VISIBLE);
                    tblRecRemarks6.setVisibility(View.VISIBLE);

                }


            }
            c.close();
            mydb.close();

        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), exc.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Function to load the spinner label
     */
    public void getAllLabels() {
        // Fixed status remarks; id "0" is the placeholder the save button rejects, and ids 1 to 4
        // are saved as PFStatus.
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
        labels.add(new SpinnerObject("0","-ನೀವೆಶನದ ವಸ್ತುಸ್ಥಿತಿ- "));
        labels.add(new SpinnerObject("1","ಗುಡಿಸಲು"));
        labels.add(new SpinnerObject("2","\u0c96\u0cbe\u0cb2\u0cbf \u0cb8\u0cc6\u0cd6\u0c9f\u0ccd"));
        labels.add(new SpinnerObject("3","ಕಚ್ಚಾ ಮನೆ"));
        labels.add(new SpinnerObject("4","ತಳಪಾಯ"));

        ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this,
                android.R.layout.simple_spinner_item, labels);
        //Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpRecRemarks.setAdapter(dataAdapter);
    }

    /**
     * Fills the beneficiary spinner for the chosen village; getAllLabelsBenfCode also toggles the
     * note and spinner visibility.
     */
    public void GetDataBenf() {
        try {
            List<String> labels = new ArrayList<String>();
            List<SpinnerObject> labels1 = getAllLabelsBenfCode();
            // Creating adapter for spinner
            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, labels1);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            SpBenfCode.setAdapter(dataAdapter);
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }
    }

    /**
     * Lists beneficiaries of the chosen district, taluk, GP and village, with the row Id as item
     * id and "code - name" as text, after a "0-" placeholder. BenfCodeClickedListener splits that
     * text on "-", so "123 - Name" gives code "123"; a code that itself contains a dash would be
     * cut at that dash. With no rows, the note is shown instead of the spinner; on an exception
     * the method returns null.
     */
    public List<SpinnerObject> getAllLabelsBenfCode() {
        try {
            List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
            mydb =openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            String selectQuery = "SELECT Id,BenfCode || ' - '|| BenfName_Eng as BenfName FROM "+TABLE+" where districtcode=? AND talukcode = ? AND gpcode=? and villagename=?  order by BenfCode";
            Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(dist), String.valueOf(talk), String.valueOf(Gp), String.valueOf(village)});
            // looping through all rows and adding to list
            labels.add(new SpinnerObject("0","0-ಅರ್ಜಿದಾರರನ್ನುಅಯ್ಕೆಮಾಡಿ"));
            boolean recordExists=false;
            if (cursor.moveToFirst()) {
                recordExists =true;
                do {
                    labels.add(new SpinnerObject(cursor.getString(0),cursor.getString(1)));
                } while (cursor.moveToNext());
            }
            tblBenfCode.setVisibility(View.VISIBLE);
            // closing connection
            cursor.close();
            mydb.close();
            if(recordExists==false){
                txtNoteMsg.setVisibility(View.VISIBLE);
                SpBenfCode.setVisibility(View.GONE);
            }else{
                txtNoteMsg.setVisibility(View.GONE);
                SpBenfCode.setVisibility(View.VISIBLE);
            }

            // returning lables
            return labels;
        } catch (Exception e) {
            Log.d(e.getMessage(), "error");
            return null;

        }

    }
    /**
     * True with a toast when mobile or Wi-Fi is connected or connecting, as reported through
     * MainActivity.networkState. Otherwise a toast is shown only when either network reads
     * disconnected, and false is returned.
     */
    public final boolean isInternetOn() {
        TextView t = new TextView(this);
        Context context = getBaseContext();
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(context.CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        if (MainActivity.networkState(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ==
                NetworkInfo.State.CONNECTED ||
                MainActivity.networkState(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ==
                        NetworkInfo.State.CONNECTING ||
                MainActivity.networkState(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) ==
                        NetworkInfo.State.CONNECTING ||
                MainActivity.networkState(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) ==
                        NetworkInfo.State.CONNECTED ) {
            Toast.makeText(this, " Connected ", Toast.LENGTH_LONG).show();
            return true;
        } else if
        ( MainActivity.networkState(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) ==
                NetworkInfo.State.DISCONNECTED  ||
                MainActivity.networkState(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) ==
                        NetworkInfo.State.DISCONNECTED ) {
            Toast.makeText(this, " Check Your Internet connection ",
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }


    /**
     * method used to fetch the data from server.
     */
    class DownloadData extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            Log.d("Data", "in Background");
            JSONObject json = new JParserAdv().makeHttpRequest(url, "POST", map);
            return json;

        }

        /**
         * After from server  onPostExecute method is used to store the fetch data in local database .
         */
        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {


                // A null reply is treated as a slow or failed connection; alertdialogfunction
                // closes the screen when its button is pressed.
                if (json == null) {
                    alertdialogfunction(Survey.this);
                }
                else{
                    mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                    JSONArray jsonitems = json.optJSONArray("Data");

                    // An empty Data array means nothing to survey for this selection; pressing Ok
                    // ends the screen.
                    if(jsonitems.length()==0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(Survey.this);
                        builder.setMessage("NO DATA FOUND FOR VACANT SITE GPS");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create().show();
                        mydb.close();

                    }
                    else
                    {
                        // Each item is read into an ITEM_Survey; a missing key throws
                        // JSONException, which stops the loop, and rows already written stay in
                        // the table.
                        for (int i = 0; i < jsonitems.length(); i++) {
                            ITEM_Survey cm = new ITEM_Survey();
                            json = jsonitems.getJSONObject(i);
                            cm.setBenfName(json.getString("BenfName"));
                            cm.setSpouseName(json.getString("SpouseName"));
                            cm.setBenfCode(json.getString("BenfCode"));
                            cm.setVillageName(json.getString("VillageCode"));
                            cm.setF_Flag(json.getInt("FFlag"));
                            cm.setPDIMEI(json.getString("PIMEI"));
                            cm.setEOIMEI(json.getString("EIMEI"));
                            cm.setuLat(json.getDouble("ULat"));
                            cm.setuLong(json.getDouble("ULong"));
                            cm.setBFlag(json.getInt("BFlag"));

                            mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                            // A beneficiary counts as already downloaded when a row with the same
                            // district and code exists.
                            Cursor row = mydb1.rawQuery("SELECT * FROM " + TABLE + " where DistrictCode=? and BenfCode=?",
                                    new String[]{String.valueOf(dist), json.getString("BenfCode")});

                            DataCount = row.getCount();
                            mydb1.close();

                            // Existing rows only take the new BPFlag, so locally captured photos
                            // and flags are kept.
                            if(DataCount>0){
                                mydb3 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                                mydb3.execSQL("UPDATE " + TABLE + " SET  BPFlag=? where DistrictCode=? and BenfCode=?",
                                        new Object[]{String.valueOf(cm.getBFlag()), String.valueOf(dist), json.getString("BenfCode")});
                                mydb3.close();
                            }
                            // New rows take the current dist, talk and Gp rather than codes from
                            // the reply, plus this device's id, S_Flag '0', and the server FFlag
                            // as PFFound, so the village and beneficiary queries for this
                            // selection will find them.
                            if (DataCount == 0) {
                                mydb.execSQL("INSERT INTO " + TABLE + "(DistrictCode,TalukCode,GPCode,VillageName,BenfCode,BenfName_Eng,SpouseName_Eng,S_Flag,vIMEI,PIMEI,EIMEI,PFFound,uLat,uLong,BPFlag) VALUES(?,?,?,?,?,?,?,'0',?,?,?,?,?,?,?)",
                                        new Object[]{String.valueOf(dist), String.valueOf(talk), String.valueOf(Gp), String.valueOf(cm.getVillageName()), String.valueOf(cm.getBenfCode()), String.valueOf(cm.getBenfName()), String.valueOf(cm.getSpouseName()), String.valueOf(device_id), String.valueOf(cm.getPDIMEI()), String.valueOf(cm.getEOIMEI()), String.valueOf(cm.getF_Flag()), String.valueOf(cm.getuLat()), String.valueOf(cm.getuLong()), String.valueOf(cm.getBFlag())});
                            }

                        }
                        // closed before GetDataVillage, which opens mydb anew
                        mydb.close();
                        // Reloads the village spinner so the just-downloaded villages appear.
                        GetDataVillage();
                    }
                }
            } catch (JSONException e) {
                Log.d("s", e.getMessage());
                mydb.close();
            }
        }
    }

    /**
     * District list comes from SqlLiteDbHelper's getAllLabels; setting the adapter lets the
     * district listener fire for the first entry.
     */
    public void GetDataDistrict() {
        try {
            List<String> labels = new ArrayList<String>();
            dbHelper = new SqlLiteDbHelper(this);
            dbHelper.openDataBase();
            // Spinner Drop down elements
            List<SpinnerObject> labels1 = dbHelper.getAllLabels();
            // Creating adapter for spinner
            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, labels1);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            SpDistrict.setAdapter(dataAdapter);
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }
    }

    /**
     * Rebuilds the village spinner; on the village list's failure path the adapter gets a null
     * list.
     */
    public void GetDataVillage() {
        try {
            List<String> labels = new ArrayList<String>();
            // Creating adapter for spinner
            List<SpinnerObject> labels1 = getAllLabelsVillage();

            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, labels1);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            SpVillage.setAdapter(dataAdapter);
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }
    }

    /**
     * Lists distinct village names for the chosen district, taluk and GP; the name serves as both
     * id and label, and that id is matched against VillageName later. The placeholder text depends
     * on whether Gp is "0". With no rows, the note replaces the spinner; with rows, the spinner,
     * display text and details table are shown.
     */
    public List<SpinnerObject> getAllLabelsVillage() {
        try {
            List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            String selectQuery = "SELECT distinct VillageName FROM "+TABLE+" where districtcode=? AND talukcode = ? AND gpcode=?  order by VillageName";
            boolean recordExists=false;
            Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(dist), String.valueOf(talk), String.valueOf(Gp)});
            // looping through all rows and adding to list
            if(Gp=="0"){
                labels.add(new SpinnerObject("0","--ವಾರ್ಡ  ಅಯ್ಕೆಮಾಡಿ--"));
            }

            else{
                labels.add(new SpinnerObject("0","--ಗ್ರಾಮ ಅಯ್ಕೆಮಾಡಿ--"));
            }

            if (cursor.moveToFirst()) {
                recordExists =true;
                do {
                    labels.add(new SpinnerObject(cursor.getString(0),cursor.getString(0)));
                } while (cursor.moveToNext());
            }
            tblVillage.setVisibility(View.VISIBLE);
            // closing connection
            cursor.close();
            mydb.close();
            if(recordExists==false){
                txtNoteMsg.setVisibility(View.VISIBLE);
                SpVillage.setVisibility(View.GONE);

            }else{
                txtNoteMsg.setVisibility(View.GONE);
                SpVillage.setVisibility(View.VISIBLE);
                txtDisplay.setVisibility(View.VISIBLE);
                tblBenfDetails.setVisibility(View.VISIBLE);
            }

            // returning lables
            return labels;
        } catch (Exception e) {
            Log.d(e.getMessage(), "error");
            return null;
        }

    }



    /**
     * Rural mode: fills the second spinner with taluks of the district.
     */
    public void GetDataTaluk(int DistID) {
        try {
            List<String> labels = new ArrayList<String>();
            dbHelper = new SqlLiteDbHelper(this);
            dbHelper.openDataBase();
            // Spinner Drop down elements
            List<SpinnerObject> labels1 = dbHelper.getAllLabelsTaluk(DistID);
            // Creating adapter for spinner
            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, labels1);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            SpTaluk.setAdapter(dataAdapter);
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }
    }

    /**
     * Urban mode: fills the same spinner with towns, so talk then holds a town id.
     */
    public void GetDataTown(int DistID) {
        try {
            List<String> labels = new ArrayList<String>();
            dbHelper = new SqlLiteDbHelper(this);
            dbHelper.openDataBase();
            // Spinner Drop down elements
            List<SpinnerObject> labels1 = dbHelper.getAllLabelsTown(DistID);
            // Creating adapter for spinner
            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, labels1);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            SpTaluk.setAdapter(dataAdapter);
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }
    }

    /**
     * Fills the GP spinner for the chosen district and taluk; its listener reveals the download
     * button.
     */
    public void GetDataGP(int DistID, int TalukId) {
        try {
            List<String> labels = new ArrayList<String>();
            dbHelper = new SqlLiteDbHelper(this);
            dbHelper.openDataBase();
            // Spinner Drop down elements
            List<SpinnerObject> labels1 = dbHelper.getAllLabelsGP(DistID,TalukId);
            // Creating adapter for spinner
            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, labels1);
            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            SpGp.setAdapter(dataAdapter);
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }
    }

    /**
     * Class used for District Spinner list and call the corresponding taluk or town values
     */
    public class MyOnItemDistrictSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            SpinnerObject item = (SpinnerObject) SpDistrict.getSelectedItem();
            dist = item.getId();
            // A real district loads taluks in rural mode and towns otherwise; the placeholder "0"
            // loads nothing.
            if(dist!="0" && RuralUrban.equals("1")){
                GetDataTaluk(Integer.parseInt(dist));
            }
            else if(dist!="0"){
                GetDataTown(Integer.parseInt(dist));
            }
            // Clears the GP list so GPs of the previous district cannot be chosen under the new
            // one.
            SpGp.setAdapter(null);
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }


    /**
     * Class used for Taluk Spinner values and call the corresponding GP values
     */
    public class MyOnItemTalukSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            SpinnerObject item = (SpinnerObject) SpTaluk.getSelectedItem();
            talk = item.getId();
            // Rural mode goes on to the GP list; urban mode skips GPs and loads villages directly
            // with Gp at "0".
            if(talk!="0" && RuralUrban.equals("1")) {
                GetDataGP(Integer.parseInt(dist), Integer.parseInt(talk));
            }

            else if(talk!="0" && RuralUrban.equals("0")) {
                tblSchemeDet.setVisibility(View.GONE);
                tblBenfCode.setVisibility(View.GONE);
                GetDataVillage();
            }
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    /**
     * Class used for Gp values
     */
    public class MyOnItemGPSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            SpinnerObject item = (SpinnerObject) SpGp.getSelectedItem();
            Gp = item.getId();
            // Choosing a real GP hides every detail area, shows the download button and lists
            // villages already stored for this GP; this listener is the only place that reveals
            // the download button.
            if(Gp!="0")
            {
                tblSchemeDet.setVisibility(View.GONE);
                tblhouserec.setVisibility(View.GONE);
                tblRecRemarks.setVisibility(View.GONE);
                tblRecRemarks1.setVisibility(View.GONE);
                tblRecRemarks2.setVisibility(View.GONE);
                tblRecRemarks6.setVisibility(View.GONE);
                btn_dnload.setVisibility(View.VISIBLE);
                tblBenfCode.setVisibility(View.GONE);
                txtDisplay.setVisibility(View.GONE);
                tblBenfDetails.setVisibility(View.GONE);
                GetDataVillage();
            }
        }
        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    public class VillageClickedListener implements AdapterView.OnItemSelectedListener{

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            SpinnerObject item1 = (SpinnerObject)SpVillage.getSelectedItem();
            village =item1.getId();
            // A real village loads its beneficiaries; the placeholder leaves the lists as they
            // are.
            if(village !="0")
            {
                tblSchemeDet.setVisibility(View.GONE);
                GetDataBenf();
            }
        }
        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    public class BenfCodeClickedListener implements AdapterView.OnItemSelectedListener{
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {

            // The item text is "code - name", so the part before the first dash, trimmed, is the
            // code; the placeholder "0-..." yields "0".
            String item1=((SpinnerObject)SpBenfCode.getSelectedItem()).toString();
            String[] words=item1.split("-");
            // Resets the status remark so a remark chosen for the previous beneficiary is not
            // saved for this one.
            SpRecRemarks.setSelection(0);
            BenfCodenew =words[0].trim();
            Log.d(BenfCodenew,"BenfCode");
            // The placeholder hides all detail tables and loads nothing.
            if(BenfCodenew.equals("0"))
            {
                tblhouserec.setVisibility(View.GONE);
                tblRecRemarks.setVisibility(View.GONE);
                tblRecRemarks1.setVisibility(View.GONE);
                tblRecRemarks2.setVisibility(View.GONE);
                tblRecRemarks6.setVisibility(View.GONE);
                tblSchemeDet.setVisibility(View.GONE);
                Log.d(BenfCodenew,"BenfCode");
            }
            else if(BenfCodenew !="0")
            {
                // Clears the typed code so it does not disagree with the beneficiary chosen in the
                // spinner.
                edtBenfCode.setText("");
                tblSchemeDet.setVisibility(View.VISIBLE);

                    getData(BenfCodenew);


            }
        }



        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    /**
     * Shows the slow-connection message under a custom title; the context must be an Activity
     * because its button casts it and finishes that screen.
     */
    public static void alertdialogfunction(final Context con1){
        AlertDialog.Builder builder = new AlertDialog.Builder(con1);
        builder.setMessage("ತಮ್ಮ ಇಂಟರ್ನೆಟ್ ಸಂಪರ್ಕವು ನಿಧಾನವಾಗಿರುವುದರಿಂದ 30 ನಿಮಿಷದ ನಂತರ ಮರುಪ್ರಯತ್ನಿಸಿ.");
        LayoutInflater li = LayoutInflater.from(con1);
        View promptsView = li.inflate(R.layout.custom_alert_title, null);
        builder.setCustomTitle(promptsView);
        builder.setPositiveButton("ಸರಿ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity)(con1)).finish();
            }
        });
        builder.create().show();
    }




}
