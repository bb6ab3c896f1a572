/*
 * Supplies the area lists for the spinners from a private database named master.db. On first open,
 * the bundled asset master.sql is run into it one line at a time. openDataBase must be called
 * before any getter, since they all query through the handle it stores. Every list starts with a
 * "0" placeholder, followed by code and name pairs sorted by name.
 */
package com.belnolin.administrator.kanasinamane;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Master data for the area spinners (districts, taluks, towns and gram panchayats). The first
 * open runs the asset script master.sql into the app's own database.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "master.db";
    private static final String MASTER_SCRIPT = "master.sql";
    private final Context context;
    private SQLiteDatabase db;

    public SqlLiteDbHelper(Context context) {
        // Version 1 with an empty onUpgrade, so the script runs only when master.db does not exist
        // yet.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(MASTER_SCRIPT), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Each non-blank line goes to execSQL on its own, so each must hold one whole
                // statement. Lines starting with -- are skipped as comments.
                if (line.length() > 0 && !line.startsWith("--")) {
                    database.execSQL(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable asset aborts database creation with an unchecked exception.
            throw new RuntimeException("Cannot read " + MASTER_SCRIPT, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        // Opens or creates the file, which runs onCreate the first time, and keeps the handle for
        // labels.
        db = getReadableDatabase();
    }

    public List<SpinnerObject> getAllLabels() {
        return labels("SELECT DistrictCode, DistrictName FROM District ORDER BY DistrictName", new String[]{});
    }

    public List<SpinnerObject> getAllLabelsTaluk(int districtId) {
        return labels("SELECT TalukCode, TalukName FROM Taluk WHERE DistrictCode=? ORDER BY TalukName",
                new String[]{String.valueOf(districtId)});
    }

    public List<SpinnerObject> getAllLabelsTown(int districtId) {
        return labels("SELECT TownCode, TownName FROM Town WHERE DistrictCode=? ORDER BY TownName",
                new String[]{String.valueOf(districtId)});
    }

    public List<SpinnerObject> getAllLabelsGP(int districtId, int talukId) {
        return labels("SELECT GPCode, GPName FROM GP WHERE DistrictCode=? AND TalukCode=? ORDER BY GPName",
                new String[]{String.valueOf(districtId), String.valueOf(talukId)});
    }

    /**
     * Column 0 becomes the id and column 1 the text, both read as strings, after the "0"
     * placeholder.
     */
    private List<SpinnerObject> labels(String query, String[] args) {
        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();
        labels.add(new SpinnerObject("0", "...select..."));
        Cursor cursor = db.rawQuery(query, args);
        while (cursor.moveToNext()) {
            labels.add(new SpinnerObject(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return labels;
    }
}
