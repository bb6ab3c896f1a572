package com.belnolin.administrator.kanasinamane;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 8: vacant site and survey photos with the GPS fix and their save, and the save's rules. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private static final String PICK_REMARK = "ನೀವೆಶನದ ವಸ್ತುಸ್ಥಿತಿ ಕಡ್ಡಾಯ";
    private static final String BAD_MOBILE = "ಸರಿಯಾದ ಮೋಬ್ಯೆಲ್ ಸಂಖ್ಯೆಯನ್ನು ನಮೂದಿಸಿ";

    @Before
    public void setUp() throws Exception {
        Rig.phone();
        Rig.cameraApp();
    }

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
        assertEquals(0, new File(Rig.IMAGES).list().length);
        assertEquals("Data Saved successfully !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void surveySavesBothPhotosWithFixAndRemark() throws Exception {
        Survey screen = beneficiary(Survey.class, "Varuna", "6001");
        Rig.fix(12.2369, 76.7330);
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
        assertEquals(0, new File(Rig.IMAGES).list().length);
    }

    @Test
    public void saveRefusesBadMobilePlaceholderRemarkMissingPhotoAndCameraWithoutFix() throws Exception {
        VacantSite noFix = Rig.open(VacantSite.class, "1", "1");
        Rig.fix(0, 0); // the fix fields are static: clear what an earlier test left
        noFix.findViewById(R.id.btnSite).performClick();
        assertEquals("No GPS Satelite found, Make Sure GPS Is Enabled !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noFix).getNextStartedActivityForResult());

        VacantSite screen = beneficiary(VacantSite.class, "Varuna", "5002");
        Rig.fix(12.2381, 76.7325);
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

        assertTrue(site.delete());
        Rig.select(remark, 1);
        save.performClick();
        assertEquals("Please Capture the (Vacant Site or Present Living House Photo)", ShadowToast.getTextOfLatestToast());
        assertNothingSaved();
        Cursor row = row("Vacant_TABLE", 5002);
        assertNull(row.getString(row.getColumnIndexOrThrow("Site_in")));
    }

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
        for (int i = 0; i < 3; i++) {
            Spinner spinner = screen.findViewById(spinners[i]);
            Rig.select(spinner, Rig.position(spinner, area[i]));
        }
        screen.findViewById(R.id.btndnload).performClick();
        Spinner villages = screen.findViewById(R.id.spinVillage), benf = screen.findViewById(R.id.spinBenfCode);
        Rig.waitFor(() -> villages.getCount() == 3, 60);
        Rig.select(villages, Rig.position(villages, village));
        Rig.select(benf, Rig.position(benf, code));
        return screen;
    }

    private static File photograph(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        File photo = Rig.takePhoto(screen);
        assertTrue(photo.isFile());
        return photo;
    }


    private static Cursor row(String table, int code) {
        Cursor row = Rig.db().rawQuery("SELECT * FROM " + table + " WHERE BenfCode=?", new String[]{String.valueOf(code)});
        assertTrue(row.moveToFirst());
        return row;
    }
}
