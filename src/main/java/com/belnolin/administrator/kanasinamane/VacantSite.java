/*
 * Runs a field survey screen for vacant-site beneficiaries. The user narrows an area through
 * cascading spinners (district, then taluk or town, then gram panchayat for rural areas, then
 * village), downloads that area's beneficiaries from a web service into the local Vacant_TABLE,
 * and then picks or types one beneficiary. Site and present-house photos are recorded with the
 * current GPS position before the camera opens, and a cancelled capture undoes that record. On
 * save, the stored photo files are scaled, JPEG-compressed and Base64-encoded into output columns
 * together with status and mobile, and the files are then deleted. The steps share state through
 * fields: the selected area codes, BenfCodenew, the capture stage and file name, the static
 * latitude and longitude, and database handles that are opened and closed within each operation.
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
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VacantSite extends AppCompatActivity {

    /**
     * Request codes for the permission prompts. 202 is also the request code for every camera
     * capture, and onActivityResult matches on it.
     */
    private static final int PERMISSION_REQUEST_CODE_FOR_LOC =201 ;
    private static final int PERMISSION_REQUEST_CODE_FOR_Camera =202 ;

    /**
     * Every SQL statement below concatenates TABLE and opens DBNAME by absolute path, so all
     * methods read and write the same file; captured images go in the Images folder under the same
     * root directory.
     */
    private static String TABLE = "Vacant_TABLE";
    private static String DBNAME  = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    SqlLiteDbHelper dbHelper;
    Button btnSitee,btnPresentt,btnFoundd,btn_save,btnNextt,btn_dnload,btnPhoto;
    Spinner SpDistrict,SpTaluk,SpVillage,SpRecRemarks,SpGp,SpBenfCode;
    TextView txtSubSchemee, txtBenfName, txtSpouseNamee,txthousecmt,txtTaluk1,txtDisplay,txtNoteMsg,
            txtGeo2,txtalerttmsg;
    TableLayout tblSchemeDet,tblRecRemarks,tblRecRemarks1,tblRecRemarks2,tblRecRemarks6,tbl11District,tblBenfCode,tblhouserec,tblVillage,tblBenfDetails;
    /**
     * Passed to requestLocationUpdates, so new positions arrive at most once a second and only
     * after moving at least one metre.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters
    private static final long MINIMUM_TIME_BETWEEN_UPDATES =1000; // in Milliseconds
    TableRow trnewSubScheme,trProceed1,tblrowGp;
    protected EditText edtBenfCode;
    EditText txtMobilenew;
    protected LocationManager locationManager;
    /**
     * One listener instance is registered in onCreate or onRequestPermissionsResult, and the same
     * instance is passed to removeUpdates in onDestroy so the registration can be matched and
     * removed.
     */
    private final MyLocationListener locationListener = new MyLocationListener();

    /**
     * Static and written only by MyLocationListener, so the last position outlives the activity
     * instance; the capture buttons treat a latitude of 0 as no position received yet.
     */
    private static double flong;
    private static double FLat;


    /**
     * Set by showTableValues from the row's BPFlag: 1 when that flag is "1", otherwise 0.
     */
    public int benfPhotoCaptured;
    public String Mobile;
    /**
     * BenfCodenew is the key used by every row query and update on this screen; it is set by the
     * Next button from typed text or by the beneficiary spinner.
     */
    public String sAddhar,BenfCodenew;
    /**
     * dist, talk and village hold the ids of the current spinner selections; they are used as
     * query arguments and in the download request.
     */
    public String town,village,talk,dist;
    /**
     * Starts as "0", and urban downloads send that value as the GP code; rural flows overwrite it
     * from the GP spinner.
     */
    public String Gp="0";
    /**
     * sDataCount counts rows matching a looked-up code; DataCount counts existing rows for each
     * downloaded record during a download.
     */
    private int sDataCount,DataCount;
    /**
     * Comes from the intent: "1" selects the rural flow with taluk and GP, "0" the urban flow with
     * town and no GP; if the extra is absent it stays empty.
     */
    private String RuralUrban="";

    /**
     * Taken from the intent extras and stored in the vIMEI column of every row that a download
     * inserts.
     */
    protected String device_id;

    /**
     * Handles are reopened for each operation and closed within the same method, so one method's
     * close does not affect a handle another method is using.
     */
    SQLiteDatabase mydb,mydb1,mydb3;

    RadioGroup found;
    /**
     * Written to PFFound on save; the radio group listener sets it to 1 or 0.
     */
    public Integer RecF=0;

    /**
     * File name (no folder) of the latest capture target; onActivityResult checks whether this
     * file exists to tell a real capture from a cancelled one.
     */
    protected String iFile;

    /**
     * Capture stage in progress, "Site", "Present" or "BenfNew"; it is set before the
     * getImageUri_* methods run because they decide what to record from it.
     */
    public String sStageAad="";
    /**
     * Endpoint that DownloadData posts the area parameters to.
     */
    private static final String url = "http://203.0.113.10:9600/Kanas_download/filedownloader.asmx/retreive_Details_GPS_New_Vacantnewdata";

    /**
     * Request parameters for DownloadData; the download thread fills it just before starting the
     * task, and each download overwrites the same three keys.
     */
    HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById lookup below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacant);

        // All view lookups and setup share one try, so a failure shows a toast instead of ending
        // the activity; the click listeners further down are attached outside this try.
        try
        {
            btnSitee=(Button)findViewById(R.id.btnSite);
            btnPresentt=(Button)findViewById(R.id.btnPresent);
            btnPhoto=(Button)findViewById(R.id.btnPhoto);

            SpDistrict=(Spinner)findViewById(R.id.spinDistrict);
            SpTaluk=(Spinner)findViewById(R.id.spinTaluk);
            SpGp=(Spinner)findViewById(R.id.spinGp);
            SpBenfCode=(Spinner)findViewById(R.id.spinBenfCode);
            SpVillage=(Spinner)findViewById(R.id.spinVillage);
            SpRecRemarks=(Spinner)findViewById(R.id.spinRemarks);
            txtMobilenew=(EditText) findViewById(R.id.txtMobile);

            // These listeners form the area cascade: each selection refills the spinner one level
            // down, which leads to the village list and then the beneficiary list.
            SpDistrict.setOnItemSelectedListener(new MyOnItemDistrictSelectedListener());
            SpTaluk.setOnItemSelectedListener(new MyOnItemTalukSelectedListener());
            SpGp.setOnItemSelectedListener(new MyOnItemGPSelectedListener());
            SpBenfCode.setOnItemSelectedListener(new BenfCodeClickedListener());
            SpVillage.setOnItemSelectedListener(new VillageClickedListener());


            btn_dnload=(Button)findViewById(R.id.btndnload);
            btnNextt=(Button)findViewById(R.id.btnNext);
            btnFoundd=(Button)findViewById(R.id.btnFound);
            btn_save=(Button)findViewById(R.id.btn_save);
            txtNoteMsg=(TextView) findViewById(R.id.textnote);
            txtDisplay=(TextView) findViewById(R.id.txtDisplay1);





            txtGeo2=(TextView) findViewById(R.id.txtGeoBenf);
            txtBenfName=(TextView) findViewById(R.id.txtBenfName);
            txtSpouseNamee=(TextView) findViewById(R.id.txtSpouseName);
            txtalerttmsg=(TextView) findViewById(R.id.txtalertmsg);
            txthousecmt=(TextView) findViewById(R.id.House);

            edtBenfCode=(EditText) findViewById(R.id.SerEnter);

            found=(RadioGroup)findViewById(R.id.rgUnStart);


            tblSchemeDet=(TableLayout) findViewById(R.id.tblSchemeDetails);
            tblhouserec=(TableLayout)findViewById(R.id.tblhouse);
            tblRecRemarks=(TableLayout)findViewById(R.id.tblRemarks);
            tblRecRemarks1=(TableLayout) findViewById(R.id.tblRemarks1);
            tblRecRemarks2=(TableLayout) findViewById(R.id.tblRemarks2);
            tblRecRemarks6=(TableLayout) findViewById(R.id.tblRemarks6);

            tbl11District=(TableLayout) findViewById(R.id.tbl11);
            Log.d("Kiran","Kir2");
            tblBenfCode=(TableLayout)findViewById(R.id.tbl1);
            tblBenfDetails=(TableLayout)findViewById(R.id.txtData);

            tblVillage=(TableLayout)findViewById(R.id.tbl5);
            txtSubSchemee=(TextView) findViewById(R.id.txtSubScheme);
            txtTaluk1=(TextView) findViewById(R.id.txtTaluk);
            trnewSubScheme = (TableRow) findViewById(R.id.trnew5);
            tblrowGp=(TableRow) findViewById(R.id.tblrow_GP);
            trProceed1=(TableRow) findViewById(R.id.trProceed);




            map = new HashMap<>();

            // Without extras, device_id stays null and RuralUrban stays empty, which the checks
            // below treat as not rural.
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                device_id=extras.getString("device_id");
                RuralUrban=extras.getString("RuralUrban");
            }
            // Location updates start here only if permission is already granted; otherwise
            // onRequestPermissionsResult starts them once the user grants it in the prompt.
            if(!hasPermissions())
            {
                requestPermission();
            }
            else
            {
                this.locationManager =
                        (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                this.locationManager.requestLocationUpdates(
                        locationManager.GPS_PROVIDER,
                        MINIMUM_TIME_BETWEEN_UPDATES,
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                        locationListener
                );

            }


            // onRequestPermissionsResult acts only on location, so a camera grant needs no
            // follow-up there.
            if(!hasPermissions_Camera())
            requestPermission_Camera();




            // Detail panels, the download button and the beneficiary controls start hidden; the
            // spinner listeners and lookups reveal them as the area is narrowed.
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



            // Rural mode shows the GP row and the taluk label; any other value hides the GP row
            // and switches the label to town.
            if(RuralUrban.equals("1"))
            {
                tblrowGp.setVisibility(View.VISIBLE);
                txtTaluk1.setText("ತಾಲ್ಲೂಕು");
            }
            else
            {
                txtTaluk1.setText("ಪಟ್ಟಣ");
                tblrowGp.setVisibility(View.GONE);
            }

            // Districts come from the helper database through SqlLiteDbHelper, while the status
            // list is a fixed set of entries.
            GetDataDistrict();
            getAllLabels();


        }
        catch (Exception e)
        {
            Toast.makeText(VacantSite.this,"Error encountered.",Toast.LENGTH_LONG).show();
        }

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the mobile number first and the status second, and only then reads the
                // stored photo names for BenfCodenew, encodes the files and writes the output row.
                String  RemarksCode,mobile,sSite_out,sPresent_out,sBenfPhoto;

                // The id of the selected status entry from getAllLabels; "0" is the placeholder
                // first entry, which this handler rejects.
                RemarksCode=((SpinnerObject) SpRecRemarks.getSelectedItem()).getId();
                mobile=String.valueOf(txtMobilenew.getText());

                // For example, "9876543210" passes, while "6123456789" fails on its first digit
                // and an empty field fails on length.
                if (!isValidMobile1(String.valueOf(txtMobilenew.getText())))
                {
                    Toast.makeText(getApplicationContext(),"ಸರಿಯಾದ ಮೋಬ್ಯೆಲ್ ಸಂಖ್ಯೆಯನ್ನು ನಮೂದಿಸಿ",Toast.LENGTH_SHORT).show();
                }
                else  if(RemarksCode=="0")
                {
                    Toast.makeText(VacantSite.this,"ನೀವೆಶನದ ವಸ್ತುಸ್ಥಿತಿ ಕಡ್ಡಾಯ",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Only the first matching row is used; if no row has BenfCodenew, nothing is
                    // written and no message appears.
                    mydb=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                    Cursor cursor2=mydb.rawQuery("SELECT * FROM "+TABLE+" WHERE BenfCode=?", new String[]{BenfCodenew});

                    try{
                        if(cursor2.moveToFirst()){

                            // flg: site photo available, flgPresent: present house photo available
                            boolean flg = true;
                            boolean flgPresent;
                            // Passed as the filter argument of createScaledBitmap, so scaling uses
                            // bilinear filtering.
                            boolean flg2 = true;

                            // These columns hold bare file names set by the getImageUri_* methods;
                            // full paths are built by prefixing the Images folder.
                            String  SImage =cursor2.getString(cursor2.getColumnIndex("Site_in")),
                                    PImage =cursor2.getString(cursor2.getColumnIndex("Present_in")),
                                    BenPhoto =cursor2.getString(cursor2.getColumnIndex("Benf_Photo_In"));

                            sSite_out="";
                            sPresent_out="";
                            sBenfPhoto = "";


                            // If a name is recorded but the file no longer exists on disk, the
                            // column is cleared so later saves do not look for it again, and the
                            // photo counts as absent for the check below.
                            if(SImage!=null && SImage!="")
                            {
                                String path1="/sdcard/RGRHCLVer21/Images/"+SImage;
                                Log.d("Kiran",path1);
                                File file = new File(path1);

                                if(file.exists())
                                {
                                    Log.d("Kiran1",path1);
                                    Bitmap bitmap = BitmapFactory.decodeFile(path1);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // Every photo is scaled to exactly 480x240 whatever its aspect
                                    // ratio (a 4000x3000 shot becomes 480x240), compressed as JPEG
                                    // at quality 100, and Base64-encoded so it can be stored as
                                    // text.
                                    Bitmap bitmaps = Bitmap.createScaledBitmap(bitmap,480,240,flg2);
                                    bitmaps.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byte[] imageBytes = baos.toByteArray();
                                    sSite_out = Base64.encodeBytes(imageBytes);
                                    flg=true;
                                }
                                else
                                {
                                    // A separate handle is used so that mydb and cursor2 remain
                                    // open for the rest of this save.
                                    mydb1=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                                    mydb1.execSQL("UPDATE "+TABLE+" SET  Site_in=null where  BenfCode=?", new Object[]{BenfCodenew});
                                    mydb1.close();
                                    flg=false;
                                }

                            }
                            else
                            {
                                flg=false;
                            }

                            // The same encode-or-clear steps as for the site photo, applied to the
                            // present-house photo; the result sets flgPresent.
                            if(PImage!=null && PImage!="")
                            {
                                String path2="/sdcard/RGRHCLVer21/Images/"+PImage;

                                File file = new File(path2);
                                if(file.exists()) {
                                    Bitmap bitmap1 = BitmapFactory.decodeFile(path2);
                                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                                    Bitmap bitmaps1 = Bitmap.createScaledBitmap(bitmap1,480,240,flg2);
                                    bitmaps1.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
                                    byte[] imageBytes1 = baos1.toByteArray();
                                    sPresent_out = Base64.encodeBytes(imageBytes1);
                                    flgPresent=true;
                                }
                                else
                                {
                                    mydb1=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                                    mydb1.execSQL("UPDATE "+TABLE+" SET  Present_in=null where  BenfCode=?", new Object[]{BenfCodenew});
                                    mydb1.close();
                                    flgPresent=false;
                                }
                            }
                            else
                            {
                                flgPresent=false;
                            }

                            // The beneficiary photo is optional: it does not take part in the
                            // check below, and if absent sBenfPhoto goes out as an empty string.
                            if(BenPhoto!=null && BenPhoto!="")
                            {
                                Log.d(BenPhoto,"KiranBImage");
                                String path3="/sdcard/RGRHCLVer21/Images/"+BenPhoto;
                                File file = new File(path3);
                                if(file.exists()) {
                                    Bitmap bitmap2 = BitmapFactory.decodeFile(path3);
                                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                                    Bitmap bitmaps2 = Bitmap.createScaledBitmap(bitmap2,480,240,flg2);
                                    bitmaps2.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
                                    byte[] imageBytes2 = baos2.toByteArray();
                                    sBenfPhoto = Base64.encodeBytes(imageBytes2);
                                }
                                else
                                {
                                    mydb1=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                                    mydb1.execSQL("UPDATE "+TABLE+" SET  Benf_Photo_In=null where  BenfCode=?", new Object[]{BenfCodenew});
                                    mydb1.close();
                                }
                            }

                            // at least one of the site or present house photos is required
                            if(flg==false && flgPresent==false)
                            {
                                Toast.makeText(getApplicationContext(),"Please Capture the (Vacant Site or Present Living House Photo)", Toast.LENGTH_LONG).show();

                            } else {
                                // The save requires only the site photo or the present-house
                                // photo. BPFlag becomes 2, which is not the "1" that
                                // showTableValues treats as photo taken; PFFound takes RecF and
                                // PFStatus takes the chosen status code.
                                mydb.execSQL("UPDATE " + TABLE + " SET Benf_Photo_Out=?,BPFlag=2,PFFound=?,PFStatus=?,Mobile=?,Site_out=?,Present_out=? WHERE BenfCode = ?",
                                        new Object[]{sBenfPhoto, String.valueOf(RecF), RemarksCode, mobile, sSite_out, sPresent_out, BenfCodenew});
                                Toast.makeText(getApplicationContext(), "Data Saved successfully !", Toast.LENGTH_LONG).show();
                                tblRecRemarks.setVisibility(View.GONE);
                                tblRecRemarks1.setVisibility(View.GONE);
                                tblRecRemarks2.setVisibility(View.GONE);
                                tblRecRemarks6.setVisibility(View.GONE);
                                tblSchemeDet.setVisibility(View.GONE);
                                tblhouserec.setVisibility(View.GONE);
                                // Resetting to the placeholder fires BenfCodeClickedListener with
                                // code "0", which hides the detail panels for the next
                                // beneficiary.
                                SpBenfCode.setSelection(0);

                                // Only the three files just encoded are deleted; other
                                // beneficiaries' photos in the folder stay for their own saves.
                                File dir = new File("/sdcard/RGRHCLVer21/Images/");
                                String[] photos = dir.list();
                                for (String deLfile : photos) {

                                    // only this beneficiary's photos; others may still wait for their save
                                    if (deLfile.equals(SImage) || deLfile.equals(PImage) || deLfile.equals(BenPhoto)) {
                                        File myFile = new File(dir, deLfile);
                                        myFile.delete();
                                    }
                                }

                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Log.d("Kiran Error",String.valueOf(e));
                        Toast.makeText(VacantSite.this,"Error encountered.",Toast.LENGTH_LONG).show();
                    }
                    // Placed after the try so the cursor and handle are closed both after a save
                    // and after a caught exception.
                    cursor2.close();
                    mydb.close();

                }
            }
        });


        btnNextt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The typed code replaces any spinner choice, and the lookup goes through
                    // getDataBenf, which uses showTableValues_Benf and so leaves the photo button
                    // as it is.
                    String BenfCode = String.valueOf(edtBenfCode.getText());
                    BenfCodenew=BenfCode;
                    SpBenfCode.setSelection(0);
                    Log.d("Benf",BenfCode);
                    {
                        if( BenfCode!="0")
                        {
                            tblSchemeDet.setVisibility(View.VISIBLE);
                            getDataBenf(BenfCodenew);
                        }
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), "Error encountered.", Toast.LENGTH_LONG);
                }
            }
        });

        // Site and present captures require a position, because getImageUri_Site and
        // getImageUri_Present store the current latitude and longitude with the file name.
        btnPresentt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A latitude of 0 is the static default, so it means no location update has
                // arrived yet.
                if (FLat != 0) {
                    getOnClickDoSomething(btnPresentt,"Present");
                } else{
                    Toast.makeText(getApplicationContext(), "No GPS Satelite found, Make Sure GPS Is Enabled !", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btnSitee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (FLat != 0) {
                    getOnClickDoSomething(btnSitee,"Site");
                } else{
                    Toast.makeText(getApplicationContext(), "No GPS Satelite found, Make Sure GPS Is Enabled !", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // The beneficiary photo has no GPS check because getImageUri_Photo records only the file
        // name.
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnClickDoSomething(btnPhoto, "BenfNew");
            }
        });

        // rbun sets RecF to 1 and rbuy sets it to 0; showTableValues checks rbuy when it loads a
        // beneficiary, so RecF falls back to 0 unless the user changes it.
        found.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {

                switch(found.getCheckedRadioButtonId()) {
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
            public void onClick(final View v) {
                // isInternetOn shows its own connected or disconnected toast before this branch
                // runs.
                if (isInternetOn()== true) {
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The request carries the current district and taluk; rural sends
                                // the selected GP and urban sends GP 0. If RuralUrban is neither
                                // "1" nor "0", no download starts.
                                if(RuralUrban.equals("1")) {
                                    Log.d("RuUrban value  loop ", String.valueOf(RuralUrban));
                                    map.put("DistrictCode", String.valueOf(dist));
                                    map.put("TalukCode", String.valueOf(talk));
                                    map.put("GpCode", String.valueOf(Gp));
                                    new DownloadData().execute(url);
                                }
                                else if(RuralUrban.equals("0"))
                                {
                                    Log.d("RuUrban value else loop", String.valueOf(RuralUrban));
                                    map.put("DistrictCode", String.valueOf(dist));
                                    map.put("TalukCode", String.valueOf(talk));
                                    map.put("GpCode", String.valueOf(0));
                                    new DownloadData().execute(url);
                                }
                            }

                            catch (Exception e)
                            {
                                Toast.makeText(getApplicationContext(), "Error encountered.", Toast.LENGTH_LONG);
                            }
                        }
                    });
                    thread.start();
                }else{

                    VacantSite.showNetDisabledAlertToUser(v.getContext());
                }
            }
        });

    }

    /**
     * The loop runs once for the single listed permission, so res and res2 hold the same result,
     * and the method returns true only when fine location is granted.
     */
    private boolean hasPermissions()
    {
        int res = 0;
        String[] permissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION};
        int res2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        for (String perms : permissions)
        {
            res = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            res2 = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
        }
        return (res == PackageManager.PERMISSION_GRANTED && res2== PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Same check as hasPermissions, applied to the camera permission.
     */
    private boolean hasPermissions_Camera()
    {
        int res = 0;
        String[] permissions = new String[] {
                Manifest.permission.CAMERA };
        int res2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        for (String perms : permissions)
        {
            res = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            res2 = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
        }
        return (res == PackageManager.PERMISSION_GRANTED &&res2== PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},PERMISSION_REQUEST_CODE_FOR_LOC );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for both request codes; the null check keeps updates from being registered twice
        // when onCreate has already started them.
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
        // The null check covers the case where permission was never granted and no updates were
        // registered; the static latitude and longitude keep their last values after this.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
    private void requestPermission_Camera() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_CODE_FOR_Camera );
    }


    //////Spinner Functions///////////////////////////////////////////////
    public class MyOnItemDistrictSelectedListener implements AdapterView.OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // The id is parsed as an int, so every non-placeholder district id must be numeric.
            // Rural loads taluks and urban loads towns, both into SpTaluk, and the GP spinner is
            // cleared either way so no GP list from the previous district remains.
            String dist1 = ((SpinnerObject) SpDistrict.getSelectedItem()).getId();
            dist=dist1;

            if (dist != "0" && RuralUrban.equals("1"))
            {
            GetDataTaluk(Integer.parseInt(dist));
            }
            else
            if(dist != "0")
            {
                GetDataTown(Integer.parseInt(dist));
            }
            SpGp.setAdapter(null);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    public class MyOnItemTalukSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // Rural loads the GP list for this district and taluk; urban skips the GP level, shows
            // the download button and loads villages straight away with Gp as it stands.
            String taluk = ((SpinnerObject) SpTaluk.getSelectedItem()).getId();
            talk = taluk;

            if(talk != "0" && RuralUrban.equals("1"))
            {
                GetDataGP(Integer.parseInt(dist),Integer.parseInt(talk));

            }
            else if(talk != "0" && RuralUrban.equals("0"))
            {
                tblSchemeDet.setVisibility(View.GONE);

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

                tblBenfCode.setVisibility(View.GONE);
                GetDataVillage();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    public class MyOnItemGPSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // A real GP choice hides the beneficiary panels from any earlier selection, shows the
            // download button and reloads villages for district, taluk and GP.
            String gp= ((SpinnerObject) SpGp.getSelectedItem()).getId();
            Gp=gp;

            if(Gp != "0")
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

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    public class BenfCodeClickedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The beneficiary code is the text before the first hyphen, trimmed; the placeholder
            // "0-…" gives "0", and an entry of the form "1234 - Name" gives "1234".
            String code=((SpinnerObject) SpBenfCode.getSelectedItem()).toString();
            String[] code1 = code.split("-");

            SpRecRemarks.setSelection(0);

            BenfCodenew = code1[0].trim();
            Log.d(BenfCodenew,"BenfCode");
            // The placeholder hides every detail panel; a real code clears the typed code field
            // and loads the row through getData, which also updates the photo button.
            if (BenfCodenew.equals("0")) {
                tblhouserec.setVisibility(View.GONE);
                tblRecRemarks.setVisibility(View.GONE);
                tblRecRemarks1.setVisibility(View.GONE);
                tblRecRemarks2.setVisibility(View.GONE);
                tblRecRemarks6.setVisibility(View.GONE);
                tblSchemeDet.setVisibility(View.GONE);

                Log.d(BenfCodenew,"BenfCode");
            } else if (BenfCodenew !="0")
            {
                edtBenfCode.setText("");
                tblSchemeDet.setVisibility(View.VISIBLE);
                getData(BenfCodenew);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    public class VillageClickedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String village1;
            // The village id is the village name itself (see getAllLabelsVillage), and
            // getAllLabelsBenfCode matches it against villagename.
            village1=((SpinnerObject) SpVillage.getSelectedItem()).getId();
            village=village1;
            if (village != "0") {

                tblSchemeDet.setVisibility(View.GONE);
                GetDataBenf();

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    //////Spinner Functions/////////////////////////////////

    //////////////Get Photo//////////////////////////////////////

    private void getOnClickDoSomething(Button button, String stage) {

        // Each branch stores the stage and the file suffix first, because the getImageUri_*
        // methods build the file name from them and only update the row when they match. With
        // BenfCodenew "1234" and stage "Site", the file is "1234SiteInside_Photo.jpg".
        if (stage == "Site") {
            this.sStageAad = stage;
                this.sAddhar = stage + "Inside_Photo";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Below Android N a file URI is passed directly; from N onward the URI goes
                // through a FileProvider with authority package name plus ".provider", because the
                // platform rejects file URIs handed to other apps.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Site());
                } else {
                    // getImageUri_Site is called here for its path, and as a side effect it writes
                    // the file name, S_Flag and position into the row before the camera opens.
                    File imagePath = new File(getImageUri_Site().getPath());
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imagePath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);


                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    // Uses the shared camera request code so that onActivityResult can recognise
                    // the result; if no camera app resolves, nothing is launched.
                    startActivityForResult(intent, PERMISSION_REQUEST_CODE_FOR_Camera);
                }
        }
        else if (stage == "Present") {
            // Same steps as the site branch, with the file name and position stored in the
            // present-house columns.
            this.sStageAad = stage;
                this.sAddhar = stage + "Inside_Photo";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Present());
                } else {
                    File imagePath = new File(getImageUri_Present().getPath());
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imagePath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(intent, PERMISSION_REQUEST_CODE_FOR_Camera);
                }
        }
        else if (stage == "BenfNew") {
                // Same steps for the beneficiary photo; only the file name is stored, with no flag
                // and no position.
                this.sStageAad = stage;
                this.sAddhar = stage + "Inside_Photo";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Photo());
                } else {
                    File imagePath = new File(getImageUri_Photo().getPath());
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imagePath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(intent, PERMISSION_REQUEST_CODE_FOR_Camera);
                }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverting on a cancelled capture depends on iFile and sStageAad still holding the values
        // set when the camera was opened; the beneficiary photo stage is not reverted here.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled site or present capture that left no file takes back the flag written before
        // the camera opened, so the beneficiary is not shown as already captured.
        if (requestCode == PERMISSION_REQUEST_CODE_FOR_Camera && resultCode != RESULT_OK && !new File("/sdcard/RGRHCLVer21/Images/" + iFile).exists()) {
            mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            if (sStageAad.equals("Site")) {
                mydb.execSQL("UPDATE " + TABLE + " SET S_Flag=0,Site_in=null WHERE BenfCode = ?", new Object[]{BenfCodenew});
            } else if (sStageAad.equals("Present")) {
                mydb.execSQL("UPDATE " + TABLE + " SET P_Flag=0,Present_in=null WHERE BenfCode = ?", new Object[]{BenfCodenew});
            }
            mydb.close();
        }
    }

    /**
     * Builds the target file from BenfCodenew and sAddhar, stores the bare name in iFile, and
     * records it in Benf_Photo_In only during the BenfNew stage.
     */
    private Uri getImageUri_Photo()
    {
        iFile="";
        File f = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        iFile=BenfCodenew + sAddhar + ".jpg";
        Uri returnUri = Uri.fromFile(f);
        if (this.sStageAad.equals("BenfNew") && this.sAddhar.equals("BenfNewInside_Photo") ) {
            try {
                mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                mydb.execSQL("UPDATE " + TABLE + " SET Benf_Photo_In = ? WHERE BenfCode = ?", new Object[]{iFile, BenfCodenew});
                mydb.close();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error encountered",Toast.LENGTH_LONG);
            }
        }
        return returnUri;
    }

    /**
     * Accepts a number that is non-empty, not made only of letters, 10 to 13 characters long, and
     * starting with 7, 8 or 9. "+919876543210" fails on its first character, while "98765abc12"
     * passes, because only strings made entirely of letters are rejected.
     */
    private boolean isValidMobile1(String phone)
    {
         Integer len =phone.length();
          Log.d("Kiran",String.valueOf(len));
        boolean check=false;
        if(len>=1) {
            String n1 = String.valueOf(phone.charAt(0));

            if (phone.matches("[a-zA-Z]+") != true) {
                if (phone.length() >= 10 && phone.length() <= 13 ) {
                    if (n1.equals("7") || n1.equals("8") || n1.equals("9")) {
                        check = true;
                    } else {
                        check = false;
                    }
                } else {
                    check = false;
                }
            } else {
                check = false;
            }
        }
        return  check;
    }

    /**
     * Loads the current row for BenfCodenew. If S_Flag or P_Flag is "1", the beneficiary counts as
     * already captured and the panels are hidden; otherwise name, spouse and mobile are filled in
     * and rbuy is checked.
     */
    public void showTableValues_Benf() {
        try {

            mydb=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            Cursor cursor =mydb.rawQuery("SELECT * FROM "+TABLE+" WHERE  BenfCode=?", new String[]{BenfCodenew} );

            if(cursor.moveToFirst())
            {
                String Benfichiary = cursor.getString(cursor.getColumnIndex("BenfName_Eng"));
                String SpouseName = cursor.getString(cursor.getColumnIndex("SpouseName_Eng"));
                String sfoundstage=cursor.getString(cursor.getColumnIndex("S_Flag")).toString();
                String pfoundstage=cursor.getString(cursor.getColumnIndex("P_Flag")).toString();
                if(sfoundstage.equals("1")||pfoundstage.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Already Captured", Toast.LENGTH_LONG).show();
                    tblhouserec.setVisibility(View.GONE);
                    tblRecRemarks.setVisibility(View.GONE);
                    tblRecRemarks1.setVisibility(View.GONE);
                    tblRecRemarks2.setVisibility(View.GONE);
                    tblRecRemarks6.setVisibility(View.GONE);
                    tblSchemeDet.setVisibility(View.GONE);
                }
                else
                {
                    String Mobile = cursor.getString(cursor.getColumnIndex("Mobile"));

                    RadioButton rd=(RadioButton)findViewById(R.id.rbuy);
                    rd.setChecked(true);

                    txtBenfName.setText(Benfichiary);
                    txtMobilenew.setText(Mobile);
                    txtSpouseNamee.setText(SpouseName);
                    tblhouserec.setVisibility(View.VISIBLE);
                    tblRecRemarks.setVisibility(View.VISIBLE);
                    tblRecRemarks1.setVisibility(View.VISIBLE);
                    tblRecRemarks2.setVisibility(View.VISIBLE);
                    tblRecRemarks6.setVisibility(View.VISIBLE);
                }
            }
            cursor.close();
            mydb.close();

        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records the file name, sets S_Flag to 1 and stores the latitude and longitude at the moment
     * the camera opens, not when the picture is taken; onActivityResult resets these if the
     * capture is cancelled and no file appears.
     */
    private Uri getImageUri_Site()
    {
        iFile="";
        File f = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        iFile=BenfCodenew + sAddhar + ".jpg";
        Uri returnUri = Uri.fromFile(f);
        if (this.sStageAad.equals("Site") && this.sAddhar.equals("SiteInside_Photo") ) {
            try {
                mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                mydb.execSQL("UPDATE " + TABLE + " SET S_Flag=1,Site_in = ?,SLat = ?,SLong = ? WHERE BenfCode = ?",
                        new Object[]{iFile, String.valueOf(FLat), String.valueOf(flong), BenfCodenew});
                mydb.close();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error encountered",Toast.LENGTH_LONG);
            }
        }
        return returnUri;
    }

    /**
     * Same as getImageUri_Site for the present-house columns; P_flag here names the same column as
     * P_Flag because SQLite column names ignore case.
     */
    private Uri getImageUri_Present()
    {
        iFile="";
        File f = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");

        iFile=BenfCodenew + sAddhar + ".jpg";

        Uri returnUri = Uri.fromFile(f);
        if (this.sStageAad.equals("Present") && this.sAddhar.equals("PresentInside_Photo") ) {
            try {
                mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                mydb.execSQL("UPDATE " + TABLE + " SET P_flag=1,Present_in = ?,PLat = ?,PLong = ? WHERE BenfCode = ?",
                        new Object[]{iFile, String.valueOf(FLat), String.valueOf(flong), BenfCodenew});
                mydb.close();

            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error encountered",Toast.LENGTH_LONG);
            }
        }

        return returnUri;

    }
    ///////////Get Photo ///////////////////////////


    //////////////////Table code/////////////////////////////////////////
    public void getDataBenf(String benfCode)
    {
        mydb =openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
        Cursor cu= mydb.rawQuery("SELECT * FROM "+TABLE+" WHERE BenfCode=?", new String[]{benfCode});
        sDataCount = cu.getCount();
        cu.close();
        mydb.close();
        if(sDataCount > 0)
        {
            showTableValues_Benf();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Record doesnot exists,Please enter valid benfcode...", Toast.LENGTH_SHORT).show();
            tblSchemeDet.setVisibility(View.GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public static void showNetDisabledAlertToUser(final Context context){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,AlertDialog.THEME_TRADITIONAL);
        alertDialogBuilder.setMessage("Would you like to enable it?")
                .setTitle("No Internet Connection")
                .setPositiveButton(" Enable Internet "
                        ,new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                callGPSSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(" Cancel ",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Same as getDataBenf but displays through showTableValues, which also sets the photo button
     * from BPFlag; this is the path used for spinner selections.
     */
    public void getData(String benfcode)
    {
        mydb =openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
        Cursor cu= mydb.rawQuery("SELECT * FROM "+TABLE+" WHERE BenfCode=?", new String[]{benfcode});
        sDataCount = cu.getCount();
        cu.close();
        mydb.close();
        if(sDataCount > 0)
        {
            showTableValues();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Record doesnot exists,Please enter valid benfcode...", Toast.LENGTH_SHORT).show();
            tblSchemeDet.setVisibility(View.GONE);
        }
    }

    /**
     * Like showTableValues_Benf, but BPFlag "1" also marks the beneficiary photo as taken and
     * hides its button; any other value shows the button.
     */
    public void showTableValues()
    {
        try
        {

            mydb=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            Cursor cursor =mydb.rawQuery("SELECT * FROM "+TABLE+" WHERE  BenfCode=?", new String[]{BenfCodenew} );

            if(cursor.moveToFirst())
            {

                String Benfichiary = cursor.getString(cursor.getColumnIndex("BenfName_Eng"));
                String SpouseName = cursor.getString(cursor.getColumnIndex("SpouseName_Eng"));
                String sfoundstage=cursor.getString(cursor.getColumnIndex("S_Flag"));
                String pfoundstage=cursor.getString(cursor.getColumnIndex("P_Flag"));

                String Benfphoto=cursor.getString(cursor.getColumnIndex("BPFlag"));

                if(Benfphoto.equals("1"))
                {
                    benfPhotoCaptured = 1;
                    btnPhoto.setVisibility(View.GONE);
                }
                else
                {
                    benfPhotoCaptured = 0;
                    btnPhoto.setVisibility(View.VISIBLE);
                }

                if(sfoundstage.equals("1")||pfoundstage.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Already Captured  1 Photo", Toast.LENGTH_LONG).show();
                    tblhouserec.setVisibility(View.GONE);
                    tblRecRemarks.setVisibility(View.GONE);
                    tblRecRemarks1.setVisibility(View.GONE);
                    tblRecRemarks2.setVisibility(View.GONE);
                    tblRecRemarks6.setVisibility(View.GONE);
                    tblSchemeDet.setVisibility(View.GONE);
                }
                else
                {
                    String Mobile = cursor.getString(cursor.getColumnIndex("Mobile"));

                    RadioButton rd=(RadioButton)findViewById(R.id.rbuy);
                    rd.setChecked(true);

                    txtBenfName.setText(Benfichiary);
                    txtMobilenew.setText(Mobile);
                    txtSpouseNamee.setText(SpouseName);
                    tblhouserec.setVisibility(View.VISIBLE);
                    tblRecRemarks.setVisibility(View.VISIBLE);
                    tblRecRemarks1.setVisibility(View.VISIBLE);
                    tblRecRemarks2.setVisibility(View.VISIBLE);
                    tblRecRemarks6.setVisibility(View.VISIBLE);
                }
            }
            cursor.close();
            mydb.close();

        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fixed status choices for the save form; id "0" is the placeholder, which the save handler
     * refuses.
     */
    public void getAllLabels()
    {
        List<SpinnerObject> lables = new ArrayList<SpinnerObject>();

        lables.add(new SpinnerObject("0","-ನೀವೆಶನದ ವಸ್ತುಸ್ಥಿತಿ- "));
        lables.add(new SpinnerObject("1","ಗುಡಿಸಲು"));
        lables.add(new SpinnerObject("2","\u0c96\u0cbe\u0cb2\u0cbf \u0cb8\u0cc6\u0cd6\u0c9f\u0ccd"));
        lables.add(new SpinnerObject("3","ಕಚ್ಚಾ ಮನೆ"));
        lables.add(new SpinnerObject("4","ತಳಪಾಯ"));

       ArrayAdapter<SpinnerObject> spinnerAdapter = new ArrayAdapter<SpinnerObject>(this,
                android.R.layout.simple_spinner_item, lables);

        spinnerAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

             SpRecRemarks.setAdapter(spinnerAdapter );


    }

    //&&&&&&&&&&&&&&&&&Intrnet Connection&&&&&&&&&
    public final boolean isInternetOn() {

        TextView txtGeo = new TextView(this);
        Context context = getBaseContext();


        ConnectivityManager connec = (ConnectivityManager) getSystemService(context.CONNECTIVITY_SERVICE);

        // ARE WE CONNECTED TO THE NET
        if (MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == android.net.NetworkInfo.State.CONNECTED
                || MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == android.net.NetworkInfo.State.CONNECTING
                || MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == android.net.NetworkInfo.State.CONNECTING
                || MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == android.net.NetworkInfo.State.CONNECTED) {
            Toast.makeText(this, " Connected ", Toast.LENGTH_LONG).show();
            return true;
        } else if (MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == android.net.NetworkInfo.State.DISCONNECTED
                || MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == android.net.NetworkInfo.State.DISCONNECTED) {

            Toast.makeText(this, " Check Your Internet connection ", Toast.LENGTH_LONG).show();
            return false;
        }
        return false;
    }
    //&&&&&&&&&&&&&&&&&Intrnet Connection&&&&&&&&&


    /// Database
    public void GetDataDistrict() {
        try {
            List<String> lables = new ArrayList<String>();
            dbHelper = new SqlLiteDbHelper(this);
            dbHelper.openDataBase();
            List<SpinnerObject> spinnerItem = dbHelper.getAllLabels();

            ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, spinnerItem);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpDistrict.setAdapter(adapter);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }

    }

    /**
     * Urban counterpart of GetDataTaluk: it fills the same SpTaluk spinner, but from the town list
     * for the district.
     */
    public void GetDataTown(int id) {
        try {
            List<String> lables = new ArrayList<String>();
            dbHelper = new SqlLiteDbHelper(this);
            dbHelper.openDataBase();
            List<SpinnerObject> spinnerItem = dbHelper.getAllLabelsTown(id);

            ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, spinnerItem);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpTaluk.setAdapter(adapter);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }

    }

    public void GetDataTaluk(int districtId) {
        try {
            List<String> lables = new ArrayList<String>();
            dbHelper = new SqlLiteDbHelper(this);
            dbHelper.openDataBase();
            List<SpinnerObject> spinnerItem = dbHelper.getAllLabelsTaluk(districtId);

            ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, spinnerItem);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpTaluk.setAdapter(adapter);
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }

    }

    /**
     * Needs both ids because the GP list is looked up by district and taluk together.
     */
    public void GetDataGP(int districtId,int talukId) {

        try {
            List<String> lables = new ArrayList<String>();
            dbHelper = new SqlLiteDbHelper(this);
            dbHelper.openDataBase();
            List<SpinnerObject> spinnerItem = dbHelper.getAllLabelsGP(districtId,talukId);

            ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, spinnerItem);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpGp.setAdapter(adapter);
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);
        }

    }

    /**
     * Villages come from the downloaded Vacant_TABLE rather than the helper database, so the list
     * is only filled after a download for this area.
     */
    public void GetDataVillage() {
        try {
            List<String> lables = new ArrayList<String>();
            List<SpinnerObject> spinnerItem=getAllLabelsVillage();

            ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, spinnerItem);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpVillage.setAdapter(adapter);
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);

        }
    }
    /**
     * Lists beneficiaries for the current district, taluk, GP and village, ordered by code. Labels
     * take the form "code - name" so that BenfCodeClickedListener can split off the code; with no
     * rows, the note text replaces the spinner. Returns null if the query throws.
     */
    public List<SpinnerObject> getAllLabelsBenfCode()
    {
        try
        {
            List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
            mydb=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            Cursor cursor =mydb.rawQuery("SELECT Id,BenfCode || ' - '|| BenfName_Eng as BenfName FROM Vacant_TABLE where districtcode=? AND talukcode = ? AND gpcode=? and villagename=? order by BenfCode", new String[]{dist, talk, Gp, village} );
            labels.add(new SpinnerObject("0","0-ಫಲಾನುಭವಿಯನ್ನು ಅಯ್ಕೆಮಾಡಿ"));
            boolean isEmpty=true;
            if (cursor.moveToFirst()) {
                isEmpty=false;
                do {
                    labels.add(new SpinnerObject(cursor.getString(0),cursor.getString(1)));
                } while (cursor.moveToNext());
            }
            tblBenfCode.setVisibility(View.VISIBLE);


            cursor.close();
            mydb.close();
            if(isEmpty)
            {
                txtNoteMsg.setVisibility(View.VISIBLE);
                SpBenfCode.setVisibility(View.GONE);

            }
            else
            {
                txtNoteMsg.setVisibility(View.GONE);
                SpBenfCode.setVisibility(View.VISIBLE);
            }
            return labels;

        }
        catch (Exception e)
        {

            Log.d(e.getMessage(),"error");

        }

        return null;
    }
    /**
     * Lists the distinct village names stored for the current district, taluk and GP, using each
     * name as both id and label; the placeholder label differs depending on whether Gp is "0".
     * Returns null if the query throws.
     */
    public List<SpinnerObject> getAllLabelsVillage()
    {
        try
        {
            List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
            mydb=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            Cursor cursor =mydb.rawQuery("SELECT distinct VillageName FROM Vacant_TABLE where districtcode=? AND talukcode = ? AND gpcode=?  order by VillageName", new String[]{dist, talk, Gp} );
            if(Gp=="0")
            {
                labels.add(new SpinnerObject("0","--ವಾರ್ಡ  ಅಯ್ಕೆಮಾಡಿ--"));
            }
            else
            {
                labels.add(new SpinnerObject("0","--ಗ್ರಾಮ ಅಯ್ಕೆಮಾಡಿ--"));
            }
            boolean isEmpty=true;
            if (cursor.moveToFirst()) {
                isEmpty=false;
                do {
                    labels.add(new SpinnerObject(cursor.getString(0),cursor.getString(0)));
                } while (cursor.moveToNext());
            }
            tblVillage.setVisibility(View.VISIBLE);


            cursor.close();
            mydb.close();
            if(isEmpty)
            {
                txtNoteMsg.setVisibility(View.VISIBLE);
                SpVillage.setVisibility(View.GONE);

            }
            else
            {
                txtNoteMsg.setVisibility(View.GONE);
                SpVillage.setVisibility(View.VISIBLE);
                txtDisplay.setVisibility(View.VISIBLE);
                tblBenfDetails.setVisibility(View.VISIBLE);
            }
            return labels;

        }
        catch (Exception e)
        {

            Log.d(e.getMessage(),"error");

        }

        return null;
    }

    /**
     * Called by the village listener to rebuild the beneficiary spinner from getAllLabelsBenfCode.
     */
    public void GetDataBenf() {
            try {
                List<String> lables = new ArrayList<String>();
                List<SpinnerObject> spinnerItem=getAllLabelsBenfCode();

                ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(this,
                        android.R.layout.simple_spinner_item, spinnerItem);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                SpBenfCode.setAdapter(adapter);
            }catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error in creating table", Toast.LENGTH_LONG);

            }
    }

    /**
     * Posts the request parameters in map to url on a background thread through JParserAdv, then
     * merges the returned records into Vacant_TABLE on the UI thread.
     */
    class DownloadData extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            Log.d("Data", "in Background");
            JParserAdv jParser = new JParserAdv();
            JSONObject reportlst = jParser.makeHttpRequest(url, "POST",
                    map);

            return reportlst;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            JSONArray jsArray;
            JSONObject jsonObject;
            try {
                // A null response shows the retry dialog, whose button closes this activity.
                if (s == null) {
                    alertdialogfunction(VacantSite.this);
                } else {
                    mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                    jsArray = s.optJSONArray("Data");
                    // An empty Data array shows a message whose OK button closes this activity.
                    if (jsArray.length() == 0) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(VacantSite.this);
                        alertDialog.setMessage("NO DATA FOUND FOR VACANT SITE GPS");
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                VacantSite.this.finish();
                            }
                        });
                        alertDialog.create().show();
                        mydb.close();
                    } else {
                        for (int i = 0; i < jsArray.length(); i++) {
                            ITEM_Vacant Item = new ITEM_Vacant();
                            jsonObject = jsArray.getJSONObject(i);

                            Item.setSchemeName(jsonObject.getString("SchemeName"));
                            Item.setSubschemeName(jsonObject.getString("SubSchemeName"));
                            Item.setSeriesName(jsonObject.getString("SeriesName"));
                            Item.setSpouseName(jsonObject.getString("SpouseName"));
                            Item.setBenfCode(jsonObject.getString("BenfCode"));
                            Item.setBenfName(jsonObject.getString("BenfName"));
                            Item.setVillageName(jsonObject.getString("VillageName"));
                            Item.setF_Flag(jsonObject.getInt("FFlag"));
                            Item.setMobile(jsonObject.getString("Mobile"));

                            Item.setPDIMEI(jsonObject.getString("PIMEI"));
                            Item.setEOIMEI(jsonObject.getString("EIMEI"));
                            Item.setuLat(jsonObject.getDouble("ULat"));
                            Item.setuLong(jsonObject.getDouble("ULong"));
                            Item.setGeodup(jsonObject.getInt("GeoDup"));
                            Item.setBFlag(jsonObject.getInt("BFlag"));

                            // Existence is checked per record by district and code: an existing
                            // row only gets BPFlag and GeoDup refreshed, so captured data and
                            // earlier status survive a repeat download.
                            mydb1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                            Cursor cursor = mydb1.rawQuery("SELECT * FROM " + TABLE + " where DistrictCode=? and BenfCode=?", new String[]{dist, jsonObject.getString("BenfCode")});
                            DataCount = cursor.getCount();
                            mydb1.close();

                            if (DataCount > 0) {
                                mydb3 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                                mydb3.execSQL("UPDATE " + TABLE + " SET  BPFlag=?,GeoDup=? where DistrictCode=? and BenfCode=?",
                                        new Object[]{String.valueOf(Item.getBFlag()), String.valueOf(Item.getGeoDup()), dist, jsonObject.getString("BenfCode")});
                                mydb3.close();
                            }
                            if (DataCount == 0) {

                                // A new row takes its district, taluk, GP and device id from the
                                // current selections rather than from the response, with S_Flag
                                // '0', so the village and beneficiary queries for this area find
                                // it.
                                mydb.execSQL("INSERT INTO " + TABLE + "(DistrictCode,TalukCode,GPCode,VillageName,Scheme,Subscheme,SeriesYear,BenfCode,BenfName_Eng,SpouseName_Eng,S_Flag,vIMEI,PIMEI,EIMEI,PFFound,uLat,uLong,Mobile,GeoDup,BPFlag) " +
                                        "VALUES(?,?,?,?,?,?,?,?,?,?,'0',?,?,?,?,?,?,?,?,?)",
                                        new Object[]{dist, talk, Gp, Item.getVillageName(), Item.getSchemeName(), Item.getSubschemeName(), Item.getSeriesName(), Item.getBenfCode(), Item.getBenfName(), Item.getSpouseName(),
                                                device_id, Item.getPDIMEI(), Item.getEOIMEI(), String.valueOf(Item.getF_Flag()), String.valueOf(Item.getuLat()), String.valueOf(Item.getuLong()), Item.getMobile(), String.valueOf(Item.getGeoDup()), String.valueOf(Item.getBFlag())});


                            }
                        }

                        // closed before GetDataVillage, which opens mydb anew
                        mydb.close();
                        // Refreshes the village list so the newly stored rows can be picked at
                        // once.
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
     * Needs an Activity as the context, because the OK button casts it in order to finish that
     * activity.
     */
    public static void alertdialogfunction(final Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage("ತಮ್ಮ ಇಂಟರ್ನೆಟ್ ಸಂಪರ್ಕವು ನಿಧಾನವಾಗಿರುವುದರಿಂದ 30 ನಿಮಿಷದ ನಂತರ ಮರುಪ್ರಯತ್ನಿಸಿ.");

        builder.setCustomTitle(View.inflate(activity, R.layout.custom_alert_title, null));

        builder.setPositiveButton("ಸರಿ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity)activity).finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Keeps the static latitude and longitude current for the site and present captures; the
     * enable and disable callbacks only show toasts.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            FLat = location.getLatitude();
            flong = location.getLongitude();

        }

        @Override
        public void onProviderDisabled(String provider) {

            Toast.makeText(VacantSite.this, "Provider disabled by the user. GPS turned off",
                    Toast.LENGTH_LONG).show();

        }

        @Override
        public void onProviderEnabled(String provider) {

            Toast.makeText(VacantSite.this, "Provider enabled by the user. GPS turned on",
                    Toast.LENGTH_LONG).show();

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
}
