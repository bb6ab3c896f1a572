package com.belnolin.administrator.kanasinamane;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import stubs.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's parts for the tests: phone, permissions, GPS, camera app, /sdcard and the stand-in server. */
final class Rig {
    static final String DEVICE_ID = "358240051111110";
    static final String DB = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    static final String IMAGES = "/sdcard/RGRHCLVer21/Images/";
    static final File RECORDS = new File("target/standin-records.txt");

    private Rig() {
    }

    /** A phone with every permission granted, a clean /sdcard with the start screen's tables, and the server up. */
    static void phone() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        delete(new File("/sdcard/RGRHCLVer21"));
        delete(new File("/sdcard/RGRHCLVer20"));
        MainActivity start = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        start.finish();
        try {
            StandInServer.start(Integer.parseInt(System.getProperty("http.proxyPort")), RECORDS);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class in this JVM
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Starts a screen with the extras the menus give it. */
    static <T extends Activity> T open(Class<T> screen, String ruralUrban, String page) {
        Intent intent = new Intent().putExtra("device_id", DEVICE_ID).putExtra("RuralUrban", ruralUrban).putExtra("Page", page);
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    static int count(String table, String where) {
        try (SQLiteDatabase db = db(); Cursor cursor = db.rawQuery("SELECT count(*) FROM " + table + " WHERE " + where, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The app's Base64 text holds a JPEG photo. */
    static void assertJpeg(String base64) {
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(base64);
        assertTrue(bytes.length > 100);
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
    }

    static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Idles the main looper until the condition holds, as background tasks post their results. */
    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Position of the first spinner entry whose text starts with the given text. */
    static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().startsWith(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in spinner");
    }

    /** A GPS fix, handed to the listeners the screens registered. */
    static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a camera app, so a capture intent resolves. */
    static void cameraApp() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT); // Intent.resolveActivity matches default-category filters only
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** Plays the camera app for the capture the activity started last: writes a photo at the asked path and returns OK. */
    static File takePhoto(Activity activity) throws IOException {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = photoAt(capture);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** Writes the photo a capture intent asks for, at its output path. */
    static File photoAt(Intent capture) throws IOException {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(IMAGES + output.getLastPathSegment());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff336699);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
