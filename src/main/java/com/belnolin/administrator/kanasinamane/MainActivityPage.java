/*
 * Second screen, reached from MainActivity's Page 1 button. It reads device_id, RuralUrban and
 * Page from the launching intent and hides the site table when RuralUrban is "0". It then wires
 * six buttons, each starting a different screen with the same device id and RuralUrban values and
 * a Page of "1". It also has its own network check that relies on MainActivity.networkState.
 */
package com.belnolin.administrator.kanasinamane;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivityPage extends AppCompatActivity {

    TableLayout tblsitenew;
    Button btnSite1,btnSite2,btnSite3,btnSite4,btnSite5,btnSite6;
    private static final int PERMISSION_REQUEST_CODE_WRITE_STORAGE = 2051;
    private static final int PERMISSION_REQUEST_CODE_FOR_LOC = 201;
    private static final int PERMISSION_REQUEST_CODE = 2001;
    /**
     * Static and overwritten from the intent extras, so it holds the id passed by the last launch
     * in this process.
     */
    public static String device_id,rslt="";
    SQLiteDatabase mydb,mydb1,mydb2;
    TextView msg;
    /**
     * Starts as an empty string, so with no extras it does not equal "0" and the site table stays
     * visible.
     */
    private String RuralUrban = "";
    private String Page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainpage);
        tblsitenew= (TableLayout) findViewById(R.id.tblsite);
        btnSite1 = (Button) findViewById(R.id.btnSite1);
        btnSite2 = (Button) findViewById(R.id.btnSite2);
        btnSite3 = (Button) findViewById(R.id.btnSite3);
        btnSite4 = (Button) findViewById(R.id.btnSite4);
        btnSite5 = (Button) findViewById(R.id.btnSite5);
        btnSite6 = (Button) findViewById(R.id.btnSite6);

        msg = (TextView) findViewById(R.id.txtMsg1);
        // Extras are read only when present; otherwise the three fields keep their defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            device_id = extras.getString("device_id");
            RuralUrban = extras.getString("RuralUrban");
            Page = extras.getString("Page");
        }
        Log.d("AppRural",RuralUrban);
        // "0" means urban, as set by MainActivity, and hides the site table; any other value, such
        // as "1", shows it.
        if(RuralUrban.equals("0"))
        {
            tblsitenew.setVisibility(View.GONE);
        }
        else
        {
            tblsitenew.setVisibility(View.VISIBLE);
        }
        // Only the first three buttons are made visible here; buttons 4 to 6 keep the visibility
        // set in the layout and their parent table.
        btnSite1.setVisibility(View.VISIBLE);
        btnSite2.setVisibility(View.VISIBLE);
        btnSite3.setVisibility(View.VISIBLE);
        // Opens VacantSite.
        btnSite1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(MainActivityPage.this,VacantSite.class);
                Bundle extras = new Bundle();
                extras.putString("device_id", device_id);
                extras.putString("RuralUrban", String.valueOf(RuralUrban));
                // Every button sends Page "1", whatever Page value this screen received.
                extras.putString("Page", String.valueOf(1));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // Opens Survey with the same three extras.
        btnSite4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(MainActivityPage.this, Survey.class);
                Bundle extras = new Bundle();
                extras.putString("device_id", device_id);
                extras.putString("RuralUrban", String.valueOf(RuralUrban));
                extras.putString("Page", String.valueOf(1));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // Opens gridcode.
        btnSite2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(MainActivityPage.this,gridcode.class);
                Bundle extras = new Bundle();
                extras.putString("device_id", device_id);
                extras.putString("RuralUrban", String.valueOf(RuralUrban));
                extras.putString("Page", String.valueOf(1));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // Opens gridcodesurvey.
        btnSite5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(MainActivityPage.this,gridcodesurvey.class);
                Bundle extras = new Bundle();
                extras.putString("device_id", device_id);
                extras.putString("RuralUrban", String.valueOf(RuralUrban));
                extras.putString("Page", String.valueOf(1));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // Opens ThirdActivitySurvey.
        btnSite6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(MainActivityPage.this,ThirdActivitySurvey.class);
                Bundle extras = new Bundle();
                extras.putString("device_id", device_id);
                extras.putString("RuralUrban", String.valueOf(RuralUrban));
                extras.putString("Page", String.valueOf(1));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // Opens ThirdActivityVacantnew.
        btnSite3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(MainActivityPage.this,ThirdActivityVacantnew.class);
                Bundle extras = new Bundle();
                extras.putString("device_id", device_id);
                extras.putString("RuralUrban", String.valueOf(RuralUrban));
                extras.putString("Page", String.valueOf(1));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

    }
    /**
     * Asks for storage write and phone-state access under request code 2051.
     */
    private void requestPerms() {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE_WRITE_STORAGE);
    }
    /**
     * Same rule as MainActivity.isInternetOn: true when mobile or Wi-Fi is connected or
     * connecting, false with a toast when either is disconnected, and false with no toast
     * otherwise. Networks the device lacks are read as UNKNOWN through MainActivity.networkState,
     * so they never count as connected or disconnected.
     */
    public final boolean isInternetOn() {
        boolean result = false;
        TextView MsgTxt=new TextView(this);
        ConnectivityManager connec = (ConnectivityManager) getBaseContext()
                .getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        if (
                MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == NetworkInfo.State.CONNECTED ||
                        MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == NetworkInfo.State.CONNECTING ||
                        MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == NetworkInfo.State.CONNECTING ||
                        MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == NetworkInfo.State.CONNECTED) {
            Toast.makeText(this, " Connected ", Toast.LENGTH_LONG).show();
            result = true;
        } else if (
                MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == NetworkInfo.State.DISCONNECTED ||
                        MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == NetworkInfo.State.DISCONNECTED) {

            //Not connected.

            Toast.makeText(this, " Check Your Internet connection ", Toast.LENGTH_LONG).show();


            result = false;
        }
        return result;

    }
}
