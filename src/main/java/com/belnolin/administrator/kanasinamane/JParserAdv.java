/*
 * Sends one HTTP request built from a parameter map and turns the whole reply body into a
 * JSONObject. The parameters are form-encoded once. For POST they go in the request body; for any
 * other method they are appended to the URL as a query string. Network failures, error replies and
 * replies that are not a JSON object all end in a null return after a debug log, so callers must
 * check for null instead of catching.
 */
package com.belnolin.administrator.kanasinamane;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a download service method with form-encoded parameters and parses its JSON reply. Returns
 * null when the service cannot be reached or the reply is not JSON.
 */
public class JParserAdv {
    /**
     * Connect and read timeout in milliseconds, 60 seconds each. A stalled server surfaces as an
     * IOException and so as a null return.
     */
    private static final int TIMEOUT = 60000;

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The separator goes before every pair except the first, so a=1 and b=2 become
                // a=1&b=2, in HashMap iteration order rather than insertion order.
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf turns a null value into the text null instead of passing null to
                // the encoder.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            boolean post = "POST".equals(method);
            // With an empty map, a GET uses the URL unchanged, so no bare question mark is added.
            HttpURLConnection conn = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // An error status (400 and up) makes getInputStream throw an IOException, which yields
            // null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                reply.append(line).append('\n');
            }
            reader.close();
            conn.disconnect();
            // The newlines added while reading are whitespace to the JSON parser, so they do not
            // change the result.
            return new JSONObject(reply.toString());
        } catch (IOException | JSONException e) {
            Log.d("JParserAdv", String.valueOf(e));
            return null;
        }
    }
}
