/*
 * Entry screen that starts crash reporting, makes the storage folders and a three-table SQLite
 * file on external storage, reads the device id, and then asks the user to choose rural or urban.
 * The folders and the device id are set up only after a permission check. If any permission is
 * missing, requestPerms asks for it, and onRequestPermissionsResult repeats that setup once
 * everything is granted. Choosing a radio button sets RemF and shows two buttons. Each button
 * starts the next screen with device_id, RemF as "RuralUrban" and a page number of 2 or 1.
 */
package com.belnolin.administrator.kanasinamane;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    SQLiteDatabase mydb,mydb1;
    /**
     * Static, so the value is one per process and is not tied to an instance; it is written in
     * onCreate or after a full permission grant, and both buttons pass it on.
     */
    public static String device_id,rslt="";
    RadioGroup found;

    Button btn_Release,btn_Release1;
    /**
     * 1 for rural and 0 for urban, set by the radio listener; it stays 0 until a choice is made,
     * but both buttons are hidden until then.
     */
    private int RemF;

    TextView msg,rdtxtView1;
    /**
     * Absolute path of the database file inside the Database folder that CreateDirect makes; all
     * three create methods open the same file by this path.
     */
    private static String DBNAME="/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    private static String TABLE = "Physical_TABLE";
    private static String TABLE_Vacant = "Vacant_TABLE";
    private static String TABLE_Survey = "Survey_TABLE";
    /**
     * Request code that requestPerms sends; onRequestPermissionsResult matches it to check the
     * storage and phone-state results.
     */
    private static final int PERMISSION_REQUEST_CODE_WRITE_STORAGE = 2051;
    private static final int PERMISSION_REQUEST_CODE_FOR_LOC = 201;
    /**
     * Request code for the location and camera request made from the rationale dialog in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 2001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before anything else, so failures in the rest of onCreate are
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        found = (RadioGroup) findViewById(R.id.rgUnStart);
        btn_Release = (Button) findViewById(R.id.btnRelease);
        btn_Release1 = (Button) findViewById(R.id.btnRelease1);

        msg = (TextView) findViewById(R.id.txtMsg);
        rdtxtView1 = (TextView) findViewById(R.id.rdtxtView);


        // Both buttons stay hidden until the user picks rural or urban, so neither screen can be
        // opened with an unchosen RemF.
        btn_Release.setVisibility(View.GONE);
        btn_Release1.setVisibility(View.GONE);

        // No option starts selected; a cleared group reports id -1, which matches neither case in
        // the listener.
        found.clearCheck();
        // Folder creation and the device id read both need the granted permissions, so they run
        // only when all three are held.
        if (hasPermissions()) {
            CreateDirect();
            TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, which is why it sits inside the granted branch.
            device_id = telephonyManager.getDeviceId();
        } else {
            // The request is asynchronous; the answer arrives in onRequestPermissionsResult, which
            // redoes the folder and device id work on a full grant.
            requestPerms();
        }

        // The tables are created on every launch whether or not access was granted; CREATE TABLE
        // IF NOT EXISTS makes repeats harmless, and if opening the file throws, each method
        // catches it and shows a toast.
        createTable();
        createTable_Vacant();
        createTable_survey();

        btn_Release.setVisibility(View.GONE);
        btn_Release1.setVisibility(View.GONE);

        // Opens MainActivityPagePrg with Page "2" and clears any old message first.
        btn_Release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MainActivity.this,MainActivityPagePrg.class);
                msg.setText("");
                Bundle extras = new Bundle();
                extras.putString("device_id", device_id);
                // RemF becomes "1" for rural or "0" for urban; MainActivityPage hides its site
                // table when it receives "0".
                extras.putString("RuralUrban", String.valueOf(RemF));
                extras.putString("Page", String.valueOf(2));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        // Opens MainActivityPage with Page "1" and the same device id and RuralUrban extras.
        btn_Release1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MainActivity.this,MainActivityPage.class);
                msg.setText("");
                Bundle extras = new Bundle();
                extras.putString("device_id", device_id);
                extras.putString("RuralUrban", String.valueOf(RemF));
                extras.putString("Page", String.valueOf(1));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        found.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
            {
                // The id is read back from the group rather than from checkedId, and both hold the
                // same value; any id other than the two options changes nothing.
                int selectedId = found.getCheckedRadioButtonId();
                switch (selectedId) {
                    case R.id.rural:
                        RemF = 1;
                        btn_Release.setVisibility(View.VISIBLE);
                        btn_Release1.setVisibility(View.VISIBLE);
                        break;
                    case R.id.urban:

                        RemF = 0;
                        btn_Release.setVisibility(View.VISIBLE);
                        btn_Release1.setVisibility(View.VISIBLE);
                        break;
                }



            }

        });


    }

    /**
     * Static, so it can be called with any context; the OK button casts that context to Activity
     * and finishes it, so the caller must pass an Activity. The fixed message sits under a custom
     * title inflated from custom_alert_title.
     */
    public static void alertdialogfunction(Context ctx) {

        final Context func_cntx = ctx;

        AlertDialog.Builder alertMsg = new AlertDialog.Builder(ctx);
        alertMsg.setMessage("ತಮ್ಮ ಇಂಟರ್ನೆಟ್ ಸಂಪರ್ಕವು ನಿಧಾನವಾಗಿರುವುದರಿಂದ 30 ನಿಮಿಷದ ನಂತರ ಮರುಪ್ರಯತ್ನಿಸಿ.");
        View title_view = View.inflate(func_cntx, R.layout.custom_alert_title, null);
        alertMsg.setCustomTitle(title_view);

        alertMsg.setPositiveButton("ಸರಿ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                ((Activity) func_cntx).finish();
            }
        });

        alertMsg.create().show();


    }

    /**
     * Returns true when mobile or Wi-Fi is connected or connecting. It returns false with a
     * warning toast when either one is disconnected, and false with no toast in every other case.
     */
    public final boolean isInternetOn() {
        boolean result = false;
        TextView MsgTxt=new TextView(this);
        ConnectivityManager connec = (ConnectivityManager) getBaseContext()
                .getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // Example: mobile absent (null, read as UNKNOWN) and Wi-Fi CONNECTED makes the fourth
        // clause true, so "Connected" is shown and true is returned; if both are UNKNOWN, neither
        // branch runs and false is returned silently.
        if (
                networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == NetworkInfo.State.CONNECTED ||
                        networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == NetworkInfo.State.CONNECTING ||
                        networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == NetworkInfo.State.CONNECTING ||
                        networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == NetworkInfo.State.CONNECTED) {
            Toast.makeText(this, " Connected ", Toast.LENGTH_LONG).show();
            result = true;
        } else if (
                networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == NetworkInfo.State.DISCONNECTED ||
                        networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == NetworkInfo.State.DISCONNECTED) {

            //Not connected.

            Toast.makeText(this, " Check Your Internet connection ", Toast.LENGTH_LONG).show();


            result = false;
        }
        return result;
    }

    /** The state of one network type; a type the device lacks (no mobile radio) counts as unknown. */
    static NetworkInfo.State networkState(NetworkInfo info) {
        return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
    }

    /**
     * Makes two folder trees, RGRHCLVer21 and RGRHCLVer20, each with Database and Images folders.
     * mkdir makes only one level, so each parent is made before its children; folders that already
     * exist are skipped.
     */
    public void CreateDirect() {

        File direct = new File("/sdcard/RGRHCLVer21");
        if (!direct.exists()) {
            direct.mkdir();
        }
        File direct1 = new File("/sdcard/RGRHCLVer21/Database");
        if (!direct1.exists()) {
            direct1.mkdir();
        }
        File direct2 = new File("/sdcard/RGRHCLVer21/Images");
        if (!direct2.exists()) {
            direct2.mkdir();
        }
        File direct3 = new File("/sdcard/RGRHCLVer20");
        if (!direct3.exists()) {
            direct3.mkdir();
        }
        File direct4 = new File("/sdcard/RGRHCLVer20/Database");
        if (!direct4.exists()) {
            direct4.mkdir();
        }
        File direct5 = new File("/sdcard/RGRHCLVer20/Images");
        if (!direct5.exists()) {
            direct5.mkdir();
        }
    }

    /**
     * Opens the database file, creates Physical_TABLE if it is missing, and closes it again. The
     * shared mydb field is reused by all three create methods and closed after each one, so no
     * handle is left open.
     */
    public void createTable() {

        try {
            mydb = this.openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            // BenfName_Eng and SpouseName_Eng have no declared type, so SQLite gives those two
            // columns no type affinity.
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS "
                    + TABLE
                    + " (ID INTEGER PRIMARY KEY, DistrictCode INTEGER,TalukCode INTEGER,GPCode INTEGER,VillageName TEXT,Scheme TEXT," +
                    "Subscheme TEXT,SeriesYear TEXT,BenfCode INTEGER,BenfName_Eng,SpouseName_Eng," +
                    "F_Flag Integer,L_Flag Integer,R_Flag Integer,C_Flag Integer,T_Flag Integer," +
                    "FLat TEXT,FLong TEXT,FO_OImage Text,FFlag Integer,FI_Inside Text," +
                    "vIMEI Text,vStage Integer,Rec Text,RecRemarks Integer,RecRemarksText Text," +
                    "PIMEI Text,EIMEI Text,ULat Text,Ulong Text,BenfMeters Integer," +
                    "DataM Integer,UPFlag Integer,Acr Text,StageL Integer,StageR Integer," +
                    "StageF Integer,AlreadyOK Integer,NotLimit Integer," +
                    "Mobile Text,Email Text);");
            System.out.println("DBname" + DBNAME + TABLE);

            mydb.close();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Error in creating table", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates Vacant_TABLE in the same file with the same open and close pattern. S_Flag, P_Flag
     * and BPFlag default to 0, so rows inserted without them start as 0.
     */
    public void createTable_Vacant() {

        try {
            mydb = this.openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS "
                    + TABLE_Vacant
                    + " (ID INTEGER PRIMARY KEY, DistrictCode INTEGER,TalukCode INTEGER,GPCode INTEGER,VillageName TEXT,Scheme TEXT," +
                    "Subscheme TEXT,SeriesYear TEXT,BenfCode INTEGER,BenfName_Eng,SpouseName_Eng," +
                    "S_Flag Integer Default 0,SLat TEXT,SLong TEXT,Site_out Text,Site_in Text," +
                    "P_Flag Integer Default 0,PLat Text,Plong Text,Present_in Text,Present_out Text," +
                    "vIMEI Text,PIMEI Text,EIMEI Text,ULat Text,Ulong Text," +
                    "PFFound Integer,PFStatus Integer," +
                    "Mobile Text,UPFlag Integer," +
                    "GeoDup Integer,Email Text,Benf_Photo_In Text,Benf_Photo_Out Text," +
                    "BPFlag Integer Default 0);");
            System.out.println("DBname" + DBNAME + TABLE);
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Error in creating table", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same columns as the vacant table except Mobile, with the same defaults of 0 for S_Flag,
     * P_Flag and BPFlag.
     */
    public void createTable_survey() {

        try {
            mydb = this.openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            mydb.execSQL("CREATE TABLE IF  NOT EXISTS "
                    + TABLE_Survey
                    + " (ID INTEGER PRIMARY KEY, DistrictCode INTEGER,TalukCode INTEGER,GPCode INTEGER,VillageName TEXT,Scheme TEXT," +
                    "Subscheme TEXT,SeriesYear TEXT,BenfCode INTEGER,BenfName_Eng,SpouseName_Eng," +
                    "S_Flag Integer Default 0,SLat TEXT,SLong TEXT,Site_out Text,Site_in Text," +
                    "P_Flag Integer  Default 0,PLat Text,Plong Text,Present_in Text,Present_out Text," +
                    "vIMEI Text,PIMEI Text,EIMEI Text,ULat Text,Ulong Text," +
                    "PFFound Integer,PFStatus Integer," +
                    "UPFlag Integer," +
                    "GeoDup Integer,Email Text,Benf_Photo_In Text,Benf_Photo_Out Text," +
                    "BPFlag Integer Default 0);");
            System.out.println("DBname" + DBNAME + TABLE);
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Error in creating table", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks each permission separately and returns true only when all three are granted; one
     * denial makes the whole result false.
     */
    private boolean hasPermissions() {
        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        int res = 0;

        res = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int res1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE);
        int res2 = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);


        return (res == PackageManager.PERMISSION_GRANTED && res1 == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for all three permissions in one request under 2051, in the order write storage, phone
     * state, read storage; onRequestPermissionsResult reads the results by that order.
     */
    private void requestPerms() {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_WRITE_STORAGE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The 2001 case has no break: unless it returns after showing its dialog, control falls
        // into the 2051 case with the same grantResults.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // For 2001 requests, index 0 is location and index 1 is camera, matching the
                    // order in the rationale dialog's re-request.
                    boolean locationAccepted = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (!locationAccepted || !cameraAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale is true only if the user denied before without
                            // blocking future requests. In that case a dialog offers to ask again,
                            // and the return stops the fall-through.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        MainActivity.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                                        Manifest.permission.CAMERA},
                                                                PERMISSION_REQUEST_CODE);
                                                    }
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }
                // falls through to the storage / phone state check
            case PERMISSION_REQUEST_CODE_WRITE_STORAGE:
                if (grantResults.length > 0) {
                    // For 2051 requests, index 0 is write storage, index 1 is phone state, and the
                    // last index is read storage. Example: results [granted, granted, denied] make
                    // readPermission1 false, so the rationale path is taken.
                    boolean phnStatePermission = grantResults[0]==
                            PackageManager.PERMISSION_GRANTED;
                    boolean readPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean readPermission1 = grantResults[grantResults.length - 1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (!phnStatePermission || !readPermission || !readPermission1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // If no rationale is due, for example after the user blocked further
                            // prompts, nothing else happens and the setup stays undone.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        MainActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                                                PERMISSION_REQUEST_CODE_WRITE_STORAGE);
                                                    }
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                    else
                    {
                        // Only on a full grant does this repeat the startup work that onCreate
                        // could not do: the folders are made, the device id is read and the three
                        // tables are made.
                        CreateDirect();
                        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
                        device_id = telephonyManager.getDeviceId();
                        createTable();
                        createTable_Vacant();
                        createTable_survey();
                    }
                }

                break;
        }
    }

    /**
     * Two-button dialog: OK runs the given listener, and Cancel has no listener, so it only
     * dismisses.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

}
