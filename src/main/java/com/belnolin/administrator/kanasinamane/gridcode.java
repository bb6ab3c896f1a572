/*
 * Lists Vacant_TABLE rows, from a SQLite file at a fixed external-storage path, that have exactly
 * one of Site_out and Present_out filled, and lets the user photograph the missing stage. BindGrid
 * fills parallel arrays for customGrid. A tap is accepted once the GPS listener has set a non-zero
 * latitude; it writes the expected file name and coordinates into the row and opens the camera on
 * that file. onActivityResult picks AddImage or AddImage_Site by Ver. Each one either stores a
 * resized Base64 JPEG and reloads the screen, or clears the pre-written values when no file
 * exists. Ver, iFile and BenfCodenew carry the pending capture and survive recreation.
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

public class gridcode extends Activity {

    /**
     * BenfCodenew is the code of the row whose photo is pending; the tap handler sets it, and the
     * getImageUri methods and AddImage methods read it. BenfNamenew is only scratch space inside
     * the BindGrid loop.
     */
    String BenfCodenew, BenfNamenew;
    SQLiteDatabase mydb;
    SQLiteDatabase mydb1;
    int Ver;
    /**
     * An absolute path, so openOrCreateDatabase opens this file rather than one in the app's
     * private database folder; every method here opens it and closes it again around each
     * statement.
     */
    private static String DBNAME = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";

    private int BenfCode;
    private int DataCount;
    /**
     * BindGrid replaces these with arrays sized to the row count; index i in each one refers to
     * the same cursor row and to the same grid position.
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
     * A single instance, so onDestroy removes exactly the object that was registered.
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
     * The getImageUri methods write the row only when these match the stage set by the tap, for
     * example "Site" with "SiteInside_Photo".
     */
    public String sStageAad = "";

    /**
     * Every query and update here is built by concatenating this table name.
     */
    private static String TABLE_Vacant = "Vacant_TABLE";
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
        setContentView(R.layout.activity_grid);
        if (hasPermissions()) {

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Updates come at most every 1000 ms and only after 1 m of movement. Without permission
            // the listener is registered in onRequestPermissionsResult once it is granted.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
        } else {
            requestPermission();
        }
        // The grid is built whether or not permission was granted; taps are refused until a
        // location fix arrives.
        BindGrid();
    }

    /**
     * Returns true only when fine location is granted.
     */
    private boolean hasPermissions() {
        int res1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int res2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        return res1 == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in onRequestPermissionsResult, which re-checks the permission no matter
     * which request code came back.
     */
    private void requestPermission() {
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
        // locationManager stays null when permission was never granted, so nothing was registered.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * BindGrid replaces these: imageId1 gets a per-row status marker and imageId a camera icon for
     * each cell.
     */
    int[] imageId = new int[2];
    int[] imageId1 = new int[2];
    int i = 0;

    private void BindGrid() {
        mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        // Data is 'Present' when the site photo exists and the present one does not, otherwise
        // 'Site'. Because the comparisons are with the empty string, a row with NULL in either
        // column matches neither branch and is not listed.
        Cursor c = mydb.rawQuery("SELECT  DistrictCode,BenfCode,BenfName_Eng,SpouseName_Eng, case when Site_out<>'' and Present_out='' then 'Present' else 'Site' end as Data   FROM  " + TABLE_Vacant + " where  (Site_out<>'' and Present_out='' ) or (Present_out<>'' and Site_out='')", null);
        // With zero rows the arrays are zero-length, the loop is skipped and the grid is empty.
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
                        // The label shown is code and name joined by a hyphen, for example "1234"
                        // and "Name" give "1234-Name"; a NULL column becomes the text "null"
                        // through String.valueOf.
                        BenfCodedata[i] = BenfCodedata[i] + "-" + BenfNamenew;
                        // The bare code, used later in the WHERE clauses.
                        BenfCodedatadis[i] = String.valueOf(c.getString(1));
                        // Holds the computed Data column, "Present" or "Site", which decides both
                        // the marker and the branch taken on a tap.
                        BenfName[i] = String.valueOf(c.getString(4));

                        // A row waiting for its present photo gets the green marker; every other
                        // row gets the red one.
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
                Toast.makeText(gridcode.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // The cursor and database are closed before the adapter is built; from here on the arrays
        // hold everything the adapter and the click handler need.
        c.close();
        mydb.close();

        customGrid adapter = new customGrid(gridcode.this, BenfCodedata, imageId1, imageId);
        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SdCardPath")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // FLat is 0 until the first onLocationChanged. Because it is static, a fix
                // obtained earlier in the same process still counts after this screen is
                // recreated.
                if (FLat != 0) {

                    if (BenfName[position].equals("Site")) {
                        // Ver 1 later routes the camera result to AddImage_Site. The stage fields
                        // and the code must be set before getImageUri_Site runs, because it builds
                        // the file name and checks the stage from them.
                        Ver = 1;
                        sStageAad = BenfName[position];
                        sAddhar = BenfName[position] + "Inside_Photo";
                        BenfCodenew = BenfCodedatadis[position];
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // getImageUri_Site writes Site_in and the coordinates into the row before
                        // the camera even starts.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri_Site());
                        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

                    } else if (BenfName[position].equals("Present")) {
                        // Ver 2 routes the result to AddImage; getImageUri_Present below
                        // pre-writes Present_in and the coordinates.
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
     * Keeps only the latest latitude and longitude, in the static fields read by the tap handler
     * and the getImageUri methods.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            FLat = location.getLatitude();
            flong = location.getLongitude();


        }

        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(gridcode.this, "Provider disabled by the user. GPS turned off", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onProviderEnabled(String provider) {
            Toast.makeText(gridcode.this, "Provider enabled by the user. GPS turned on", Toast.LENGTH_LONG).show();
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
        // The name is relative to the Images folder, for example code "1234" gives
        // "1234SiteInside_Photo.jpg"; onActivityResult and AddImage_Site rebuild the full path
        // from it.
        iFile = BenfCodenew + sAddhar + ".jpg";
        Uri imgUri = Uri.fromFile(file);

        // Reached from the Site branch of the tap, both values match, so the row is updated.
        if (sStageAad.equals("Site") && sAddhar.equals("SiteInside_Photo")) {
            try {
                mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                // The coordinates are stored as text, for example 12.5 becomes "12.5".
                mydb.execSQL("UPDATE " + TABLE_Vacant + " SET Site_in = ?," + "SLat = ?," + "SLong = ? " + " WHERE BenfCode = ?",
                        new Object[]{iFile, String.valueOf(FLat), String.valueOf(flong), BenfCodenew});
                mydb.close();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error encountered", Toast.LENGTH_LONG).show();
            }
        }
        // The URI is returned even when the update failed, so the camera still opens.
        return imgUri;
    }

    @SuppressLint("SdCardPath")
    private Uri getImageUri_Present() {
        iFile = "";
        File file = new File("/sdcard/RGRHCLVer21/Images/" + BenfCodenew + sAddhar + ".jpg");
        // For example code "1234" gives "1234PresentInside_Photo.jpg", the name AddImage looks
        // for.
        iFile = BenfCodenew + sAddhar + ".jpg";
        Log.d("Dev", iFile);
        Uri imgUri = Uri.fromFile(file);
        if (sStageAad.equals("Present") && sAddhar.equals("PresentInside_Photo")) {
            try {
                mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
                // Records which file is expected and where the user stood, before the photo
                // exists; AddImage clears this again if no file appears.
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
        // Only these three values survive recreation; sStageAad and sAddhar start again empty, and
        // the result path does not need them to find the file or the row.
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

                // Ver 2 is the present stage and 1 the site stage; any other value, such as 0
                // after a fresh start with no tap, does nothing.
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
        // The same path that was handed to the camera as EXTRA_OUTPUT.
        String fullPath = "/sdcard/RGRHCLVer21/Images/" + iFile;
        File imgFile = new File(fullPath);
        Log.d("Dev", fullPath);
        if (imgFile.exists()) {
            Log.d("Dev123", fullPath);
            Log.d("Dev123", BenfCodenew);
            Bitmap b = BitmapFactory.decodeFile(fullPath);
            // Scaled to exactly 480 by 240 whatever the original size, then compressed as JPEG at
            // quality 100.
            Bitmap out = Bitmap.createScaledBitmap(b, 480, 240, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            String image_str = Base64.encodeBytes(byte_arr);
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            // With Present_out now filled and Site_out already filled, the row no longer matches
            // the BindGrid query.
            mydb.execSQL("UPDATE " + TABLE_Vacant + " SET P_Flag=1,Present_out = ? WHERE BenfCode = ?", new Object[]{image_str, BenfCodenew});
            mydb.close();
            // Finishing and restarting with the same intent runs onCreate and BindGrid again, so
            // the refreshed list drops the completed row.
            finish();
            startActivity(getIntent());
        } else {
            mydb1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            // No file: the name and coordinates written before the camera opened are reset to
            // NULL; SQLite matches Plong to the PLong column because column names ignore case.
            mydb1.execSQL("UPDATE " + TABLE_Vacant + " SET  Present_in=null,PLat=null,Plong=null" + " where  BenfCode=?", new Object[]{BenfCodenew});
            mydb1.close();
        }

    }

    /**
     * Mirrors AddImage for the site stage. A row listed as Site had Site_out empty, so filling it
     * here leaves both photos set, and the row leaves the list on reload.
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
            // Undoes what getImageUri_Site wrote; Slong names SLong, since SQLite column names
            // ignore case.
            mydb1.execSQL("UPDATE " + TABLE_Vacant + " SET  Site_in=null,SLat=null,Slong=null" + " where  BenfCode=?", new Object[]{BenfCodenew});
            mydb1.close();
        }

    }
}
