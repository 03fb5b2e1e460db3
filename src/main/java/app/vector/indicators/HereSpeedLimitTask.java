/*
 * Looks up the speed limit at one position through a routing link-info request off the main thread
 * and passes it to the service's indicators. doInBackground fetches and parses the response into
 * service.speedLimit, in metres per second, and falls back to 1000 whenever no usable value comes
 * back. onPostExecute then clears lookupRunning, stamps lastLookupTime and pushes the limit to
 * whichever indicators exist. All results travel through fields of the shared IndicatorService,
 * not through the task's Void result.
 */
package app.vector.indicators;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

class HereSpeedLimitTask extends AsyncTask<Double, Void, Void> {

    final IndicatorService service;

    HereSpeedLimitTask(IndicatorService serv) {
        this.service = serv;
    }

    /**
     * Sends one GET for the given coordinates and returns the whole body as text. Any connection
     * or read failure surfaces as IOException.
     */
    private String requestHereLinkInfo(double currentLatitude, double currentLongitude) throws IOException {
        InputStream is = null;

        // Construct Here Maps URL. Only the first token pair is used.
        URL url = new URL("https://route.api.here.com/routing/7.2/getlinkinfo.json?" +
                "app_id=" + IndicatorService.primaryTokens[0] +
                "&app_code=" + IndicatorService.secondaryTokens[0] +
                "&waypoint=" + currentLatitude + "," + currentLongitude +
                "&&linkAttributes=-shape");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The busy flag is raised only once a connection object exists, and applyResult lowers it
        // again on the main thread.
        service.lookupRunning = true;
        try {
            // Reads give up after 10 seconds without data and connecting after 15 seconds, so a
            // stalled server ends in an IOException rather than a hung task.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            return readStream(is);

        } finally {
            // Disconnect and close the stream.
            conn.disconnect();
            // The stream stays null if connecting or opening it failed, so it is closed only when
            // it exists.
            if (is != null) {
                is.close();
            }
        }
    }

    // Reads an InputStream and converts it to a String.
    public String readStream(InputStream stream)
            throws IOException {
        StringBuilder out = new StringBuilder();
        // readLine drops line breaks, so the lines are joined without separators, which JSON
        // parsing tolerates.
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        for (String line = in.readLine(); line != null; line = in.readLine())
            out.append(line);
        return out.toString();
    }


    /**
     * Without an active network nothing is fetched and speedLimit keeps its previous value.
     * The argument count is checked only when connected.
     */
    protected Void fetchHereSpeedLimit(Double... latlng) {
        ConnectivityManager connMgr = (ConnectivityManager)
                service.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            // Passing anything other than exactly latitude then longitude throws here, inside
            // doInBackground.
            if (latlng.length != 2) {
                throw new InvalidParameterException("Must pass latitude and longitude");
            }
            String hereData;
            try {
                hereData = requestHereLinkInfo(latlng[0], latlng[1]);
                // The position is recorded only when the request succeeded. After an IOException,
                // the previously stored coordinates stay.
                service.lastLatitude = latlng[0];
                service.lastLongitude = latlng[1];
            } catch (IOException e) {
                hereData = null;
            }
            try {
                JSONObject json = new JSONObject(hereData);
                // Speed limit in meters per second
                service.speedLimit = json.getJSONObject("response").getJSONArray("link").getJSONObject(0).getDouble("speedLimit");
                // A limit below 1, such as 0.5, is treated as unknown and replaced by 1000.
                if (service.speedLimit < 1d) {
                    service.speedLimit = 1000d;
                }
            } catch (JSONException | NullPointerException e) {
                service.speedLimit = 1000d;
            }
        }
        return null;
    }

    /**
     * Runs on the main thread after every fetch, even when there was no network and nothing was
     * fetched, so the time stamp advances on each completed task.
     */
    protected void applyResult(Void result) {
        service.lookupRunning = false;
        service.lastLookupTime = System.currentTimeMillis();
        if (service.speedLimitIndicator != null) {
            service.speedLimitIndicator.setSpeedLimit(service.speedLimit);
        }
        if (service.speedIndicator != null) {
            // When not activated, the speed indicator always gets the 1000 fallback.
            service.speedIndicator.updateSpeed(service.speed, service.activated ? service.speedLimit : 1000d);
        }
        // Of the two lookup tasks, only this one increments sessionCounter.
        service.sessionCounter++;
    }

    @Override
    protected Void doInBackground(Double... latlng) {
        return fetchHereSpeedLimit(latlng);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyResult(result);
    }
}
