/*
 * Tests the two grid screens, gridcode for Vacant_TABLE and gridcodesurvey for Survey_TABLE, which
 * list saved rows that hold only one of the site and present photos. Each test first makes such a
 * row through the real VacantSite or Survey screen, then checks the single grid cell's text and
 * marker drawable. It taps the cell, takes the missing photo across an activity recreation, and
 * expects the row to hold both photos and the grid to restart empty. Rig supplies the location
 * fixes, the camera app and the JPEG check.
 */
package com.belnolin.administrator.kanasinamane;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid of rows with one of the two photos; a tap photographs the other one. */
@RunWith(RobolectricTestRunner.class)
public class PendingPhotoTest {
    @Before
    public void setUp() throws Exception {
        Rig.phone();
        // Registers a camera app so the photo buttons have an activity to start.
        Rig.cameraApp();
    }

    @Test
    public void vacantRowWithSitePhotoGetsItsPresentPhotoAndLeavesTheGrid() throws Exception {
        savedWithOnePhoto(VacantSite.class, "5001", R.id.btnSite);
        assertPhotos("Vacant_TABLE", "5001", true, false);
        ActivityController<gridcode> grid = Robolectric.buildActivity(gridcode.class, new Intent().putExtra("device_id", Rig.DEVICE_ID)).setup();
        // The cell reads code-name, and a vacant row lacking its present photo carries the green
        // marker.
        assertCell(grid.get(), "5001-Lakshmamma", R.drawable.green);

        tapAndPhotograph(grid);
        assertPhotos("Vacant_TABLE", "5001", true, true);
        // The fix of 12.25 set before the tap is the one stored, not the 12.2375 used when the row
        // was first saved.
        Cursor row = Rig.db().rawQuery("SELECT P_Flag, Present_in, PLat FROM Vacant_TABLE WHERE BenfCode=5001", null);
        row.moveToFirst();
        assertEquals(1, row.getInt(0));
        assertEquals("5001PresentInside_Photo.jpg", row.getString(1));
        assertEquals("12.25", row.getString(2));
        assertRestartedEmpty(grid.get(), gridcode.class);
    }

    @Test
    public void surveyRowWithPresentPhotoGetsItsSitePhotoAndLeavesTheGrid() throws Exception {
        savedWithOnePhoto(Survey.class, "6001", R.id.btnPresent);
        assertPhotos("Survey_TABLE", "6001", false, true);
        ActivityController<gridcodesurvey> grid = Robolectric.buildActivity(gridcodesurvey.class, new Intent().putExtra("device_id", Rig.DEVICE_ID)).setup();
        // A survey row that has only its present photo shows the red marker.
        assertCell(grid.get(), "6001-Jayamma", R.drawable.red);

        tapAndPhotograph(grid);
        assertPhotos("Survey_TABLE", "6001", true, true);
        Cursor row = Rig.db().rawQuery("SELECT S_Flag, Site_in, SLong FROM Survey_TABLE WHERE BenfCode=6001", null);
        row.moveToFirst();
        assertEquals(1, row.getInt(0));
        assertEquals("6001SiteInside_Photo.jpg", row.getString(1));
        // SLong takes 76.75 from the fix set in tapAndPhotograph.
        assertEquals("76.75", row.getString(2));
        assertRestartedEmpty(grid.get(), gridcodesurvey.class);
    }


    /** As the app makes the row: download Mysuru/Mysuru/Varuna, pick the code, take one photo, save. */
    private static void savedWithOnePhoto(Class<? extends Activity> screen, String code, int photoButton) throws Exception {
        Activity site = Rig.open(screen, "1", "1");
        Spinner district = site.findViewById(R.id.spinDistrict), taluk = site.findViewById(R.id.spinTaluk),
                gp = site.findViewById(R.id.spinGp), village = site.findViewById(R.id.spinVillage);
        Rig.select(district, Rig.position(district, "Mysuru"));
        Rig.select(taluk, Rig.position(taluk, "Mysuru"));
        Rig.select(gp, Rig.position(gp, "Varuna"));
        site.findViewById(R.id.btndnload).performClick();
        // Waits until the village spinner has an adapter holding more than the placeholder; 30 is
        // the limit passed.
        Rig.waitFor(() -> village.getAdapter() != null && village.getCount() > 1, 30);
        ((EditText) site.findViewById(R.id.SerEnter)).setText(code);
        site.findViewById(R.id.btnNext).performClick();
        // Set before the photo button so the photo taken there has a position.
        Rig.fix(12.2375, 76.7312);
        site.findViewById(photoButton).performClick();
        Rig.takePhoto(site);
        Spinner remarks = site.findViewById(R.id.spinRemarks);
        // The remark is picked before save so the screen's input checks pass.
        Rig.select(remarks, 1);
        site.findViewById(R.id.btn_save).performClick();
    }

    private static void assertPhotos(String table, String code, boolean site, boolean present) {
        // Site_out and Present_out hold the photos as base64, and an absent photo is an empty
        // string.
        Cursor row = Rig.db().rawQuery("SELECT Site_out, Present_out FROM " + table + " WHERE BenfCode=?", new String[]{code});
        assertTrue(row.moveToFirst());
        assertJpeg(site, row.getString(0));
        assertJpeg(present, row.getString(1));
    }

    private static void assertJpeg(boolean expected, String base64) {
        if (!expected) {
            assertEquals("", base64);
            return;
        }
        Rig.assertJpeg(base64);
    }

    private static void assertCell(Activity screen, String text, int mark) {
        GridView grid = screen.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        ((TextView) cell.findViewById(R.id.grid_text1)).setText("another row");
        // getView must return the passed convertView and rewrite its text, replacing "another
        // row".
        assertSame(cell, grid.getAdapter().getView(0, cell, grid)); // a recycled cell is bound again
        assertEquals(text, ((TextView) cell.findViewById(R.id.grid_text1)).getText().toString());
        // getCreatedFromResId gives the drawable resource the ImageView was set from.
        assertEquals(mark, shadowOf(((ImageView) cell.findViewById(R.id.grid_image1)).getDrawable()).getCreatedFromResId());
    }

    /** Taps the row; the system recreates the screen while the camera app is in front, and the photo comes back to the new one. */
    private static void tapAndPhotograph(ActivityController<? extends Activity> screen) throws Exception {
        GridView grid = screen.get().findViewById(R.id.grid);
        Rig.fix(12.25, 76.75);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Rig.photoAt(shadowOf(screen.get()).getNextStartedActivityForResult().intent);
        // recreate builds a new instance, so the result below reaches an activity that never
        // started the camera; the pending row must survive the recreation.
        screen.recreate();
        // Delivers request code 0 with RESULT_OK and no data intent.
        shadowOf(screen.get()).callOnActivityResult(0, Activity.RESULT_OK, null);
    }

    private static void assertRestartedEmpty(Activity screen, Class<? extends Activity> kind) {
        // After the photo, the screen finishes itself and starts itself again with the same
        // device_id.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(kind.getName(), next.getComponent().getClassName());
        assertEquals(Rig.DEVICE_ID, next.getStringExtra("device_id"));
        Activity again = Robolectric.buildActivity(kind, next).setup().get();
        // The row now has both photos, so the new grid lists nothing.
        assertEquals(0, ((GridView) again.findViewById(R.id.grid)).getAdapter().getCount());
    }
}
