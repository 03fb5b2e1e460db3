/*
 * Fetches the speed limit for one latitude/longitude pair on a background thread, then pushes it
 * into HudActivity on the main thread. doInBackground casts the raw params to Double[] and calls
 * loadSpeedLimit. That method checks connectivity, performs the GET through requestSpeedLimit and
 * readStream, parses the JSON, and writes lastLatitude, lastLongitude and speedLimit into the
 * activity. onPostExecute then calls onResultApplied, which clears active, records lastUpdateTime
 * and redraws limit and speed. The hudActivity fields are the shared state: written in the
 * background step and read on the main thread afterwards.
 */
package app.vector.indicators;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the speed limit for one position off the main thread, then applies it on the main
 * thread.
 */
class HudSpeedLimitTask extends AsyncTask {
    /**
     * Target of every write. The task holds this reference until it finishes.
     */
    final HudActivity hudActivity;

    HudSpeedLimitTask(HudActivity activity) {
        hudActivity = activity;
    }

    /**
     * Marks the activity active once connected. The location listener then starts no second task
     * until onResultApplied clears the flag.
     */
    private String requestSpeedLimit(double latitude, double longitude) throws IOException {
        // Coordinates are appended with Double's default toString, so 52.5 and 13.4 give
        // waypoint=52.5,13.4; magnitudes below 0.001 would appear in E notation.
        URL url = new URL("https://route.st.nlp.nokia.com/routing/6.2/getlinkinfo.json?" +
                "waypoint=" + latitude + "," + longitude +
                "&app_id=YOUR_APP_ID&app_code=YOUR_APP_CODE" +
                "&linkAttributes=-shape,-dynamicSpeedInfo,-address");

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // active is set before connecting or reading. If either throws, active stays true until
        // onResultApplied clears it, which still runs because loadSpeedLimit catches the
        // IOException.
        hudActivity.active = true;
        InputStream is = null;
        String response;
        try {
            // Reads time out after 10 s and connects after 15 s. Either one surfaces as an
            // IOException.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            response = readStream(is);

        } finally {
            // Disconnect and close run even when reading throws.
            conn.disconnect();
            // is stays null if getInputStream threw, for example on an HTTP error status, so close
            // is guarded.
            if (is != null) {
                is.close();
            }
        }

        // Reached only when nothing was thrown. Otherwise the exception propagates after the
        // finally block.
        return response;
    }

    /**
     * Lines are joined without their line breaks, which JSON parsing tolerates. Bytes are decoded
     * with the platform default charset.
     */
    public String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The reader is not closed here; requestSpeedLimit closes the underlying stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String nextLine;
        while ((nextLine = reader.readLine()) != null) {
            sb.append(nextLine);
        }
        return sb.toString();
    }

    /**
     * Returns nothing: all results go into hudActivity fields. Every failed lookup, whether from
     * no network, an IOException or a bad body, ends with speedLimit set to 1000.
     */
    protected Void loadSpeedLimit(Double... args) {
        ConnectivityManager connMgr =
                (ConnectivityManager) hudActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without a connected network the arguments are never examined, so a wrong argument count
        // only fails while online.
        if (networkInfo != null && networkInfo.isConnected()) {
            // Exactly two values are expected: latitude, then longitude.
            if (args.length != 2) {
                // This exception is not caught here, so it escapes doInBackground instead of
                // setting the fallback limit.
                throw new InvalidParameterException("Must pass latitude and longitude");
            }

            String speedLimitResponse = null;
            try {
                // Unboxing a null args[0] or args[1] throws a NullPointerException, and only
                // IOException is caught here.
                speedLimitResponse = requestSpeedLimit(args[0], args[1]);
            } catch (IOException e) {
            }

            // A missing response ends up in the NullPointerException branch
            try {
                JSONObject json = new JSONObject(speedLimitResponse);
                // The last queried position updates only once the body parses as JSON. A failed
                // parse keeps the old point for the 20 distance check.
                hudActivity.lastLatitude = args[0];
                hudActivity.lastLongitude = args[1];
                // The limit comes from the first entry of Response.Link.
                hudActivity.speedLimit = json.getJSONObject("Response")
                        .getJSONArray("Link").getJSONObject(0)
                        .getDouble("SpeedLimit");
            } catch (JSONException | NullPointerException e) {
                // Any parse failure, like having no network, sets the limit to 1000.
                hudActivity.speedLimit = 1000;
            }
        } else {
            Log.d("HudActivity", "No internet connections");
            // Same value as a failed parse. lastLatitude and lastLongitude stay unchanged.
            hudActivity.speedLimit = 1000;
        }

        // This null is what onPostExecute receives and casts to Void.
        return null;
    }

    /**
     * Runs on the main thread. It clears the busy flag and stamps the time that the "cn" interval
     * counts from.
     */
    protected void onResultApplied(Void result) {
        hudActivity.active = false;
        // Stamped after failed lookups too, so anything timed from lastUpdateTime restarts on a
        // failure as well.
        hudActivity.lastUpdateTime = System.currentTimeMillis();
        // Passes the value just stored, which is 1000 after any failure.
        hudActivity.updateSpeedLimit(hudActivity.speedLimit);
        // Speed is redrawn after the limit changes, using the value stored by the location
        // listener.
        hudActivity.updateSpeed(hudActivity.lastSpeed);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw task receives the varargs array as given. Callers must build a Double[], or this
        // cast fails.
        return loadSpeedLimit((Double[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The background result is always null, so this cast cannot fail.
        onResultApplied((Void) result);
    }
}
