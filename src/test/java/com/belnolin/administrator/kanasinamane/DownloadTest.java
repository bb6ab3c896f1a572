/*
 * Drives the VacantSite and Survey screens through Robolectric. Each test picks a district, taluk
 * and GP on the spinners, presses download and waits for the village spinner to fill. It then
 * checks rows in Vacant_TABLE or Survey_TABLE through Rig.count, and the beneficiary details the
 * screen shows. The area and download helpers are static and package-visible, so MainActivityTest
 * reuses them. The error cases switch the shadow ConnectivityManager to disconnected states or
 * point the HTTP proxy port at a closed port, and read the outcome from the latest AlertDialog.
 */
package com.belnolin.administrator.kanasinamane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Vacant site and survey download, and the download's error paths. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test then opens its own screens through Rig.open.
        Rig.phone();
    }

    @Test
    public void vacantSiteDownloadsRuralOrUrbanAreaAndShowsBeneficiaries() throws Exception {
        // The "1","1" pair matches the RuralUrban and Page extras that MainActivity sends for
        // rural vacant-site work, as MainActivityTest checks; a "0" in the first place opens the
        // urban form below.
        VacantSite screen = Rig.open(VacantSite.class, "1", "1");
        area(screen, "Mysuru", "Mysuru", "Varuna");
        // The 3 village entries are the placeholder plus two villages; the Varuna GP then holds
        // three Vacant_TABLE rows.
        download(screen, 3);
        // the server's found flag (FFlag) goes to PFFound; S_Flag stays 0 until a site photo
        assertEquals(3, Rig.count("Vacant_TABLE", "vIMEI='" + Rig.DEVICE_ID + "' AND DistrictCode=21 AND TalukCode=1 AND GPCode=1001 AND PFFound=0 AND S_Flag=0"));
        // Picks one downloaded row out by code to check that the village and mobile columns were
        // filled from the server reply.
        assertEquals(1, Rig.count("Vacant_TABLE", "BenfCode=5003 AND VillageName='Kuppegala' AND Mobile='9845010003'"));

        // a typed code shows its beneficiary (typed before any list pick: Robolectric's spinner re-selects on setSelection)
        ((EditText) screen.findViewById(R.id.SerEnter)).setText("5003");
        // btnNext looks up the code typed in SerEnter; the name and both detail tables must then
        // show.
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("Chikkamma", Rig.text(screen, R.id.txtBenfName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblSchemeDetails).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblRemarks).getVisibility());

        Spinner village = spinner(screen, R.id.spinVillage), benf = spinner(screen, R.id.spinBenfCode);
        Rig.select(village, Rig.position(village, "Varuna"));
        assertEquals(View.VISIBLE, benf.getVisibility());
        // Once a village is picked, the code spinner becomes visible and holds three entries for
        // Varuna.
        assertEquals(3, benf.getCount());
        Rig.select(benf, Rig.position(benf, "5002"));
        assertEquals("Manjula", Rig.text(screen, R.id.txtBenfName));
        assertEquals("9845010002", Rig.text(screen, R.id.txtMobile));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblhouse).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblRemarks6).getVisibility());

        // a second download of the area adds no rows; existing rows take the server's BPFlag and GeoDup
        try (SQLiteDatabase db = Rig.db()) {
            // Marks every row so the wait below can tell when the second download has rewritten
            // all of them.
            db.execSQL("UPDATE Vacant_TABLE SET BPFlag=5, GeoDup=7");
        }
        VacantSite again = Rig.open(VacantSite.class, "1", "1");
        area(again, "Mysuru", "Mysuru", "Varuna");
        again.findViewById(R.id.btndnload).performClick();
        // Ends only when no row keeps the 5 or 7 marker, so each of the three rows was updated;
        // the count after it shows none was inserted twice.
        Rig.waitFor(() -> Rig.count("Vacant_TABLE", "BPFlag=5 OR GeoDup=7") == 0, 60);
        assertEquals(3, Rig.count("Vacant_TABLE", "1"));

        // urban: district -> town, no GP row, the wards of GP 0
        VacantSite urban = Rig.open(VacantSite.class, "0", "1");
        // Urban mode hides the GP row, so only district and town are picked and area() is not
        // used.
        assertEquals(View.GONE, urban.findViewById(R.id.tblrow_GP).getVisibility());
        Spinner district = spinner(urban, R.id.spinDistrict), town = spinner(urban, R.id.spinTaluk);
        Rig.select(district, Rig.position(district, "Mysuru"));
        Rig.select(town, Rig.position(town, "Mysuru City"));
        download(urban, 3);
        // The town's wards are stored with GPCode 0, and codes 5004 and 5005 belong to town 101.
        assertEquals(2, Rig.count("Vacant_TABLE", "DistrictCode=21 AND TalukCode=101 AND GPCode=0 AND BenfCode IN (5004,5005)"));
    }

    @Test
    public void surveyDownloadsRuralAreaAndShowsBeneficiaries() throws Exception {
        Survey screen = Rig.open(Survey.class, "1", "1");
        area(screen, "Mysuru", "Mysuru", "Varuna");
        download(screen, 3);
        assertEquals(2, Rig.count("Survey_TABLE", "vIMEI='" + Rig.DEVICE_ID + "' AND DistrictCode=21 AND TalukCode=1 AND GPCode=1001 AND PFFound=0 AND S_Flag=0"));
        assertEquals(1, Rig.count("Survey_TABLE", "BenfCode=6002 AND VillageName='Kuppegala' AND SpouseName_Eng='Siddaraju'"));
        // A survey download writes only Survey_TABLE; Vacant_TABLE stays empty.
        assertEquals(0, Rig.count("Vacant_TABLE", "1"));
        Spinner village = spinner(screen, R.id.spinVillage), benf = spinner(screen, R.id.spinBenfCode);
        Rig.select(village, Rig.position(village, "Kuppegala"));
        Rig.select(benf, Rig.position(benf, "6002"));
        assertEquals("Nagarathna", Rig.text(screen, R.id.txtBenfName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblRemarks6).getVisibility());
    }

    @Test
    public void downloadReportsNoNetworkNoDataAndUnreachableServiceAndNeedsNoMobileRadio() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the original infos so both can be restored after the offline check.
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // The newInstance arguments are state DISCONNECTED, the type, subtype 0, available
            // true and connected false, so neither radio reports a connection.
            shadowOf(connectivity).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, false));
        }
        VacantSite offline = Rig.open(VacantSite.class, "1", "1");
        area(offline, "Mysuru", "Mysuru", "Varuna");
        offline.findViewById(R.id.btndnload).performClick();
        // The offline check happens on the click itself, so the dialog exists without any wait.
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

        VacantSite empty = Rig.open(VacantSite.class, "1", "1");
        // The reply for this area holds no beneficiaries; the screen shows a NO DATA FOUND message
        // and stores nothing.
        area(empty, "Mandya", "Maddur", "Bharathinagar");
        empty.findViewById(R.id.btndnload).performClick();
        Rig.waitFor(() -> message().startsWith("NO DATA FOUND"), 60);
        assertEquals(0, Rig.count("Vacant_TABLE", "1"));

        // Saved so the finally block can put it back for the other tests.
        String proxyPort = System.getProperty("http.proxyPort");
        int closed;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves a
        // port that refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            System.setProperty("http.proxyPort", String.valueOf(closed));
            Survey unreachable = Rig.open(Survey.class, "1", "1");
            area(unreachable, "Mysuru", "Mysuru", "Varuna");
            unreachable.findViewById(R.id.btndnload).performClick();
            // Waits for the Kannada message the screen shows when the request fails.
            Rig.waitFor(() -> message().startsWith("ತಮ್ಮ ಇಂಟರ್ನೆಟ್ ಸಂಪರ್ಕವು ನಿಧಾನವಾಗಿರುವುದರಿಂದ"), 60);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // The failed request leaves Survey_TABLE empty.
        assertEquals(0, Rig.count("Survey_TABLE", "1"));

        // a tablet without mobile radio, on Wi-Fi, downloads
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        for (Class<? extends Activity> kind : java.util.List.of(VacantSite.class, Survey.class)) {
            Activity tablet = Rig.open(kind, "1", "1");
            area(tablet, "Mysuru", "Mysuru", "Varuna");
            download(tablet, 3);
        }
    }


    /**
     * Selects district, taluk and GP by their display names, in that order, through Rig.position
     * and Rig.select; each name must exist in its spinner.
     */
    static void area(Activity screen, String district, String taluk, String gp) {
        Spinner d = spinner(screen, R.id.spinDistrict), t = spinner(screen, R.id.spinTaluk), g = spinner(screen, R.id.spinGp);
        Rig.select(d, Rig.position(d, district));
        Rig.select(t, Rig.position(t, taluk));
        Rig.select(g, Rig.position(g, gp));
    }

    /** Presses the download button and waits for the village list to hold the placeholder and the given villages. */
    static void download(Activity screen, int entries) throws InterruptedException {
        View button = screen.findViewById(R.id.btndnload);
        // The button must be visible before the click, so a caller fails here if the screen hides
        // it.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Spinner village = spinner(screen, R.id.spinVillage);
        // entries counts the placeholder, so 3 means two villages; 60 is the limit passed to
        // waitFor.
        Rig.waitFor(() -> village.getCount() == entries, 60);
        assertEquals(View.VISIBLE, village.getVisibility());
    }

    /**
     * Returns an empty string while no dialog has been shown, so the startsWith polls inside
     * waitFor get false instead of a NullPointerException.
     */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static Spinner spinner(Activity screen, int id) {
        return (Spinner) screen.findViewById(id);
    }


}
