/*
 * Drives a cascading choice of district, taluk or town, gram panchayat, village and beneficiary,
 * then a construction stage, and opens aadhar_phy with that beneficiary's stored details. Area
 * lists come from SqlLiteDbHelper's master data. Village and beneficiary lists come from the local
 * Physical_TABLE, which the download button fills from a web service through JParserAdv on a
 * background task. Each choice is kept in a shared field (dist, talk, Gp, village, BenfCodenew)
 * set by its spinner listener and read by later queries, so every list depends on the picks above
 * it.
 */
package com.belnolin.administrator.kanasinamane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Physical progress: area spinners, download into Physical_TABLE, then village, beneficiary and
 * stage; Proceed opens aadhar_phy for the chosen beneficiary.
 */
public class SecondActivity extends AppCompatActivity {

    /**
     * Local table filled by the download and read by the village, beneficiary and Proceed queries.
     */
    private static String TABLE = "Physical_TABLE";
    /**
     * Opened by path with openOrCreateDatabase for each query or download and closed again right
     * after.
     */
    private static String DBNAME  = "/sdcard/RGRHCLVer21/Database/Physicalprogress.db";
    private static final String url = "http://203.0.113.10:9600/Kanas_download/filedownloader.asmx/retreive_Details_GPS_New_Physicaldata";
    SqlLiteDbHelper dbHelper;
    Button btn_dnload,btnProceedd;
    Spinner SpDistrict,SpTaluk,SpGp,SpVillage,SpBenfCode,SpStage;
    TextView txtTaluk1,txtNoteMsg;
    TableLayout tblVillage,tblBenfCode,tblStage;
    TableRow tblrowGp;

    /**
     * Code parsed from the beneficiary spinner text, used by Proceed to look up the row.
     */
    public String BenfCodenew;
    /**
     * Village name, taluk or town code, and district code as strings. Each placeholder entry sets
     * its field to "0".
     */
    public String village,talk,dist;
    /**
     * Starts at "0" and is only changed by the GP spinner, which gets items only in rural mode.
     * Urban queries therefore match rows stored with GpCode "0".
     */
    public String Gp="0";
    /**
     * Row count for the current beneficiary inside the download loop; 0 means the row is inserted.
     */
    private int DataCount;
    private String RuralUrban="";
    protected String device_id;

    SQLiteDatabase mydb,mydb1;

    /**
     * Request parameters, filled on the UI thread before the task starts. The task reads them in
     * the background and again in onPostExecute for GpCode.
     */
    HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        SpDistrict=(Spinner)findViewById(R.id.spinDistrict);
        SpTaluk=(Spinner)findViewById(R.id.spinTaluk);
        SpGp=(Spinner)findViewById(R.id.spinGp);
        SpVillage=(Spinner)findViewById(R.id.spinVillage);
        SpBenfCode=(Spinner)findViewById(R.id.spinBenfCode);
        SpStage=(Spinner)findViewById(R.id.spinStage);

        SpDistrict.setOnItemSelectedListener(new MyOnItemDistrictSelectedListener());
        SpTaluk.setOnItemSelectedListener(new MyOnItemTalukSelectedListener());
        SpGp.setOnItemSelectedListener(new MyOnItemGPSelectedListener());
        SpVillage.setOnItemSelectedListener(new VillageClickedListener());
        SpBenfCode.setOnItemSelectedListener(new BenfCodeClickedListener());

        btn_dnload=(Button)findViewById(R.id.btndnload);
        btnProceedd=(Button)findViewById(R.id.btnProceed);
        txtNoteMsg=(TextView) findViewById(R.id.textnote);
        txtTaluk1=(TextView) findViewById(R.id.txtTaluk);
        tblVillage=(TableLayout)findViewById(R.id.tbl5);
        tblBenfCode=(TableLayout)findViewById(R.id.tbl1);
        tblStage=(TableLayout)findViewById(R.id.tblStage);
        tblrowGp=(TableRow) findViewById(R.id.tblrow_GP);

        map = new HashMap<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            device_id=extras.getString("device_id");
            RuralUrban=extras.getString("RuralUrban");
        }

        // Everything below the area spinners starts hidden. The listeners reveal each part once
        // the choice above it is made.
        txtNoteMsg.setVisibility(View.GONE);
        btn_dnload.setVisibility(View.GONE);
        tblVillage.setVisibility(View.GONE);
        tblBenfCode.setVisibility(View.GONE);
        tblStage.setVisibility(View.GONE);

        // Only the literal "1" counts as rural. Null or any other value takes the urban branch,
        // with the GP row hidden.
        if("1".equals(RuralUrban))
        {
            tblrowGp.setVisibility(View.VISIBLE);
            txtTaluk1.setText("ತಾಲ್ಲೂಕು");
        }
        else
        {
            txtTaluk1.setText("ಪಟ್ಟಣ");
            tblrowGp.setVisibility(View.GONE);
        }

        // Must run before any district selection is handled, because it creates dbHelper, which
        // the district and taluk listeners query.
        GetDataDistrict();
        getAllLabelsStage();

        btn_dnload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetOn()) {
                    // Parameters are taken from the current selection at click time. Urban
                    // requests always send GpCode "0", the same value urban queries use for Gp.
                    map.put("DistrictCode", String.valueOf(dist));
                    map.put("TalukCode", String.valueOf(talk));
                    map.put("GpCode", "1".equals(RuralUrban) ? String.valueOf(Gp) : "0");
                    new DownloadData().execute(url);
                } else {
                    VacantSite.showNetDisabledAlertToUser(v.getContext());
                }
            }
        });

        btnProceedd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stage ids run "0" to "5", as built in getAllLabelsStage.
                String Stage=((SpinnerObject) SpStage.getSelectedItem()).getId();
                mydb=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                // Looks up by code alone, not by area, so the first matching row supplies the
                // extras.
                Cursor cursor=mydb.rawQuery("SELECT * FROM "+TABLE+" WHERE BenfCode=?", new String[]{BenfCodenew});
                if(cursor.moveToFirst())
                {
                    String AlreadyOK="0";
                    // Stage 1 to 5 picks F_, L_, R_, C_ or T_Flag at index Stage-1; for example,
                    // stage 3 reads R_Flag. A stored value of "3" there sends AlreadyOK "1". The
                    // placeholder stage "0" skips the check and sends "0".
                    if(!Stage.equals("0"))
                    {
                        String flag=new String[]{"F_Flag","L_Flag","R_Flag","C_Flag","T_Flag"}[Integer.parseInt(Stage)-1];
                        if("3".equals(cursor.getString(cursor.getColumnIndex(flag))))
                            AlreadyOK="1";
                    }
                    Intent intent=new Intent(SecondActivity.this,aadhar_phy.class);
                    Bundle b = new Bundle();
                    b.putString("BenfCode", BenfCodenew);
                    b.putString("device_id", String.valueOf(device_id));
                    // The keys PIMEO and EIMEO carry the PIMEI and EIMEI columns. A null column
                    // goes out as the text null.
                    b.putString("PIMEO", String.valueOf(cursor.getString(cursor.getColumnIndex("PIMEI"))));
                    b.putString("EIMEO", String.valueOf(cursor.getString(cursor.getColumnIndex("EIMEI"))));
                    b.putString("Stage", Stage);
                    b.putString("RuralUrban", String.valueOf(RuralUrban));
                    b.putString("Mobile", cursor.getString(cursor.getColumnIndex("Mobile")));
                    b.putString("AlreadyOK", AlreadyOK);
                    // DataM is read as an int and sent as text; a stored 250 goes out as "250".
                    b.putString("NotLimit", String.valueOf(cursor.getInt(cursor.getColumnIndex("DataM"))));
                    intent.putExtras(b);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Record doesnot exists,Please enter valid benfcode...", Toast.LENGTH_SHORT).show();
                }
                cursor.close();
                mydb.close();
            }
        });
    }

    /**
     * Returns true, with a Connected toast, when mobile or Wi-Fi is connected or connecting as
     * reported by MainActivity.networkState. Otherwise it returns false, and shows the warning
     * toast only when either network reports DISCONNECTED.
     */
    public final boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        if (MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == android.net.NetworkInfo.State.CONNECTED
                || MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == android.net.NetworkInfo.State.CONNECTING
                || MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == android.net.NetworkInfo.State.CONNECTING
                || MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == android.net.NetworkInfo.State.CONNECTED) {
            Toast.makeText(this, " Connected ", Toast.LENGTH_LONG).show();
            return true;
        } else if (MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == android.net.NetworkInfo.State.DISCONNECTED
                || MainActivity.networkState(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == android.net.NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(this, " Check Your Internet connection ", Toast.LENGTH_LONG).show();
            return false;
        }
        return false;
    }

    /**
     * Keeps the opened helper in dbHelper for the listeners and fills the district spinner, which
     * starts with the helper's "0" placeholder.
     */
    public void GetDataDistrict() {
        dbHelper = new SqlLiteDbHelper(this);
        dbHelper.openDataBase();
        setSpinner(SpDistrict, dbHelper.getAllLabels());
    }

    /**
     * Keep ids 1 to 5 in this order, because Proceed picks the flag column with id minus 1.
     */
    public void getAllLabelsStage() {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
        labels.add(new SpinnerObject("0","--ಹಂತ ಅಯ್ಕೆಮಾಡಿ--"));
        labels.add(new SpinnerObject("1","1-Foundation / ತಳಪಾಯ"));
        labels.add(new SpinnerObject("2","2-Lintel / ಲಿಂಟಲ್"));
        labels.add(new SpinnerObject("3","3-Roof / ಛಾವಣಿ"));
        labels.add(new SpinnerObject("4","4-Completion / ಪೂರ್ಣ"));
        labels.add(new SpinnerObject("5","5-Toilet / ಶೌಚಾಲಯ"));
        setSpinner(SpStage, labels);
    }

    /**
     * Replaces whatever list the spinner held. ArrayAdapter shows each entry's
     * SpinnerObject.toString text.
     */
    private void setSpinner(Spinner spinner, List<SpinnerObject> spinnerItem) {
        ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<SpinnerObject>(this,
                android.R.layout.simple_spinner_item, spinnerItem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Lists distinct village names for the chosen district, taluk and Gp, using each name as both
     * id and text. The placeholder says ward when Gp is "0" and village otherwise. With no rows,
     * the spinner is hidden and the note shown instead, so before any download for this area only
     * the note appears.
     */
    public List<SpinnerObject> getAllLabelsVillage()
    {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
        mydb=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
        Cursor cursor =mydb.rawQuery("SELECT distinct VillageName FROM "+TABLE+" where districtcode=? AND talukcode = ? AND gpcode=?  order by VillageName", new String[]{dist, talk, Gp} );
        if(Gp.equals("0"))
        {
            labels.add(new SpinnerObject("0","--ವಾರ್ಡ  ಅಯ್ಕೆಮಾಡಿ--"));
        }
        else
        {
            labels.add(new SpinnerObject("0","--ಗ್ರಾಮ ಅಯ್ಕೆಮಾಡಿ--"));
        }
        while (cursor.moveToNext()) {
            labels.add(new SpinnerObject(cursor.getString(0),cursor.getString(0)));
        }
        tblVillage.setVisibility(View.VISIBLE);
        txtNoteMsg.setVisibility(cursor.getCount()==0 ? View.VISIBLE : View.GONE);
        SpVillage.setVisibility(cursor.getCount()==0 ? View.GONE : View.VISIBLE);
        cursor.close();
        mydb.close();
        return labels;
    }

    /**
     * Entries carry the row Id as id and "BenfCode - BenfName_Eng" as text. The beneficiary
     * listener splits that text on '-' to get the code back, so "5001 - Name" gives 5001. The
     * placeholder text "0-..." gives "0".
     */
    public List<SpinnerObject> getAllLabelsBenfCode()
    {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
        mydb=openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
        Cursor cursor =mydb.rawQuery("SELECT Id,BenfCode || ' - '|| BenfName_Eng as BenfName FROM "+TABLE+" where districtcode=? AND talukcode = ? AND gpcode=? and villagename=? order by BenfCode", new String[]{dist, talk, Gp, village} );
        labels.add(new SpinnerObject("0","0-ಫಲಾನುಭವಿಯನ್ನು ಅಯ್ಕೆಮಾಡಿ"));
        while (cursor.moveToNext()) {
            labels.add(new SpinnerObject(cursor.getString(0),cursor.getString(1)));
        }
        tblBenfCode.setVisibility(View.VISIBLE);
        txtNoteMsg.setVisibility(cursor.getCount()==0 ? View.VISIBLE : View.GONE);
        SpBenfCode.setVisibility(cursor.getCount()==0 ? View.GONE : View.VISIBLE);
        cursor.close();
        mydb.close();
        return labels;
    }

    /**
     * Fetches the area's beneficiaries off the UI thread. Back on the UI thread, it stores the
     * ones not yet in the table and refreshes the village list.
     */
    class DownloadData extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            Log.d("Data", "in Background");
            JParserAdv jParser = new JParserAdv();
            // Posts the shared map, so the download button must fill it before execute.
            return jParser.makeHttpRequest(url, "POST", map);
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            JSONArray jsArray;
            JSONObject jsonObject;
            try {
                // A null reply means no connection, an error status or a non-JSON body. It goes to
                // VacantSite.alertdialogfunction and nothing is stored.
                if (s == null) {
                    VacantSite.alertdialogfunction(SecondActivity.this);
                    return;
                }
                jsArray = s.optJSONArray("Data");
                // A missing or empty Data array shows a dialog whose Ok button closes this screen.
                if (jsArray == null || jsArray.length() == 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SecondActivity.this);
                    alertDialog.setMessage("NO DATA FOUND");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SecondActivity.this.finish();
                        }
                    });
                    alertDialog.create().show();
                    return;
                }
                // One connection serves the whole loop and is closed after it.
                mydb1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
                for (int i = 0; i < jsArray.length(); i++) {
                    ITEM_NAME Item = new ITEM_NAME();
                    // getString, getInt and getDouble throw JSONException on a missing key or
                    // wrong type. That stops the loop, leaves rows already inserted in place,
                    // skips the village refresh and only logs.
                    jsonObject = jsArray.getJSONObject(i);

                    Item.setSchemeName(jsonObject.getString("SchemeName"));
                    Item.setSubschemeName(jsonObject.getString("SubSchemeName"));
                    Item.setSeriesName(jsonObject.getString("SeriesName"));
                    Item.setSpouseName(jsonObject.getString("SpouseName"));
                    Item.setBenfCode(jsonObject.getString("BenfCode"));
                    Item.setBenfName(jsonObject.getString("BenfName"));
                    Item.setVillageName(jsonObject.getString("VillageName"));
                    Item.setF_Flag(jsonObject.getInt("FFlag"));
                    Item.setl_Flag(jsonObject.getInt("LFlag"));
                    Item.setr_Flag(jsonObject.getInt("RFlag"));
                    Item.setc_Flag(jsonObject.getInt("CFlag"));
                    Item.sett_Flag(jsonObject.getInt("TFlag"));
                    Item.setMobile(jsonObject.getString("Mobile"));
                    Item.setPDIMEI(jsonObject.getString("PIMEI"));
                    Item.setEOIMEI(jsonObject.getString("EIMEI"));
                    Item.setuLat(jsonObject.getDouble("ULat"));
                    Item.setuLong(jsonObject.getDouble("ULong"));
                    Item.setbenfmeters(jsonObject.getInt("BenfMeters"));
                    Item.setmeterdata(jsonObject.getInt("DataM"));

                    // Existence is checked by district and code. A beneficiary already stored
                    // keeps its row and flags, and a code repeated in the reply is inserted once.
                    Cursor cursor = mydb1.rawQuery("SELECT * FROM " + TABLE + " where DistrictCode=? and BenfCode=?", new String[]{dist, Item.getBenfCode()});
                    DataCount = cursor.getCount();
                    cursor.close();

                    if (DataCount == 0) {
                        // Values follow the column order. GPCode takes the GpCode that was sent
                        // (always "0" for urban), and vIMEI records this device id.
                        mydb1.execSQL("INSERT INTO " + TABLE + "(DistrictCode,TalukCode,GPCode,VillageName,Scheme,Subscheme,SeriesYear,BenfCode,BenfName_Eng,SpouseName_Eng," +
                                        "F_Flag,L_Flag,R_Flag,C_Flag,T_Flag,PIMEI,EIMEI,ULat,Ulong,BenfMeters,DataM,Mobile,vIMEI) " +
                                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{dist, talk, map.get("GpCode"), Item.getVillageName(), Item.getSchemeName(), Item.getSubschemeName(), Item.getSeriesName(), Item.getBenfCode(), Item.getBenfName(), Item.getSpouseName(),
                                        String.valueOf(Item.getF_Flag()), String.valueOf(Item.getl_Flag()), String.valueOf(Item.getr_Flag()), String.valueOf(Item.getc_Flag()), String.valueOf(Item.gett_Flag()),
                                        Item.getPDIMEI(), Item.getEOIMEI(), String.valueOf(Item.getuLat()), String.valueOf(Item.getuLong()), String.valueOf(Item.getbenfMeters()), String.valueOf(Item.getMetersdata()),
                                        Item.getMobile(), device_id});
                    }
                }
                mydb1.close();
                // Relists villages from the table so the new rows appear.
                GetDataVillage();
            } catch (JSONException e) {
                Log.d("s", e.getMessage());
            }
        }
    }

    /**
     * Runs once the last area level is picked (GP when rural, town when urban). It shows the
     * download button, hides the beneficiary and stage tables, and lists the villages already
     * stored for that area.
     */
    private void areaChosen() {
        btn_dnload.setVisibility(View.VISIBLE);
        tblBenfCode.setVisibility(View.GONE);
        tblStage.setVisibility(View.GONE);
        GetDataVillage();
    }

    public void GetDataVillage() {
        setSpinner(SpVillage, getAllLabelsVillage());
    }

    public void GetDataBenf() {
        setSpinner(SpBenfCode, getAllLabelsBenfCode());
    }

    //////Spinner Functions///////////////////////////////////////////////
    public class MyOnItemDistrictSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The placeholder "0" leaves the taluk spinner as it was. A real pick reloads it with
            // taluks when rural and towns otherwise. parseInt requires the district id to be
            // digits.
            dist = ((SpinnerObject) SpDistrict.getSelectedItem()).getId();

            if (!dist.equals("0") && "1".equals(RuralUrban))
            {
                setSpinner(SpTaluk, dbHelper.getAllLabelsTaluk(Integer.parseInt(dist)));
            }
            else if (!dist.equals("0"))
            {
                setSpinner(SpTaluk, dbHelper.getAllLabelsTown(Integer.parseInt(dist)));
            }
            // Clears the GP list on every district change so GPs of the previous district do not
            // stay shown. Gp itself is not reset here.
            SpGp.setAdapter(null);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public class MyOnItemTalukSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            talk = ((SpinnerObject) SpTaluk.getSelectedItem()).getId();

            // Rural picks load that taluk's GPs. Urban picks are already the last level, so they
            // go straight to areaChosen. A RuralUrban value other than "1" or "0" does neither.
            if (!talk.equals("0") && "1".equals(RuralUrban))
            {
                setSpinner(SpGp, dbHelper.getAllLabelsGP(Integer.parseInt(dist), Integer.parseInt(talk)));
            }
            else if (!talk.equals("0") && "0".equals(RuralUrban))
            {
                areaChosen();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public class MyOnItemGPSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Only a real GP, not the "0" placeholder, finishes the area and shows the download
            // button.
            Gp = ((SpinnerObject) SpGp.getSelectedItem()).getId();

            if (!Gp.equals("0"))
            {
                areaChosen();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public class VillageClickedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The id is the village name itself, which the beneficiary query matches against
            // villagename.
            village = ((SpinnerObject) SpVillage.getSelectedItem()).getId();
            if (!village.equals("0")) {
                tblStage.setVisibility(View.GONE);
                GetDataBenf();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public class BenfCodeClickedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Reads the shown text rather than the id, because the id is the row Id. The code is
            // the trimmed part before the first '-'.
            String code = ((SpinnerObject) SpBenfCode.getSelectedItem()).toString();
            String[] code1 = code.split("-");

            BenfCodenew = code1[0].trim();
            Log.d(BenfCodenew, "BenfCode");
            if (BenfCodenew.equals("0")) {
                tblStage.setVisibility(View.GONE);
            } else {
                // Each new beneficiary resets the stage spinner to its "0" placeholder.
                SpStage.setSelection(0);
                tblStage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    //////Spinner Functions/////////////////////////////////
}
