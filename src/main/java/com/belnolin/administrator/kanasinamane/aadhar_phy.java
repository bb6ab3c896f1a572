/*
 * Records one beneficiary's physical-progress check in a local SQLite table keyed by BenfCode: a
 * house photo tagged with the current GPS fix, a found/not-found choice with an optional remark,
 * the stage flags, mobile and email. Intent extras supply the code, device ids, stage and flags,
 * and onCreate nulls the stored photo name, so a photo must be taken on this screen before saving
 * succeeds. The location listener keeps the static FLat, flong and Acr current. The photo button
 * writes the file name and fix to the row through getImageUri, then opens the camera. Save reads
 * the row back, Base64-encodes the scaled photo, updates the row, opens SecondActivity and deletes
 * the image file.
 */
package com.belnolin.administrator.kanasinamane;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import net.iharder.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class aadhar_phy extends AppCompatActivity {
    /**
     * BenfCodenew is the trimmed row key used by every query here; iFile is the photo file name
     * last built by getImageUri.
     */
    protected String BenfCodenew, iFile;
    protected LocationManager locationManager;
    private final MyLocationListener locationListener = new MyLocationListener();
    Button btn_save, btnFoundd;
    SqlLiteDbHelper dbHelper;
    SQLiteDatabase mydb, mydb1;
    /**
     * 1 while radio button rbun is checked and 0 while rbuy is checked; saved as Rec, and a value
     * of 1 makes a remark selection mandatory on save.
     */
    public Integer RecF = 0;
    EditText txtEmail, txtMobile;
    String device_id;
    /**
     * Static, so the last fix outlives this activity instance; the default 0.0 counts as no fix,
     * because the photo button requires FLat above zero.
     */
    private static double FLat;
    private static double flong;
    private static double Acr;
    /**
     * Updates are requested at most once per 1000 ms and for moves of at least 1 metre.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    /**
     * Absolute path on shared storage, opened again by each method that touches the table rather
     * than held open.
     */
    private static String DBNAME = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    private static final int PERMISSION_REQUEST_CODE_FOR_LOC = 201;
    private static final int PERMISSION_REQUEST_CODE_FOR_Camera = 202;
    private static String TABLE = "Physical_Table";
    TableLayout tblStblSave, tblhouserec, tblRecRemarks;
    LinearLayout lnr;
    private static final int PERMISSION_REQUEST_CODE_WRITE_STORAGE = 2051;
    /**
     * PIMEO and EIMEO are compared with device_id to decide whether the house and remarks tables
     * are shown. RemStage is the stage code: "0" blocks saving, "5" hides the remark spinner, and
     * "2" to "4" choose which stage flags are set on save.
     */
    private String PIMEO, EIMEO, RemStage;
    TextView txtAccuracyy;
    RadioGroup found;
    String RecRemarks;
    Spinner SpRecRemarks, spinBank, SpStage;
    /**
     * sStageAad and sAddhar form the photo name suffix, e.g. "Foundation" gives
     * "FoundationInside_Photo". NotLimit and AlreadyOK come from the intent and are written back
     * unchanged.
     */
    public String sAddhar, sStageAad = "", AlreadyOK, NotLimit;
    String Mobile, RuralUrban;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadharphysical);
        txtAccuracyy = (TextView) findViewById(R.id.txtAccuracy);
        found = (RadioGroup) findViewById(R.id.rgUnStart);
        SpRecRemarks = (Spinner) findViewById(R.id.spinRemarks);
        SpStage = (Spinner) findViewById(R.id.spinStage);
        btnFoundd = (Button) findViewById(R.id.btnFound);
        btn_save = (Button) findViewById(R.id.btn_save);
        txtMobile = (EditText) findViewById(R.id.txtMobile);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        tblStblSave = (TableLayout) findViewById(R.id.tblSave);
        tblhouserec = (TableLayout) findViewById(R.id.tblhouse);
        lnr = (LinearLayout) findViewById(R.id.linearLayout2);
        tblRecRemarks = (TableLayout) findViewById(R.id.tblRemarks);
        RadioButton radioYes = (RadioButton) findViewById(R.id.rbuy);
        // Checked before the change listener is attached below, so RecF keeps its initial 0
        // without a callback.
        radioYes.setChecked(true);
        // Fills the remark spinner first, because the save handler casts its selected item to
        // SpinnerObject.
        getRec();
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            BenfCodenew = bn.getString("BenfCode").trim();
            device_id = bn.getString("device_id");
            PIMEO = bn.getString("PIMEO");
            EIMEO = bn.getString("EIMEO");
            RemStage = bn.getString("Stage");
            RuralUrban = bn.getString("RuralUrban");
            NotLimit = bn.getString("NotLimit");
            AlreadyOK = bn.getString("AlreadyOK");
            Mobile = bn.getString("Mobile");
            txtMobile.setText(Mobile);
            // Clear any previously captured photo for this beneficiary
            mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            mydb1.execSQL("UPDATE " + TABLE + " SET  FI_Inside=null where  BenfCode=?", new Object[]{BenfCodenew});
            mydb1.close();
        }
        // Reads device_id, PIMEO and EIMEO, so it has to run after the extras block has set them.
        EnableTablePhoto();
        // Location updates start here if fine location is already granted; otherwise the prompt is
        // shown and onRequestPermissionsResult starts them once it is granted.
        if (hasPermissions() == true) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
        } else {
            requestPermission();
        }
        // Only the permission prompt is issued here; the camera is opened later, from the photo
        // button.
        if (hasPermissions_Camera() == true) {
        } else {
            requestPermission_Camera();
        }
        btnFoundd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "Foundation" is the only stage value that getOnClickDoSomething acts on.
                getOnClickDoSomething(btnFoundd, "Foundation");

            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The remark id is read even when the spinner is hidden; it is written to
                // RecRemarks whatever the found choice is.
                RecRemarks = ((SpinnerObject) SpRecRemarks.getSelectedItem()).getId();
                // Checks run in order, mobile number, then remark, then stage, and only the first
                // failure is reported; UpdateDataSave runs only when all three pass.
                if (!isValidMobile1(String.valueOf(txtMobile.getText()))) {
                    Toast.makeText(getApplicationContext(), "ಸರಿಯಾದ ಮೋಬ್ಯೆಲ್ ಸಂಖ್ಯೆಯನ್ನು ನಮೂದಿಸಿ", Toast.LENGTH_SHORT).show();
                } else if (RecF == 1 && RecRemarks == "0") {
                    Toast.makeText(aadhar_phy.this, "You must select the Remarks", Toast.LENGTH_LONG).show();
                } else if ("0".equals(RemStage)) {
                    Toast.makeText(aadhar_phy.this, "You must select the Stage value", Toast.LENGTH_LONG).show();
                } else {
                    UpdateDataSave();
                }
            }
        });
        found.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (found.getCheckedRadioButtonId()) {
                    case R.id.rbun:
                        RecF = 1;
                        // For stage "5" the remark spinner stays hidden, yet its selection is
                        // still reset to the placeholder.
                        if ("5".equals(RemStage)) {
                            SpRecRemarks.setVisibility(View.GONE);
                            SpRecRemarks.setSelection(0);
                        } else {
                            SpRecRemarks.setVisibility(View.VISIBLE);
                            SpRecRemarks.setSelection(0);
                        }
                        break;
                    case R.id.rbuy:
                        RecF = 0;
                        // The selection is left as it was; only visibility changes.
                        SpRecRemarks.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }
    /**
     * Id "0" is the placeholder that the save check treats as no remark chosen; ids "1" to "6" are
     * what gets stored as RecRemarks.
     */
    public void getRec() {
        List<SpinnerObject> Recspinner = new ArrayList<SpinnerObject>();
        Recspinner.add(new SpinnerObject("0", "--ಅಯ್ಕೆಮಾಡಿ--"));
        Recspinner.add(new SpinnerObject("1", "ದಾವೆ /  ಲಿಟ್ಟಿಗೇಶನ್"));
        Recspinner.add(new SpinnerObject("2", "ನಾಟ್ ಮಾರ್ಟ್ಗೇಜ್  "));
        Recspinner.add(new SpinnerObject("3", "ಪುನರಾವರ್ತಿತ / ಅನರ್ಹ ಫಲಾನುಭವಿ"));
        Recspinner.add(new SpinnerObject("4", "ತಪ್ಪಾದ ಹೆಸರು"));
        Recspinner.add(new SpinnerObject("5", "ಮೃತ ಪ್ರಕರಣ"));
        Recspinner.add(new SpinnerObject("6", "ಇತರೆ"));

        ArrayAdapter<SpinnerObject> dataAdapterc = new ArrayAdapter<SpinnerObject>(this,
                android.R.layout.simple_spinner_item, Recspinner);
        dataAdapterc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpRecRemarks.setAdapter(dataAdapterc);
    }
    /**
     * Accepts 10 to 13 characters starting with 7, 8 or 9, and rejects strings made only of
     * letters. Example: "9876543210" has length 10 and starts with 9, so it is valid;
     * "+919876543210" has length 13 but starts with "+", so it fails; an empty string keeps d at
     * "0" and fails the length test.
     */
    private boolean isValidMobile1(String mobileNumber) {
        Integer val = mobileNumber.length();
        Log.d("Smita", String.valueOf(val));
        int number = val;
        String d = "0";
        if (number >= 1) {
            d = String.valueOf(mobileNumber.charAt(0));
        }
        boolean checkk = false;
        // The pattern rejects letters-only input only; a mix of digits and letters of the right
        // length and first digit still passes.
        if (!Pattern.matches("[a-zA-Z]+", mobileNumber)) {
            if (mobileNumber.length() < 10 || mobileNumber.length() > 13) {
                checkk = false;
            } else {
                if (d.equals("7")) {
                    checkk = true;
                } else if (d.equals("8")) {
                    checkk = true;
                } else if (d.equals("9")) {
                    checkk = true;
                } else {
                    checkk = false;
                }
            }
        } else
            checkk = false;
        return checkk;
    }
    /**
     * Runs on the GPS provider registered in onCreate or onRequestPermissionsResult and feeds the
     * static fix fields read by getImageUri and the photo button.
     */
    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            FLat = location.getLatitude();
            flong = location.getLongitude();
            Acr = location.getAccuracy();
            // getAccuracy is a radius in metres, shown to help the user judge the fix before
            // taking the photo.
            txtAccuracyy.setText("GPS Accuracy : " + Acr);
        }
        @Override
        public void onProviderDisabled(String arg0) {
            Toast.makeText(aadhar_phy.this, "Provider disabled by the user. GPS turned off", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onProviderEnabled(String arg0) {
            Toast.makeText(aadhar_phy.this, "Provider enabled by the user. GPS turned on", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle b) {
        }
    }

    /**
     * Loads the row for BenfCodenew, works out stage flags from RemStage and the stored F_Flag,
     * L_Flag and R_Flag, and writes everything only when the photo file still exists. When no row
     * matches, nothing is written and no message is shown.
     */
    private void UpdateDataSave() {
        Mobile = String.valueOf(txtMobile.getText());
        Cursor cur;
        String S_FOB64;
        Integer I_Flag = 0, StageF = 0, StageL = 0, StageR = 0;
        mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        cur = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE BenfCode=?", new String[]{BenfCodenew.trim()});
        try {
            if (cur.moveToFirst()) {
                String Fi_ret = cur.getString(cur.getColumnIndex("FI_Inside"));
                String Fflag = cur.getString(cur.getColumnIndex("F_Flag"));
                String Lflag = cur.getString(cur.getColumnIndex("L_Flag"));
                String Rflag = cur.getString(cur.getColumnIndex("R_Flag"));
                String Photo1_ret = "";
                // A stage flag is set when the current stage covers that part and its stored flag
                // is "3". Example: RemStage "4" with F_Flag "3", L_Flag "1" and R_Flag "3" gives
                // StageF 1, StageL 0 and StageR 1.
                if (RemStage.equals("2") == true && Fflag.equals("3") == true) {
                    StageF = 1;
                }
                if (RemStage.equals("3") == true && Fflag.equals("3") == true) {
                    StageF = 1;
                }
                if (RemStage.equals("3") == true && Lflag.equals("3") == true) {
                    StageL = 1;
                }
                if (RemStage.equals("4") == true && Fflag.equals("3") == true) {
                    StageF = 1;
                }
                if (RemStage.equals("4") == true && Lflag.equals("3") == true) {
                    StageL = 1;
                }
                if (RemStage.equals("4") == true && Rflag.equals("3") == true) {
                    StageR = 1;
                }
                // FI_Inside holds only the file name; the image is read from the fixed images
                // folder.
                if (Fi_ret != "" && Fi_ret != null) {
                    final String path = "/sdcard/RGRHCLVer21/Images/" + Fi_ret;
                    File fb = new File(path);
                    if (fb.exists() == true) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(path);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Scaled to exactly 480 by 240 whatever the original shape, then JPEG at
                        // quality 100 before Base64 encoding, so FO_OImage stores text rather than
                        // a blob.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, 480, 240, true);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] byteArray = bos.toByteArray();
                        S_FOB64 = Base64.encodeBytes(byteArray);
                        Photo1_ret = S_FOB64;
                        // I_Flag becomes 1 only on this branch, so a saved row always carries an
                        // encoded photo.
                        I_Flag = 1;
                    } else {
                        Log.d("smita", "Smita1");
                        // Photo file is gone; clear the stale reference
                        mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                        mydb1.execSQL("UPDATE " + TABLE + " SET  FI_Inside=null where  BenfCode=?", new Object[]{BenfCodenew});
                        mydb1.close();
                    }
                }
                // Without a readable photo the row is left untouched, and because FI_Inside was
                // cleared above, the user must take the photo again.
                if (I_Flag != 1) {
                    Toast.makeText(getApplicationContext(), "Please capture the house Photo", Toast.LENGTH_LONG).show();
                } else {
                    // Stamps RecRemarksText with SQLite's current datetime and stores every value
                    // as text; String.valueOf turns a null extra into the string "null".
                    mydb.execSQL("UPDATE " + TABLE + " SET  RecRemarks=?, Rec=?,vStage=?,RecRemarksText=datetime('now','utc'),FO_OImage = ?,StageF=?,StageL=?,StageR=?,NotLimit=?,AlreadyOK=?,Mobile=?, Email=? WHERE BenfCode = ?",
                            new Object[]{String.valueOf(RecRemarks), String.valueOf(RecF), String.valueOf(RemStage), Photo1_ret,
                                    String.valueOf(StageF), String.valueOf(StageL), String.valueOf(StageR), String.valueOf(NotLimit),
                                    String.valueOf(AlreadyOK), String.valueOf(Mobile), String.valueOf(txtEmail.getText()), BenfCodenew});
                    mydb.close();
                    Toast.makeText(getApplicationContext(), "Data Saved successfully !", Toast.LENGTH_LONG).show();
                    // Moves on to SecondActivity, passing RuralUrban and device_id back, as the
                    // same String.valueOf text.
                    Intent g = new Intent(aadhar_phy.this, SecondActivity.class);
                    Bundle b = new Bundle();
                    b.putString("RuralUrban", String.valueOf(RuralUrban));
                    b.putString("device_id", String.valueOf(device_id));
                    g.putExtras(b);
                    startActivity(g);
                    SpRecRemarks.setVisibility(View.GONE);
                    SpRecRemarks.setSelection(0);
                    // Remove this beneficiary's captured image once the data is saved
                    File dir = new File("/sdcard/RGRHCLVer21/Images/");
                    String[] children = dir.list();
                    // Only the file whose name equals the stored FI_Inside value is deleted; other
                    // photos in the folder stay.
                    for (String child : children) {
                        if (child.equals(Fi_ret)) {
                            new File(dir, child).delete();
                        }
                    }
                }
            }
        } catch (Exception er) {
            Log.d("smita", String.valueOf(er));
            Toast.makeText(getApplicationContext(), "Error encountered.", Toast.LENGTH_LONG).show();
        }
        cur.close();
        mydb.close();
    }

    /**
     * Opens the camera for the foundation photo only once a fix with positive latitude exists, so
     * a fix at or below the equator is treated as none.
     */
    private void getOnClickDoSomething(Button button, String Stagenew) {
        if (Stagenew == "Foundation") {
            if (FLat > 0.0) {
                sStageAad = Stagenew;
                sAddhar = sStageAad + "Inside_Photo";
                EnableTablePhoto();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Below API 24 a file Uri is passed directly; from 24 on, the path is wrapped by
                // FileProvider under the authority package name plus ".provider".
                if (Build.VERSION.SDK_INT < 24) {
                    Uri imageUri = getImageUri();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    // getImageUri is called here and writes the photo name and GPS fix to the row
                    // before the camera has returned anything.
                    File file = new File(getImageUri().getPath());
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                // Lets the camera app use the FileProvider Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When no app can handle the capture intent, nothing happens and no message is
                // shown.
                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(intent, PERMISSION_REQUEST_CODE_FOR_Camera);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No GPS Satelite found, Make Sure GPS Is Enabled !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Always shows the save table and hides the remark spinner; the house and remarks tables
     * appear only when the trimmed device_id equals the trimmed PIMEO or EIMEO.
     */
    public void EnableTablePhoto() {
        tblStblSave.setVisibility(View.VISIBLE);
        SpRecRemarks.setVisibility(View.GONE);
        if (device_id.trim().equals(PIMEO.trim()) || device_id.trim().equals(EIMEO.trim())) {
            tblhouserec.setVisibility(View.VISIBLE);
            tblRecRemarks.setVisibility(View.VISIBLE);
        } else {
            tblhouserec.setVisibility(View.GONE);
            tblRecRemarks.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the photo path from BenfCode and sAddhar, e.g. code "B12" gives
     * "B12FoundationInside_Photo.jpg". For the foundation photo it also stores that name, sets
     * FFlag to '1' and saves the current latitude, longitude and accuracy as text.
     */
    private Uri getImageUri() {
        iFile = "";
        File file = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        iFile = BenfCodenew + sAddhar + ".jpg";
        Uri imageUri = Uri.fromFile(file);
        if (sStageAad.equals("Foundation") == true && sAddhar.equals("FoundationInside_Photo") == true) {
            // A failed update only shows a toast; the Uri is still returned and the camera still
            // opens.
            try {
                // Record the photo name together with the current GPS fix
                mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                mydb.execSQL("UPDATE " + TABLE + " SET FI_Inside=?,FFlag='1',FLat = ?,FLong = ?,Acr=? WHERE BenfCode = ?",
                        new Object[]{iFile, String.valueOf(FLat), String.valueOf(flong), String.valueOf(Acr), BenfCodenew.trim()});
                mydb.close();
            } catch (Exception er) {
                Toast.makeText(getApplicationContext(), "Error encountered", Toast.LENGTH_LONG).show();
            }
        }
        return imageUri;
    }
    /**
     * Both loops check the same single permission, so the result is simply whether
     * ACCESS_FINE_LOCATION is granted.
     */
    private boolean hasPermissions() {
        int res = 0;
        int res1 = 0;
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        String[] permission1s = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String perms : permissions) {
            res = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        for (String perms1 : permission1s) {
            res1 = ContextCompat.checkSelfPermission(getApplicationContext(), perms1);
            if (!(res1 == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }
    /**
     * As with location, the result is whether CAMERA alone is granted.
     */
    private boolean hasPermissions_Camera() {
        int res = 0;
        int res1 = 0;
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        String[] permission1s = new String[]{Manifest.permission.CAMERA};
        for (String perms : permissions) {
            res = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        for (String perms1 : permission1s) {
            res1 = ContextCompat.checkSelfPermission(getApplicationContext(), perms1);
            if (!(res1 == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        }, PERMISSION_REQUEST_CODE_FOR_LOC);
    }
    private void requestPermission_Camera() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA
        }, PERMISSION_REQUEST_CODE_FOR_Camera);
    }
    /**
     * Every permission result first retries starting location updates, so updates begin once fine
     * location is granted through any prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location granted in a prompt: start the updates that onCreate could not.
        if (locationManager == null && hasPermissions()) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
        }
        switch (requestCode) {
            // The request carried one permission, so the first and last entries are the same
            // result and both flags agree.
            case PERMISSION_REQUEST_CODE_FOR_Camera:
                if (grantResults.length > 0) {
                    boolean camera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean write_external = grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED;
                    if (camera && write_external) {
                        Toast.makeText(this, "Permission Granted, Now you can access location data and camera.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Permission Denied, You cannot access location data and camera.", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale is checked for location rather than camera. When it is
                            // shown, OK asks for location and camera together under the camera
                            // code, and the return skips the break.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
                                                            PERMISSION_REQUEST_CODE_FOR_Camera);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }
                break;
            // On a grant, the device id is read through TelephonyManager into device_id.
            // read_external and phone_Read_state both read the last result entry.
            case PERMISSION_REQUEST_CODE_WRITE_STORAGE:
                if (grantResults.length > 0) {
                    boolean write_external = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean read_external = grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED;
                    boolean phone_Read_state = grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED;
                    if (write_external && read_external && phone_Read_state) {
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        device_id = telephonyManager.getDeviceId();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE_WRITE_STORAGE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the listener so it no longer writes the static fix or touches this activity's
        // views after it is destroyed.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
    /**
     * OK runs the given listener; Cancel has no listener and just dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
