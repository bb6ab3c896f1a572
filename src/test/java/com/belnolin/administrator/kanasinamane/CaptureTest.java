/*
 * Robolectric tests that drive the capture screens through area choice, download, beneficiary
 * choice, photo capture and save. They then read the stored row back through Rig.db. The
 * beneficiary helper runs the real spinner chain and download before each capture, and the
 * photograph and cancel helpers answer the camera intent. Each test sets its own GPS fix with
 * Rig.fix before pressing a capture button.
 */
package com.belnolin.administrator.kanasinamane;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vacant site and survey photos with the GPS fix and their save, the save's rules, and the capture screens' GPS. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Toast expected when save is pressed with the remark placeholder at position 0.
     */
    private static final String PICK_REMARK = "ನೀವೆಶನದ ವಸ್ತುಸ್ಥಿತಿ ಕಡ್ಡಾಯ";
    /**
     * Toast expected when the mobile number is rejected, such as the five-digit 12345 below.
     */
    private static final String BAD_MOBILE = "ಸರಿಯಾದ ಮೋಬ್ಯೆಲ್ ಸಂಖ್ಯೆಯನ್ನು ನಮೂದಿಸಿ";

    /**
     * Runs before every test.
     */
    @Before
    public void setUp() throws Exception {
        Rig.phone();
        Rig.cameraApp();
    }

    /**
     * Checks one full save for code 5001. Both photos are stored as JPEG data, remark position 2
     * becomes PFStatus 2, and the rbun radio gives PFFound 1. The row also holds the typed mobile,
     * BPFlag 2 and the fix in SLat and Plong. The inside name is built as code plus
     * SiteInside_Photo.jpg, and the image folder is empty afterwards.
     */
    @Test
    public void vacantSiteSavesBothPhotosWithFixMobileAndRemark() throws Exception {
        VacantSite screen = beneficiary(VacantSite.class, "Varuna", "5001");
        Rig.fix(12.2375, 76.7312);
        photograph(screen, R.id.btnSite);
        photograph(screen, R.id.btnPresent);
        ((EditText) screen.findViewById(R.id.txtMobile)).setText("9876543210");
        Rig.select((Spinner) screen.findViewById(R.id.spinRemarks), 2);
        screen.findViewById(R.id.rbun).performClick();
        screen.findViewById(R.id.btn_save).performClick();

        Cursor row = row("Vacant_TABLE", 5001);
        Rig.assertJpeg(row.getString(row.getColumnIndexOrThrow("Site_out")));
        Rig.assertJpeg(row.getString(row.getColumnIndexOrThrow("Present_out")));
        assertEquals(2, row.getInt(row.getColumnIndexOrThrow("PFStatus")));
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow("PFFound")));
        assertEquals("9876543210", row.getString(row.getColumnIndexOrThrow("Mobile")));
        assertEquals(2, row.getInt(row.getColumnIndexOrThrow("BPFlag")));
        assertEquals(12.2375, row.getDouble(row.getColumnIndexOrThrow("SLat")), 1e-9);
        assertEquals(76.7312, row.getDouble(row.getColumnIndexOrThrow("Plong")), 1e-9);
        assertEquals("5001SiteInside_Photo.jpg", row.getString(row.getColumnIndexOrThrow("Site_in")));
        assertEquals(0, new File(Rig.IMAGES).list().length);
        assertEquals("Data Saved successfully !", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same flow without mobile or radio choice. A cancelled camera first leaves S_Flag 0 and no
     * Site_in. After both photos, remark 3 and PFFound 0 are saved, along with BPFlag 2 and the
     * name 6001PresentInside_Photo.jpg.
     */
    @Test
    public void surveySavesBothPhotosWithFixAndRemark() throws Exception {
        Survey screen = beneficiary(Survey.class, "Varuna", "6001");
        Rig.fix(12.2369, 76.7330);
        cancel(screen, R.id.btnSite);
        assertEquals(1, Rig.count("Survey_TABLE", "BenfCode=6001 AND S_Flag=0 AND Site_in IS NULL"));
        photograph(screen, R.id.btnSite);
        photograph(screen, R.id.btnPresent);
        Rig.select((Spinner) screen.findViewById(R.id.spinRemarks), 3);
        screen.findViewById(R.id.btn_save).performClick();

        Cursor row = row("Survey_TABLE", 6001);
        Rig.assertJpeg(row.getString(row.getColumnIndexOrThrow("Site_out")));
        Rig.assertJpeg(row.getString(row.getColumnIndexOrThrow("Present_out")));
        assertEquals(3, row.getInt(row.getColumnIndexOrThrow("PFStatus")));
        assertEquals(0, row.getInt(row.getColumnIndexOrThrow("PFFound")));
        assertEquals(2, row.getInt(row.getColumnIndexOrThrow("BPFlag")));
        assertEquals(12.2369, row.getDouble(row.getColumnIndexOrThrow("PLat")), 1e-9);
        assertEquals("6001PresentInside_Photo.jpg", row.getString(row.getColumnIndexOrThrow("Present_in")));
        assertEquals(0, new File(Rig.IMAGES).list().length);
    }

    /**
     * Each refusal is checked right after its click, and each later case keeps the valid values
     * set before it. The order is: the camera with no fix, a five-digit mobile, the placeholder
     * remark, then a deleted photo file.
     */
    @Test
    public void saveRefusesBadMobilePlaceholderRemarkMissingPhotoAndCameraWithoutFix() throws Exception {
        VacantSite noFix = Rig.open(VacantSite.class, "1", "1");
        Rig.fix(0, 0); // the fix fields are static: clear what an earlier test left
        noFix.findViewById(R.id.btnSite).performClick();
        assertEquals("No GPS Satelite found, Make Sure GPS Is Enabled !", ShadowToast.getTextOfLatestToast());
        // No camera activity was started without a fix.
        assertNull(shadowOf(noFix).getNextStartedActivityForResult());

        VacantSite screen = beneficiary(VacantSite.class, "Varuna", "5002");
        Rig.fix(12.2381, 76.7325);
        cancel(screen, R.id.btnSite);
        assertEquals(1, Rig.count("Vacant_TABLE", "BenfCode=5002 AND S_Flag=0 AND Site_in IS NULL"));
        File site = photograph(screen, R.id.btnSite);
        EditText mobile = screen.findViewById(R.id.txtMobile);
        Spinner remark = screen.findViewById(R.id.spinRemarks);
        View save = screen.findViewById(R.id.btn_save);

        mobile.setText("12345");
        Rig.select(remark, 1);
        save.performClick();
        assertEquals(BAD_MOBILE, ShadowToast.getTextOfLatestToast());
        assertNothingSaved();

        mobile.setText("9845010002");
        Rig.select(remark, 0);
        save.performClick();
        assertEquals(PICK_REMARK, ShadowToast.getTextOfLatestToast());
        assertNothingSaved();

        // With mobile and remark now valid, only the missing file on disk makes this save refuse.
        assertTrue(site.delete());
        Rig.select(remark, 1);
        save.performClick();
        assertEquals("Please Capture the (Vacant Site or Present Living House Photo)", ShadowToast.getTextOfLatestToast());
        assertNothingSaved();
        Cursor row = row("Vacant_TABLE", 5002);
        assertNull(row.getString(row.getColumnIndexOrThrow("Site_in")));
    }

    /**
     * For each of the five capture screens, location updates must start only after the permission
     * result grants access, and stop when the screen is destroyed.
     */
    @Test
    public void locationGrantedInThePromptStartsUpdatesAndLeavingStopsThem() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Intent intent = new Intent().putExtra("device_id", Rig.DEVICE_ID).putExtra("RuralUrban", "1").putExtra("BenfCode", "7001")
                .putExtra("Stage", "4").putExtra("PIMEO", Rig.DEVICE_ID).putExtra("EIMEO", Rig.DEVICE_ID);
        for (Class<? extends Activity> kind : List.of(VacantSite.class, Survey.class, gridcode.class, gridcodesurvey.class, aadhar_phy.class)) {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(kind, intent).setup();
            assertEquals(kind.getName(), 0, shadowOf(location).getLocationUpdateListeners().size());
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            screen.get().onRequestPermissionsResult(201, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(kind.getName(), 1, shadowOf(location).getLocationUpdateListeners().size());
            screen.destroy();
            assertEquals(kind.getName(), 0, shadowOf(location).getLocationUpdateListeners().size());
        }
    }

    /**
     * A refused save must leave row 5002 as it was: BPFlag 0 and no Site_out or PFStatus.
     */
    private static void assertNothingSaved() {
        Cursor row = row("Vacant_TABLE", 5002);
        assertEquals(0, row.getInt(row.getColumnIndexOrThrow("BPFlag")));
        assertNull(row.getString(row.getColumnIndexOrThrow("Site_out")));
        assertNull(row.getString(row.getColumnIndexOrThrow("PFStatus")));
    }


    /** Opens the screen, downloads Mysuru/Mysuru/Varuna and picks the village and the beneficiary. */
    private static <T extends Activity> T beneficiary(Class<T> kind, String village, String code) throws InterruptedException {
        T screen = Rig.open(kind, "1", "1");
        String[] area = {"Mysuru", "Mysuru", "Varuna"};
        int[] spinners = {R.id.spinDistrict, R.id.spinTaluk, R.id.spinGp};
        // District, taluk and GP are picked in this order, since each pick loads the next spinner.
        for (int i = 0; i < 3; i++) {
            Spinner spinner = screen.findViewById(spinners[i]);
            Rig.select(spinner, Rig.position(spinner, area[i]));
        }
        screen.findViewById(R.id.btndnload).performClick();
        Spinner villages = screen.findViewById(R.id.spinVillage), benf = screen.findViewById(R.id.spinBenfCode);
        // Waits for the download to refill the village spinner to three entries before choosing.
        Rig.waitFor(() -> villages.getCount() == 3, 60);
        Rig.select(villages, Rig.position(villages, village));
        Rig.select(benf, Rig.position(benf, code));
        return screen;
    }

    /** The camera app returns without a photo. */
    private static void cancel(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Returns RESULT_CANCELED with no data for the camera intent the click just started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    /**
     * Clicks the capture button, lets Rig.takePhoto supply the photo, and checks that the file
     * exists.
     */
    private static File photograph(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        File photo = Rig.takePhoto(screen);
        assertTrue(photo.isFile());
        return photo;
    }


    /**
     * Returns the first row for the code, already positioned on it. The test fails when there is
     * no such row.
     */
    private static Cursor row(String table, int code) {
        Cursor row = Rig.db().rawQuery("SELECT * FROM " + table + " WHERE BenfCode=?", new String[]{String.valueOf(code)});
        assertTrue(row.moveToFirst());
        return row;
    }
}
