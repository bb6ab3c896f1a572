/*
 * Lists Survey_TABLE rows, from a SQLite file at a fixed external-storage path, where exactly one
 * of Site_out and Present_out is filled, and lets the user photograph the missing stage. BindGrid
 * builds parallel arrays for customGridad on the activity_gridsurvey layout. A tap, allowed once a
 * GPS fix has made the latitude non-zero, records the expected file name and coordinates in the
 * row, then starts the camera on that file. On return, Ver selects AddImage or AddImage_Site. Each
 * one stores a resized Base64 JPEG and restarts the screen, or resets the recorded values if no
 * file was written.
 */
package com.belnolin.administrator.kanasinamane;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import net.iharder.Base64;

import java.io.File;

public class gridcodesurvey extends Activity {

    /**
     * BenfCodenew identifies the row awaiting a photo; the tap sets it and both capture stages
     * read it. BenfNamenew only holds a name briefly while BindGrid builds labels.
     */
    String BenfCodenew, BenfNamenew;
    SQLiteDatabase mydb;
    SQLiteDatabase mydb1;
    int Ver;
    /**
     * Because this is an absolute path, openOrCreateDatabase uses this file directly; each method
     * opens it for one query or update and closes it again.
     */
    private static String DBNAME = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";

    private int BenfCode;
    private int DataCount;
    /**
     * Replaced in BindGrid by arrays of the row count; the same index in each array describes one
     * cursor row and one grid cell.
     */
    String[] BenfCodedata = new String[2];
    String[] BenfName = new String[2];
    String[] BenfCodedatadis = new String[2];

    GridView grid;
    String Status;
    protected String iFile;
    protected static final String PHOTO_TAKEN = "photo_taken";
    private static final int TAKE_PHOTO_CODE = 0;
    protected LocationManager locationManager;
    /**
     * Kept in one final field so the exact registered object can be removed in onDestroy.
     */
    private final MyLocationListener locationListener = new MyLocationListener();

    private static final int PERMISSION_REQUEST_CODE_FOR_LOC = 201;
    private static final int PERMISSION_REQUEST_CODE_FOR_Camera = 202;
    public String sAddhar;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in
    // Milliseconds
    private static double FLat, flong, uLat, uLong, vLat, vLong;

    /**
     * Checked by the getImageUri methods against the stage chosen by the tap, for example
     * "Present" with "PresentInside_Photo".
     */
    public String sStageAad = "";

    /**
     * The table name is concatenated into each SQL statement; these static fields belong to this
     * class alone, separate from those in gridcode.
     */
    private static String TABLE_Vacant = "Survey_TABLE";
    String[] SpouseName = new String[0];
    private int sColCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The capture in progress when the system recreated this screen.
            Ver = savedInstanceState.getInt("Ver");
            iFile = savedInstanceState.getString("iFile");
            BenfCodenew = savedInstanceState.getString("BenfCodenew");
        }
        setContentView(R.layout.activity_gridsurvey);
        if (hasPermissions()) {

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // At most one update per 1000 ms, and only after moving 1 m. When permission is
            // requested here, onRequestPermissionsResult registers the listener once granted.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
        } else {
            requestPermission();
        }
        // Runs even while permission is pending; taps are then refused until a location fix
        // arrives.
        BindGrid();
    }
    /**
     * True only if fine location has been granted.
     */
    private boolean hasPermissions() {
        int res1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int res2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        return res1 == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The result is handled in onRequestPermissionsResult, which does not look at the request
        // code and simply checks the permission again.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE_FOR_LOC);

    }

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
        // Null here means permission was never granted and no listener was ever registered.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Reassigned by BindGrid: imageId1 holds the green or red marker per row, and imageId the
     * camera icon.
     */
    int[] imageId = new int[2];
    int[] imageId1 = new int[2];
    int i = 0;

    private void BindGrid() {
        mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        // Rows qualify when exactly one photo column is non-empty. Data reads 'Present' for a row
        // with the site photo only, and 'Site' otherwise. Since the tests compare with '', a NULL
        // in either column excludes the row.
        Cursor c = mydb.rawQuery("SELECT  DistrictCode,BenfCode,BenfName_Eng,SpouseName_Eng, case when Site_out<>'' and Present_out='' then 'Present' else 'Site' end as Data   FROM  " + TABLE_Vacant + " where  (Site_out<>'' and Present_out='' ) or (Present_out<>'' and Site_out='')", null);
        // No rows gives empty arrays, no loop and an empty grid.
        DataCount = c.getCount();

        BenfCodedata = new String[DataCount];
        imageId1 = new int[DataCount];
        imageId = new int[DataCount];
        BenfCodedatadis = new String[DataCount];
        BenfName = new String[DataCount];
        int i = 0;

        if (DataCount > 0) {
            Log.d("In Loop", "dev");
            try {
                if (c.moveToFirst()) {
                    do {
                        BenfCodedata[i] = String.valueOf(c.getString(1));
                        BenfNamenew = String.valueOf(c.getString(2));
                        // Each label is the code, a hyphen and the English name, for example
                        // "1234-Name"; String.valueOf turns a NULL column into "null".
                        BenfCodedata[i] = BenfCodedata[i] + "-" + BenfNamenew;
                        // The code alone, as needed by the WHERE clauses of the updates.
                        BenfCodedatadis[i] = String.valueOf(c.getString(1));
                        // Holds the Data value, "Present" or "Site", not a name; it selects the
                        // marker and the tap branch.
                        BenfName[i] = String.valueOf(c.getString(4));

                        // Green marks a row whose present photo is still missing; everything else
                        // is red.
                        if (BenfName[i].equals("Present")) {
                            imageId1[i] = R.drawable.green;
                        } else {
                            imageId1[i] = R.drawable.red;
                        }
                        imageId[i] = R.drawable.camera;

                        i = i + 1;
                    } while (c.moveToNext());
                }
                Log.d(String.valueOf(i), "Dev");
            } catch (Exception e) {
                Toast.makeText(gridcodesurvey.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // Closing before the adapter is built is fine because the arrays already hold every value
        // the grid and the click handler use.
        c.close();
        mydb.close();

        customGridad adapter = new customGridad(gridcodesurvey.this, BenfCodedata, imageId1, imageId);
        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SdCardPath")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Zero means no fix yet. The static latitude keeps a fix from earlier in the
                // process, even across recreation of this screen.
                if (FLat != 0) {

                    if (BenfName[position].equals("Site")) {
                        // Ver 1 sends the camera result to AddImage_Site. All fields are assigned
                        // before getImageUri_Site is called, since it derives the file name and
                        // the stage check from them.
                        Ver = 1;
                        sStageAad = BenfName[position];
                        sAddhar = BenfName[position] + "Inside_Photo";
                        BenfCodenew = BenfCodedatadis[position];
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // The row is updated with the file name and coordinates inside
                        // getImageUri_Site, before the camera opens.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Site());
                        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

                    } else if (BenfName[position].equals("Present")) {
                        // Ver 2 sends the result to AddImage; the code and stage are set first for
                        // getImageUri_Present.
                        Ver = 2;
                        Log.d(BenfName[position], "dev");
                        sStageAad = BenfName[position];
                        BenfCodenew = BenfCodedatadis[position];
                        sAddhar = BenfName[position] + "Inside_Photo";
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Present());
                        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No GPS Satelite found, Make Sure GPS Is Enabled !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only records the newest latitude and longitude in the static fields used elsewhere in this
     * class.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            FLat = location.getLatitude();
            flong = location.getLongitude();


        }

        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(gridcodesurvey.this, "Provider disabled by the user. GPS turned off", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onProviderEnabled(String provider) {
            Toast.makeText(gridcodesurvey.this, "Provider enabled by the user. GPS turned on", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {

        }

    }
    @SuppressLint("SdCardPath")
    private Uri getImageUri_Site() {
        iFile = "";
        File file = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        // Relative to the Images folder, for example code "1234" becomes
        // "1234SiteInside_Photo.jpg"; the result path rebuilds the full path from this name.
        iFile = BenfCodenew + sAddhar + ".jpg";
        Uri imgUri = Uri.fromFile(file);

        // A tap on a Site row always sets exactly these values, so the update runs.
        if (sStageAad.equals("Site") && sAddhar.equals("SiteInside_Photo")) {
            try {
                mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                // Latitude and longitude go in as strings, for example 12.5 as "12.5".
                mydb.execSQL("UPDATE " + TABLE_Vacant + " SET Site_in = ?," + "SLat = ?," + "SLong = ? " + " WHERE BenfCode = ?",
                        new Object[]{iFile, String.valueOf(FLat), String.valueOf(flong), BenfCodenew});
                mydb.close();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error encountered", Toast.LENGTH_LONG).show();
            }
        }
        // Returned whether or not the update succeeded, so the camera opens anyway.
        return imgUri;
    }

    @SuppressLint("SdCardPath")
    private Uri getImageUri_Present() {
        iFile = "";
        File file = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        // For example "1234PresentInside_Photo.jpg", which AddImage later checks for.
        iFile = BenfCodenew + sAddhar + ".jpg";
        Log.d("Dev", iFile);
        Uri imgUri = Uri.fromFile(file);
        if (sStageAad.equals("Present") && sAddhar.equals("PresentInside_Photo")) {
            try {
                mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                // Marks the expected file and location before any photo exists; AddImage resets
                // these if the camera wrote nothing.
                mydb.execSQL("UPDATE " + TABLE_Vacant + " SET Present_in = ?," + "PLat = ?," + "PLong = ? " + " WHERE BenfCode = ?",
                        new Object[]{iFile, String.valueOf(FLat), String.valueOf(flong), BenfCodenew});
                mydb.close();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error encountered", Toast.LENGTH_LONG).show();
            }
        }
        return imgUri;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Just these three are kept; after recreation sStageAad and sAddhar are back to their
        // initial values, which the file and row lookup do not depend on.
        outState.putInt("Ver", Ver);
        outState.putString("iFile", iFile);
        outState.putString("BenfCodenew", BenfCodenew);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // if the result is capturing Image
        if (requestCode == TAKE_PHOTO_CODE) {
            // A capture that returns without RESULT_OK and left no file takes the same path, which
            // clears the values written before the camera opened.
            if (resultCode == RESULT_OK || !new File("/sdcard/RGRHCLVer21/Images/" + iFile).exists()) {
                // Image captured and saved to fileUri specified in the Intent

                Log.d(String.valueOf(Ver), "Dev22");

                // 2 means the present stage and 1 the site stage; 0, as after a fresh start
                // without a tap, triggers neither.
                if (Ver == 2) {
                    AddImage();
                    Log.d(sAddhar, "Dev1");
                }
                if (Ver == 1) {
                    AddImage_Site();
                    Log.d(sAddhar, "Dev2");
                }

            }
        }
    }

    private void AddImage() {
        // Matches the file URI passed to the camera, since both come from iFile.
        String fullPath = "/sdcard/RGRHCLVer21/Images/" + iFile;
        File imgFile = new File(fullPath);
        Log.d("Dev", fullPath);
        if (imgFile.exists()) {
            Log.d("Dev123", fullPath);
            Log.d("Dev123", BenfCodenew);
            Bitmap b = BitmapFactory.decodeFile(fullPath);
            // Resized to a fixed 480 by 240 and re-encoded as JPEG at quality 100 before Base64
            // encoding.
            Bitmap out = Bitmap.createScaledBitmap(b, 480, 240, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            String image_str = Base64.encodeBytes(byte_arr);
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            // Filling Present_out next to an existing Site_out takes the row out of the BindGrid
            // result.
            mydb.execSQL("UPDATE " + TABLE_Vacant + " SET P_Flag=1,Present_out = ? WHERE BenfCode = ?", new Object[]{image_str, BenfCodenew});
            mydb.close();
            // The screen restarts with its own intent so BindGrid reloads and the finished row
            // disappears.
            finish();
            startActivity(getIntent());
        } else {
            mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            // Without a file, Present_in and the coordinates return to NULL; Plong matches PLong
            // because SQLite column names are case-insensitive.
            mydb1.execSQL("UPDATE " + TABLE_Vacant + " SET  Present_in=null,PLat=null,Plong=null" + " where  BenfCode=?", new Object[]{BenfCodenew});
            mydb1.close();
        }

    }

    /**
     * Site counterpart of AddImage. Site rows had an empty Site_out, so setting it leaves both
     * photos filled and the row drops out after the restart.
     */
    private void AddImage_Site() {
        String fullPath = "/sdcard/RGRHCLVer21/Images/" + iFile;
        File imgFile = new File(fullPath);

        if (imgFile.exists()) {
            Bitmap b = BitmapFactory.decodeFile(fullPath);
            Bitmap out = Bitmap.createScaledBitmap(b, 480, 240, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            String image_str = Base64.encodeBytes(byte_arr);
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            mydb.execSQL("UPDATE " + TABLE_Vacant + " SET S_Flag=1,Site_out = ? WHERE BenfCode = ?", new Object[]{image_str, BenfCodenew});
            mydb.close();
            finish();
            startActivity(getIntent());
        } else {
            mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            // Reverses the values written by getImageUri_Site; Slong resolves to SLong because
            // case is ignored in column names.
            mydb1.execSQL("UPDATE " + TABLE_Vacant + " SET  Site_in=null,SLat=null,Slong=null" + " where  BenfCode=?", new Object[]{BenfCodenew});
            mydb1.close();
        }

    }
}
