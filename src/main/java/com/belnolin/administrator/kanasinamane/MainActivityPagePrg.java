/*
 * Shows a two-button menu in which each button starts another screen. Each button passes along the
 * device id and rural/urban flag from the launching intent, with the page stamped as 2. The extras
 * are read once in onCreate, and open builds a fresh bundle on every click.
 */
package com.belnolin.administrator.kanasinamane;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Physical progress menu (Page "2"). Each button opens a screen and forwards the device id, the
 * rural/urban flag and the page.
 */
public class MainActivityPagePrg extends AppCompatActivity {

    Button btnSite1,btnSite3;
    /**
     * Static, so the value from the latest launch is shared by every instance of this screen.
     */
    public static String device_id;
    TextView msg;
    /**
     * Starts empty, so the log and the forwarded flag show an empty string when no extras arrive.
     * Extras without a RuralUrban key set it to null, which is forwarded as the text null.
     */
    private String RuralUrban = "";
    private String Page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainpageprg);
        btnSite1 = (Button) findViewById(R.id.btnSite1);
        btnSite3 = (Button) findViewById(R.id.btnSite3);

        msg = (TextView) findViewById(R.id.txtMsg1);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            device_id = extras.getString("device_id");
            RuralUrban = extras.getString("RuralUrban");
            Page = extras.getString("Page");
        }
        Log.d("AppRural",String.valueOf(RuralUrban));
        btnSite1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                open(SecondActivity.class);
            }
        });
        btnSite3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                open(ThirdActivity.class);
            }
        });
    }

    /**
     * Shared by both buttons. The page always goes out as "2", whatever Page holds.
     */
    private void open(Class<?> screen) {
        Intent intent=new Intent(MainActivityPagePrg.this,screen);
        Bundle extras = new Bundle();
        extras.putString("device_id", device_id);
        extras.putString("RuralUrban", String.valueOf(RuralUrban));
        extras.putString("Page", String.valueOf(2));
        intent.putExtras(extras);
        startActivity(intent);
    }
}
