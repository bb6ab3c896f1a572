/*
 * Tests MainActivity's startup and its menus. With the permissions in place, the start screen
 * creates the RGRHCLVer21 and RGRHCLVer20 folders, the three data tables and the static device_id,
 * and its buttons open the next screens with device_id, RuralUrban and Page extras. A second pass
 * denies every permission and deletes the folders, then answers the prompts by hand to show that
 * the startup work waits for the grant. MainActivityPage is checked separately: urban hides the
 * survey block, and each of its six buttons opens its own screen.
 */
package com.belnolin.administrator.kanasinamane;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen and the vacant/survey menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Rig.phone();
    }

    @Test
    public void startScreenMakesStorageReadsDeviceIdAndOpensBothMenus() throws Exception {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStartupWorkDone();

        View physical = start.findViewById(R.id.btnRelease), vacant = start.findViewById(R.id.btnRelease1);
        // No area type is chosen yet, so the physical button stays hidden until the rural radio is
        // checked.
        assertEquals(View.GONE, physical.getVisibility());
        ((RadioButton) start.findViewById(R.id.rural)).setChecked(true);
        assertEquals(View.VISIBLE, physical.getVisibility());
        assertEquals(View.VISIBLE, vacant.getVisibility());

        physical.performClick();
        // Physical progress opens MainActivityPagePrg with Page "2", and vacant work opens
        // MainActivityPage with Page "1"; RuralUrban is "1" for rural and "0" for urban.
        assertOpened(start, MainActivityPagePrg.class, "1", "2");
        vacant.performClick();
        assertOpened(start, MainActivityPage.class, "1", "1");
        ((RadioButton) start.findViewById(R.id.urban)).setChecked(true);
        vacant.performClick();
        assertOpened(start, MainActivityPage.class, "0", "1");

        // a fresh install: nothing granted and no folders; the answered prompt does the startup work
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Rig.delete(new File("/sdcard/RGRHCLVer21"));
        Rig.delete(new File("/sdcard/RGRHCLVer20"));
        // Cleared so the null check below proves that the denied start did not read the id.
        MainActivity.device_id = null;
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(MainActivity.device_id);
        ShadowActivity.PermissionsRequest asked = shadowOf(fresh).getLastRequestedPermission();
        // denied once: the rationale's OK asks again, and that answer is the one granted
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // -1 is PERMISSION_DENIED for each of the three permissions; with the rationale flag set,
        // the screen shows a dialog whose OK button requests them again.
        fresh.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        asked = shadowOf(fresh).getLastRequestedPermission();
        // Grants exactly what the second request asked for, then reports every entry as granted.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        fresh.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
        // The folders, tables and id now exist, created on the granted answer rather than in
        // onCreate.
        assertStartupWorkDone();
        VacantSite site = Rig.open(VacantSite.class, "1", "1");
        DownloadTest.area(site, "Mysuru", "Mysuru", "Varuna");
        // A download after the late grant works against the tables that answer created.
        DownloadTest.download(site, 3);
        assertEquals(3, Rig.count("Vacant_TABLE", "1"));
    }

    /**
     * Shared by both starts: four directories under /sdcard, all three tables listed in
     * sqlite_master, and device_id equal to Rig.DEVICE_ID.
     */
    private static void assertStartupWorkDone() {
        for (String dir : new String[]{"RGRHCLVer21/Database", "RGRHCLVer21/Images", "RGRHCLVer20/Database", "RGRHCLVer20/Images"}) {
            assertTrue(dir, new File("/sdcard/" + dir).isDirectory());
        }
        assertEquals(3, Rig.count("sqlite_master", "type='table' AND name IN ('Physical_TABLE','Vacant_TABLE','Survey_TABLE')"));
        assertEquals(Rig.DEVICE_ID, MainActivity.device_id);
    }

    @Test
    public void menuHidesSurveyForUrbanAndOpensItsSixScreens() {
        // Urban ("0") hides the tblsite block.
        assertEquals(View.GONE, Rig.open(MainActivityPage.class, "0", "1").findViewById(R.id.tblsite).getVisibility());
        MainActivityPage menu = Rig.open(MainActivityPage.class, "1", "1");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tblsite).getVisibility());
        // buttons and screens are parallel arrays: button i must open screens[i], each with
        // RuralUrban "1" and Page "1".
        int[] buttons = {R.id.btnSite1, R.id.btnSite2, R.id.btnSite3, R.id.btnSite4, R.id.btnSite5, R.id.btnSite6};
        Class<?>[] screens = {VacantSite.class, gridcode.class, ThirdActivityVacantnew.class, Survey.class, gridcodesurvey.class, ThirdActivitySurvey.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertOpened(menu, screens[i], "1", "1");
        }
    }


    private static void assertOpened(android.app.Activity from, Class<?> screen, String ruralUrban, String page) {
        // Consumes the next started intent, so each click must be checked before the following
        // one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(Rig.DEVICE_ID, next.getStringExtra("device_id"));
        assertEquals(ruralUrban, next.getStringExtra("RuralUrban"));
        assertEquals(page, next.getStringExtra("Page"));
    }
}
