/*
 * Tests the physical progress flow. MainActivityPagePrg opens SecondActivity for download and
 * choice, and ThirdActivity for upload. SecondActivity downloads an area into Physical_TABLE and
 * passes a beneficiary and stage to aadhar_phy through intent extras. aadhar_phy checks its
 * inputs, takes the house photo and writes the stage flags, and ThirdActivity sends the saved rows
 * and deletes them. The row helper compares named Physical_TABLE columns with expected strings,
 * and Rig.RECORDS is read to see what the upload sent.
 */
package com.belnolin.administrator.kanasinamane;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The physical progress menu, download and choice, photo and save, upload. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalTest {
    @Before
    public void setUp() throws Exception {
        Rig.phone();
    }

    @Test
    public void menuOpensBeneficiaryAndUploadScreens() {
        MainActivityPagePrg menu = Rig.open(MainActivityPagePrg.class, "1", "2");
        menu.findViewById(R.id.btnSite1).performClick();
        // Both menu buttons must pass device_id and RuralUrban "1".
        assertOpened(menu, SecondActivity.class);
        menu.findViewById(R.id.btnSite3).performClick();
        assertOpened(menu, ThirdActivity.class);
    }

    @Test
    public void downloadChooseStageSavePhotoAndUpload() throws Exception {
        SecondActivity second = download();
        // The downloaded row for 7001 holds the server's stage flags and device codes; every value
        // is compared as a string.
        Cursor row = row("7001", "F_Flag", "3", "L_Flag", "3", "R_Flag", "1", "C_Flag", "0", "T_Flag", "0", "PIMEI", Rig.DEVICE_ID,
                "EIMEI", "358240052222220", "DataM", "1", "vIMEI", Rig.DEVICE_ID, "VillageName", "Varuna", "GPCode", "1001");
        Intent lintel = proceed(second, "Varuna", "7001", "2");
        // Stage 2 for this row arrives with AlreadyOK "1", while stage 3 below arrives with "0".
        assertEquals("1", lintel.getStringExtra("AlreadyOK"));
        Intent roof = proceed(second, "Varuna", "7001", "3");
        String[] extras = {"BenfCode", "7001", "device_id", Rig.DEVICE_ID, "PIMEO", Rig.DEVICE_ID, "EIMEO", "358240052222220",
                "Stage", "3", "RuralUrban", "1", "Mobile", "9845030001", "AlreadyOK", "0", "NotLimit", "1"};
        // extras holds name/value pairs, so the loop steps by two and uses the name as the
        // assertion message.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], roof.getStringExtra(extras[i]));
        }

        // Builds the photo screen from the very intent SecondActivity started, so the extras
        // checked above are the ones aadhar_phy reads.
        aadhar_phy photo = Robolectric.buildActivity(aadhar_phy.class, roof).setup().get();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.tblhouse).getVisibility());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.tblRemarks).getVisibility());
        capture(photo);
        photo.findViewById(R.id.btn_save).performClick();
        // Saving stage 3 sets FFlag 1 and the flags StageF 1, StageL 1, StageR 0.
        row = row("7001", "FFlag", "1", "vStage", "3", "Rec", "0", "RecRemarks", "0", "Mobile", "9845030001",
                "StageF", "1", "StageL", "1", "StageR", "0", "AlreadyOK", "0", "NotLimit", "1");
        // The MIME decoder accepts the line breaks a base64 encoder may insert.
        byte[] jpeg = Base64.getMimeDecoder().decode(row.getString(row.getColumnIndex("FO_OImage")));
        // Joins the first two bytes, masking each with 0xFF because Java bytes are signed; 0xFF
        // and 0xD8 give 0xFFD8, the JPEG start marker.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | (jpeg[1] & 0xFF));
        // FLat equals the 12.2390 fix set in capture.
        assertEquals(12.239, row.getDouble(row.getColumnIndex("FLat")), 1e-6);
        Intent back = shadowOf(photo).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("RuralUrban"));
        assertEquals(Rig.DEVICE_ID, back.getStringExtra("device_id"));

        // Only text appended after this length belongs to this upload.
        long before = Rig.RECORDS.length();
        MainActivityPagePrg menu = Rig.open(MainActivityPagePrg.class, "1", "2");
        menu.findViewById(R.id.btnSite3).performClick();
        ThirdActivity upload = Robolectric.buildActivity(ThirdActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        View ok = upload.findViewById(R.id.btnOK);
        // OK appears when the upload finishes; 60 is the limit passed.
        Rig.waitFor(() -> ok.getVisibility() == View.VISIBLE, 60);
        assertEquals("0", ((TextView) upload.findViewById(R.id.txtDistrict1)).getText().toString());
        // An uploaded row is removed from Physical_TABLE.
        assertEquals(0, Rig.db().rawQuery("SELECT * FROM Physical_TABLE WHERE BenfCode='7001'", null).getCount());
        String line = new String(Files.readAllBytes(Rig.RECORDS.toPath()), "UTF-8").substring((int) before);
        // Expects one record: the service name, a tab, then the district, taluk, GP and
        // beneficiary codes joined by ~, as in 21~1~1001~7001~.
        assertTrue(line, line.startsWith("UploadNewDataNewData_Mobile_Aadharnewdatanewjune\t21~1~1001~7001~"));
        assertEquals(1, line.trim().split("\n").length);
        ok.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveChecksMobileRemarkStageAndPhotoAndComputesStageFlags() throws Exception {
        download();
        // Stage "0" means none was chosen, so the first check rejects it before the other inputs.
        aadhar_phy none = screen("7001", "0");
        none.findViewById(R.id.btn_save).performClick();
        assertEquals("You must select the Stage value", ShadowToast.getTextOfLatestToast());

        aadhar_phy completion = screen("7001", "4");
        EditText mobile = completion.findViewById(R.id.txtMobile);
        // A five-digit number fails the mobile check, which shows the Kannada toast.
        mobile.setText("12345");
        completion.findViewById(R.id.btn_save).performClick();
        assertEquals("ಸರಿಯಾದ ಮೋಬ್ಯೆಲ್ ಸಂಖ್ಯೆಯನ್ನು ನಮೂದಿಸಿ", ShadowToast.getTextOfLatestToast());
        mobile.setText("9845030009");
        ((RadioButton) completion.findViewById(R.id.rbun)).setChecked(true);
        completion.findViewById(R.id.btn_save).performClick();
        assertEquals("You must select the Remarks", ShadowToast.getTextOfLatestToast());
        ((RadioButton) completion.findViewById(R.id.rbuy)).setChecked(true);
        // The photo is taken and its file then deleted, so the save finds no house photo.
        capture(completion).delete();
        completion.findViewById(R.id.btn_save).performClick();
        assertEquals("Please capture the house Photo", ShadowToast.getTextOfLatestToast());
        // A null expected value requires a null column, so the rejected saves wrote nothing.
        row("7001", "FI_Inside", null, "Rec", null, "FO_OImage", null);
        capture(completion);
        completion.findViewById(R.id.btn_save).performClick();
        // Stage 4 stores the new mobile and the same flags as stage 3: StageF 1, StageL 1, StageR
        // 0.
        row("7001", "StageF", "1", "StageL", "1", "StageR", "0", "Mobile", "9845030009", "FFlag", "1");

        aadhar_phy lintel = screen("7003", "2");
        ((RadioButton) lintel.findViewById(R.id.rbun)).setChecked(true);
        // With rbun, remark position 5 is stored as RecRemarks "5" and Rec "1".
        Rig.select(lintel.findViewById(R.id.spinRemarks), 5);
        capture(lintel);
        lintel.findViewById(R.id.btn_save).performClick();
        // Stage 2 sets StageF alone.
        row("7003", "StageF", "1", "StageL", "0", "StageR", "0", "Rec", "1", "RecRemarks", "5", "FFlag", "1");

        // the camera answer alone: no storage handling, which would read the device id without phone state
        shadowOf((TelephonyManager) lintel.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // Passes if the call returns without throwing; 202 is the request code sent, with CAMERA
        // as the only permission.
        lintel.onRequestPermissionsResult(202, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
    }


    private static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(Rig.DEVICE_ID, next.getStringExtra("device_id"));
        assertEquals("1", next.getStringExtra("RuralUrban"));
    }

    /** SecondActivity as the menu opens it, after downloading Mysuru / Mysuru / Varuna. */
    private static SecondActivity download() throws InterruptedException {
        // Opens the menu first so SecondActivity gets the intent the menu builds.
        MainActivityPagePrg menu = Rig.open(MainActivityPagePrg.class, "1", "2");
        menu.findViewById(R.id.btnSite1).performClick();
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        for (int id : new int[]{R.id.spinDistrict, R.id.spinTaluk, R.id.spinGp}) {
            Spinner spinner = second.findViewById(id);
            // The GP is Varuna, and the district and taluk are both named Mysuru.
            Rig.select(spinner, Rig.position(spinner, id == R.id.spinGp ? "Varuna" : "Mysuru"));
        }
        second.findViewById(R.id.btndnload).performClick();
        Spinner village = second.findViewById(R.id.spinVillage);
        // 3 is the placeholder plus two villages.
        Rig.waitFor(() -> village.getCount() == 3, 30);
        return second;
    }

    private static Intent proceed(SecondActivity second, String village, String benfCode, String stage) {
        Spinner villages = second.findViewById(R.id.spinVillage);
        Rig.select(villages, Rig.position(villages, village));
        Spinner benf = second.findViewById(R.id.spinBenfCode);
        Rig.select(benf, Rig.position(benf, benfCode));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tblStage).getVisibility());
        Spinner stages = second.findViewById(R.id.spinStage);
        // Stage entries are found by the stage number followed by "-".
        Rig.select(stages, Rig.position(stages, stage + "-"));
        second.findViewById(R.id.btnProceed).performClick();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(aadhar_phy.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Builds aadhar_phy with the extras SecondActivity would send, for any code and stage, without
     * going through the download.
     */
    private static aadhar_phy screen(String benfCode, String stage) {
        Intent intent = new Intent().putExtra("BenfCode", benfCode).putExtra("device_id", Rig.DEVICE_ID)
                .putExtra("PIMEO", Rig.DEVICE_ID).putExtra("EIMEO", "358240052222220").putExtra("Stage", stage)
                .putExtra("RuralUrban", "1").putExtra("Mobile", "9845030001").putExtra("AlreadyOK", "0").putExtra("NotLimit", "1");
        return Robolectric.buildActivity(aadhar_phy.class, intent).setup().get();
    }

    private static File capture(aadhar_phy screen) throws Exception {
        // The camera app and the fix are set for each photo, so capture works on a freshly built
        // screen.
        Rig.cameraApp();
        Rig.fix(12.2390, 76.7301);
        screen.findViewById(R.id.btnFound).performClick();
        return Rig.takePhoto(screen);
    }

    /** The beneficiary's row, checked against column/value pairs. */
    private static Cursor row(String benfCode, String... columnsAndValues) {
        // BenfCode is bound as a parameter, and only the first matching row is checked.
        Cursor row = Rig.db().rawQuery("SELECT * FROM Physical_TABLE WHERE BenfCode=?", new String[]{benfCode});
        assertTrue(benfCode, row.moveToFirst());
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            assertEquals(columnsAndValues[i], columnsAndValues[i + 1], row.getString(row.getColumnIndex(columnsAndValues[i])));
        }
        return row;
    }
}
