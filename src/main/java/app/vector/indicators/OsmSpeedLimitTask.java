/*
 * Looks up the posted speed limit at one position from OpenStreetMap data through the Overpass
 * API, rotating among the service's servers, and passes it to the service's indicators.
 * doInBackground builds the query from the current server and suffix and reads the maxspeed tag of
 * the first returned element. It converts that tag to metres per second in service.speedLimit,
 * using 1000 when the value is missing or unreadable. onPostExecute clears lookupRunning, stamps
 * lastLookupTime and pushes the limit to whichever indicators exist, with all results passing
 * through the shared IndicatorService fields.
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

class OsmSpeedLimitTask extends AsyncTask<Double, Void, Void> {

    final IndicatorService service;

    OsmSpeedLimitTask(IndicatorService serv) {
        this.service = serv;
    }

    private String requestOsmTags(double currentLatitude, double currentLongitude) throws IOException {
        InputStream is = null;

        // Construct Overpass API URL, rotating through the available servers.
        URL url = new URL(service.overpassServers[service.overpassServerIndex] +
                currentLatitude + "," +
                currentLongitude +
                service.overpassQuerySuffixes[service.overpassServerIndex]);
        // The index advances before connecting, so the next lookup uses the next server whether or
        // not this one answers. With three servers, for example, index 2 becomes 3 % 3 = 0.
        service.overpassServerIndex++;
        service.overpassServerIndex = service.overpassServerIndex % service.overpassServers.length;

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The flag is raised once the connection exists and lowered in applyResult.
        service.lookupRunning = true;
        try {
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
            if (is != null) {
                is.close();
            }
        }
    }

    // Reads an InputStream and converts it to a String.
    public String readStream(InputStream stream)
            throws IOException {
        StringBuilder out = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        for (String line = in.readLine(); line != null; line = in.readLine())
            out.append(line);
        return out.toString();
    }


    /**
     * Without an active network nothing is fetched and speedLimit keeps its previous value.
     * The argument count is checked only when connected.
     */
    protected Void fetchOsmSpeedLimit(Double... latlng) {
        ConnectivityManager connMgr = (ConnectivityManager)
                service.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            if (latlng.length != 2) {
                throw new InvalidParameterException("Must pass latitude and longitude");
            }
            String osmData;
            try {
                osmData = requestOsmTags(latlng[0], latlng[1]);
                // Coordinates are stored only after a successful request.
                service.lastLatitude = latlng[0];
                service.lastLongitude = latlng[1];
            } catch (IOException e) {
                osmData = null;
            }
            try {
                JSONObject json = new JSONObject(osmData);
                // Only the first element's tags are read. An empty elements array or a missing
                // maxspeed tag throws JSONException and yields 1000.
                String maxspeed = json.getJSONArray("elements").getJSONObject(0).getJSONObject("tags").getString("maxspeed");

                // Plain digits are taken as km/h, so "50" becomes 50 / 3.6, about 13.89 m/s.
                if (maxspeed.matches("[0-9]+")) { // speed limit provided in km/h
                    service.speedLimit = Double.valueOf(maxspeed) / 3.6f;
                } else {
                    // a bit of handling for mph
                    if (maxspeed.contains(" mph")) {
                        // "30 mph" becomes 30 / 2.236936, about 13.41 m/s. The unit is recognised
                        // only with a space before it.
                        maxspeed = maxspeed.replace(" mph", "");
                        service.speedLimit = Double.valueOf(maxspeed) / 2.236936f ;
                    } else if (maxspeed.contains(" kn")) {
                        // Knots convert by multiplying, so "10 kn" becomes about 5.14 m/s.
                        maxspeed = maxspeed.replace(" kn", "");
                        service.speedLimit = Double.valueOf(maxspeed) * 0.514444f ;
                    } else if (maxspeed.matches("[A-Z][A-Z]:\\w+")) {
                        // OSM conventions for default speeds
                        switch (maxspeed) {
                            // 13.888889 is 50 / 3.6, that is 50 km/h. Any other code of this form
                            // matches no case and leaves speedLimit unchanged.
                            case "AT:urban":
                            case "CH:urban":
                            case "CZ:urban":
                            case "DE:urban":
                            case "FI:urban":
                            case "FR:urban":
                            case "HU:urban":
                            case "IT:urban":
                            case "RO:urban":
                            case "SE:urban":
                                service.speedLimit = 13.888889f;
                                break;
                        }
                    } else {
                        // Any other text, such as "none" or "50mph" without a space, is treated as
                        // having no known limit.
                        service.speedLimit = 1000d;
                    }
                }
                // Results below 1 m/s, including a tag of "0", are replaced by the 1000 fallback.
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
     * Runs on the main thread even when offline, and unlike the routing task it leaves
     * sessionCounter alone.
     */
    protected void applyResult(Void result) {
        service.lookupRunning = false;
        service.lastLookupTime = System.currentTimeMillis();
        if (service.speedLimitIndicator != null) {
            service.speedLimitIndicator.setSpeedLimit(service.speedLimit);
        }
        if (service.speedIndicator != null) {
            // While the service is not activated, the speed indicator always receives 1000 instead
            // of the looked-up limit.
            service.speedIndicator.updateSpeed(service.speed, service.activated ? service.speedLimit : 1000d);
        }
    }

    @Override
    protected Void doInBackground(Double... latlng) {
        return fetchOsmSpeedLimit(latlng);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyResult(result);
    }
}
