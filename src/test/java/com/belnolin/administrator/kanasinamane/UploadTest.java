/*
 * Checks the upload screens under Robolectric. Each test seeds rows into the app's database, or
 * into an older Ver20 database, then opens a screen, which starts its upload at once. It then
 * idles the looper until the OK button or a dialog shows, and compares the lines appended to
 * Rig.RECORDS against the expected request. The unreachable helper points the JVM's HTTP proxy at
 * a closed port to make uploads fail, and the record offset taken in setUp limits each check to
 * the current test's lines.
 */
package com.belnolin.administrator.kanasinamane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finished rows go to the upload service and leave the table; a failed upload keeps them. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Stored as Site_out and Present_out. The expected records show them only by length, as O3=12
     * and O4=16, which are the character counts of these two texts.
     */
    private static final String SITE = "/9j/U2l0ZQ==", PRESENT = "/9j/UHJlc2VudA==";
    /**
     * The record file outlives each test and only grows, so newRecords reads from this offset on.
     */
    private long recordsBefore;

    @Before
    public void setUp() throws Exception {
        // Clears /sdcard and recreates the tables before every test, so row counts start at zero.
        Rig.phone();
        recordsBefore = Rig.RECORDS.length();
    }

    @Test
    public void vacantUploadSendsFinishedRowDeletesItAndOffersOk() throws Exception {
        // finished closes its connection before the screen opens, so the screen sees the committed
        // row.
        finished(Rig.db(), "Vacant_TABLE", 5001);
        ThirdActivityVacantnew upload = Rig.open(ThirdActivityVacantnew.class, "1", "1");
        // Expected line: the operation name, then the row's fields joined by ~, then each further
        // field as name=length. Benf_Photo_Out was saved as "", so it gives 0.
        assertUploaded(upload, "Vacant_TABLE",
                "UploadNewDataNewData_Vacantnewdatajune\t21~1~1001~5001~12.2375~76.7312~" + Rig.DEVICE_ID + "~0~2~9845010001~12.2376~76.7313~0~null~2\tO3=12\tO4=16\tBenf_Photo_Out=0");
        // The Mobile value that the record carries must not reach the log.
        assertLogsHoldNo("9845010001");
    }

    @Test
    public void surveyUploadSendsFinishedRowDeletesItAndOffersOk() throws Exception {
        finished(Rig.db(), "Survey_TABLE", 6001);
        ThirdActivitySurvey upload = Rig.open(ThirdActivitySurvey.class, "1", "1");
        assertUploaded(upload, "Survey_TABLE",
                "UploadNewDataNewData_Surveynewdatajune\t21~1~1001~6001~12.2375~76.7312~" + Rig.DEVICE_ID + "~0~2~0~12.2376~76.7313~0~0~2\tO3=12\tO4=16\tBenf_Photo_Out=0");
    }

    @Test
    public void unreachableServiceKeepsTheRowAndShowsTheSlowInternetDialog() throws Exception {
        // A fresh code, so this row cannot be confused with the one from the success test.
        finished(Rig.db(), "Vacant_TABLE", 5002);
        unreachable(() -> {
            ThirdActivityVacantnew upload = Rig.open(ThirdActivityVacantnew.class, "1", "1");
            Rig.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("30"));
            // The row stays, with both photos still set.
            assertEquals(1, Rig.count("Vacant_TABLE", "BenfCode=5002 AND Site_out<>'' AND Present_out<>''"));
            // The count field shows 1 while the row remains, and 0 after a successful upload (see
            // assertUploaded).
            assertEquals("1", Rig.text(upload, R.id.txtDistrict1));
            assertEquals(View.GONE, upload.findViewById(R.id.btnOK).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Rig.waitFor(upload::isFinishing, 5);

            // Called directly while the proxy still points at the closed port, so the failure text
            // reaches the static rslt.
            Callervacant caller = caller("5002");
            caller.start();
            caller.join(60000);
            assertTrue(ThirdActivityVacantnew.rslt, ThirdActivityVacantnew.rslt.startsWith("java.net.ConnectException"));
        });
        // The failed attempts add nothing to the record file.
        assertEquals("", newRecords());
    }

    @Test
    public void failedPhysicalUploadOfAVer20RowShowsTheDialogAndLogsNoBankAccount() throws Exception {
        // Builds a 59-column Ver20 Physical table, with AccountNo at index 36. Page "2" opens
        // ThirdActivity.
        ver20("Physical_TABLE", 59, 1, "DistrictCode", "21", 8, "BenfCode", "7009", 9, "FFlag", "1", 10, "FLat", "12.5",
                11, "FO_OImage", "/9j/SG91c2U=", 12, "UPFlag", "0", 36, "AccountNo", "SB-31415926");
        unreachable(() -> {
            Rig.open(ThirdActivity.class, "1", "2");
            Rig.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60);
        });
        // The failed upload must not write the account number to the log.
        assertLogsHoldNo("SB-31415926");
    }

    @Test
    public void ver20VacantRowLeftUnsentShowsTheDialogThoughVer21IsDone() throws Exception {
        // The Ver21 tables are empty here and the proxy is untouched, yet the pending Ver20 row
        // still brings up the dialog and nothing is sent.
        ver20("Vacant_Table", 56, 1, "DistrictCode", "", 8, "BenfCode", "5009", 29, "Site_out", "/9j/U2l0ZQ==",
                32, "Present_out", "/9j/UHJlc2VudA==", 5, "UPFlag", "0");
        Rig.open(ThirdActivityVacantnew.class, "1", "1");
        Rig.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60);
        assertEquals("", newRecords());
    }

    @Test
    public void callervacantSendsOneRecordAndLeavesTheAnswerInRslt() throws Exception {
        // rslt is static and an earlier test may have left a ConnectException text in it, so reset
        // it first.
        ThirdActivityVacantnew.rslt = "";
        Callervacant caller = caller("5003");
        caller.start();
        caller.join(60000);
        assertEquals("Data uploaded successfull", ThirdActivityVacantnew.rslt);
        assertEquals("Data uploaded successfull", caller.retString);
        // Each O field is recorded by length: "o1" gives 2, "site" 4, "/9j/site" 8 and
        // "/9j/present1" 12. datareceived appears verbatim.
        assertEquals("UploadNewDataNewData_Vacantnew\t21~1~1001~5003~12.25~76.70\tO1=2\tO2=4\tO3=8\tO4=12\n", newRecords());
    }

    private static Callervacant caller(String code) {
        Callervacant caller = new Callervacant();
        caller.O1 = "o1";
        caller.O2 = "site";
        caller.O3 = "/9j/site";
        caller.O4 = "/9j/present1";
        caller.datareceived = "21~1~1001~" + code + "~12.25~76.70";
        caller.BenfCode = code;
        return caller;
    }


    /** A row in the state the capture screens' save leaves it: both photos encoded, found, status, mobile, fixes. */
    private static void finished(SQLiteDatabase db, String table, int code) {
        // Only the Vacant table has a Mobile column. copyOf to 21 drops the last value for Survey,
        // matching its 21 placeholders (8 + 4 + 9), against 22 for Vacant.
        boolean vacant = table.startsWith("Vacant");
        db.execSQL("INSERT INTO " + table + " (DistrictCode,TalukCode,GPCode,VillageName,BenfCode,BenfName_Eng,vIMEI,PIMEI,"
                        + "S_Flag,SLat,SLong,Site_in,Site_out,P_Flag,PLat,Plong,Present_in,Present_out,PFFound,PFStatus,GeoDup,"
                        + "Benf_Photo_Out,BPFlag" + (vacant ? ",Mobile" : "") + ") VALUES (?,?,?,?,?,?,?,?,1,?,?,?,?,1,?,?,?,?,?,?,?,?,?"
                        + (vacant ? ",?" : "") + ")",
                Arrays.copyOf(new Object[]{"21", "1", "1001", "Varuna", String.valueOf(code), "Name", Rig.DEVICE_ID, Rig.DEVICE_ID,
                        "12.2375", "76.7312", code + "SiteInside_Photo.jpg", SITE, "12.2376", "76.7313", code + "PresentInside_Photo.jpg",
                        PRESENT, "0", "2", "0", "", "2", "9845010001"}, vacant ? 22 : 21));
        // Closed so that Rig.count and the screen open their own connections on committed data.
        db.close();
    }

    private void assertUploaded(Activity upload, String table, String record) throws Exception {
        View ok = upload.findViewById(R.id.btnOK);
        // OK shows only once the upload has finished, so waiting on it orders the checks after the
        // background work.
        Rig.waitFor(() -> ok.getVisibility() == View.VISIBLE, 60);
        assertEquals(record + "\n", newRecords());
        // The condition "1" counts every row, so the table must be empty.
        assertEquals(0, Rig.count(table, "1"));
        assertEquals("0", Rig.text(upload, R.id.txtDistrict1));
        assertEquals("0", Rig.text(upload, R.id.txtGP1));
        assertEquals(View.GONE, upload.findViewById(R.id.btnRefresh).getVisibility());
        // null means no dialog was shown in this test.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        ok.performClick();
        // OK leads back to the start screen.
        assertEquals(MainActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
    }



    /** An older (Ver20) database's table: the named columns at their indexes, c<i> elsewhere, numeric where the text is a number; one row, "1" where no value is given. */
    private static void ver20(String table, int columns, Object... indexNameValue) {
        // Defaults first: every column is named c<i> and holds "1".
        String[] names = new String[columns], values = new String[columns];
        for (int i = 0; i < columns; i++) {
            names[i] = "c" + i;
            values[i] = "1";
        }
        // Triples overwrite the defaults. For example, (3, 1, "A", "x") gives columns c0, A, c2
        // with values 1, x, 1. An index must be an Integer and a name or value a String, or the
        // cast throws.
        for (int i = 0; i < indexNameValue.length; i += 3) {
            names[(Integer) indexNameValue[i]] = (String) indexNameValue[i + 1];
            values[(Integer) indexNameValue[i]] = (String) indexNameValue[i + 2];
        }
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/sdcard/RGRHCLVer20/Database/Physicalprogress.db", null)) {
            // The join puts NUMERIC between names and the suffix adds the last one, giving "c0
            // NUMERIC,A NUMERIC,c2 NUMERIC". Under that affinity SQLite stores number-like text as
            // numbers.
            db.execSQL("CREATE TABLE " + table + " (" + String.join(" NUMERIC,", names) + " NUMERIC)");
            // For 3 columns this gives "?,?,?"; every value is bound as a String.
            db.execSQL("INSERT INTO " + table + " VALUES (" + "?,".repeat(columns - 1) + "?)", values);
        }
    }

    /** Runs the steps with the JVM proxy pointed at a closed port, so no upload service answers. */
    private static void unreachable(Steps steps) throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 0 makes the OS pick a free port. The socket closes at the end of the block, leaving
        // a port where no one listens.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failed assertion does not cut later tests off from the
            // server.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    /**
     * Like Runnable, but the steps may throw checked exceptions and call assertions that wait.
     */
    private interface Steps {
        void run() throws Exception;
    }

    private static void assertLogsHoldNo(String personal) {
        // String.valueOf turns a null message into "null" rather than failing.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains(personal)));
    }

    private String newRecords() throws Exception {
        if (!Rig.RECORDS.exists()) {
            return "";
        }
        byte[] all = Files.readAllBytes(Rig.RECORDS.toPath());
        // Decodes only the bytes after the offset taken in setUp.
        return new String(all, (int) recordsBefore, all.length - (int) recordsBefore, StandardCharsets.UTF_8);
    }
}
