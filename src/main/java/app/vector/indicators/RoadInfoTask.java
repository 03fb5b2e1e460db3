/*
 * Looks up the road name and speed limit for a position off the UI thread and shows them on the
 * status screen. doInBackground performs the network request and JSON parse; onPostExecute then
 * updates the screen on the UI thread. The task shares fetchInProgress, lastLookupTime and the
 * last looked-up position with the activity, which GpsLocationListener reads to decide when to
 * start the next lookup.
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

class RoadInfoTask extends AsyncTask<Double, Void, Void> {

   final GpsStatusActivity activity;

   String roadName;
   String roadNumber;
   /**
    * 1000 is the fallback limit, restored on every failure path before showRoadName passes it on.
    */
   double speedLimit = 1000d;

   RoadInfoTask(GpsStatusActivity activity) {
      this.activity = activity;
   }

   private String fetchLinkInfo(double latitude, double longitude) throws IOException {

      URL url = new URL("https://route.api.here.com/routing/7.2/getlinkinfo.json?app_id=YOUR_APP_ID&app_code=YOUR_APP_CODE&waypoint="
            + String.valueOf(latitude) + "," + String.valueOf(longitude)
            + "&linkAttributes=-shape,roadName");

      InputStream is = null;
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      // Set only once a connection object exists, so a run without network never raises the flag;
      // showRoadName clears it in every case.
      activity.fetchInProgress = true;

      try {
         conn.setReadTimeout(10000 /* milliseconds */);
         conn.setConnectTimeout(15000 /* milliseconds */);
         conn.setRequestMethod("GET");
         conn.setDoInput(true);

         conn.connect();
         is = conn.getInputStream();
         return readStream(is);

      } finally {
         conn.disconnect();
         if (is != null)
            is.close();
      }
   }

   public String readStream(InputStream is) throws IOException {
      StringBuilder sb = new StringBuilder();
      BufferedReader r = new BufferedReader(new InputStreamReader(is));
      // Lines are joined without separators, which does not change the parsed JSON.
      for (String line = r.readLine(); line != null; line = r.readLine()) {
         sb.append(line);
      }
      return sb.toString();
   }

   protected Void fetchRoadInfo(Double... param) {
      ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

      if (networkInfo != null && networkInfo.isConnected()) {
         // Parameters are checked only when a network is available.
         if (param.length != 2)
            throw new InvalidParameterException("Must pass latitude and longitude");
         String json = null;
         try {
            // An IOException is swallowed and leaves json null, so parsing falls through to the
            // catch clauses below.
            json = fetchLinkInfo(param[0], param[1]);
         } catch (IOException e) {
            // ignored
         }
         try {
            JSONObject jo = new JSONObject(json);
            // roadNumber is always empty after parsing starts, so the screen shows either the road
            // name or "-".
            roadNumber = "";
            JSONObject rj = jo.getJSONObject("response");
            roadName = rj.getJSONArray("link").getJSONObject(0).getString("roadName");
            // The last position moves only after a road name parses, so the 20-unit distance gate
            // measures from the last successful lookup.
            activity.lastLatitude = param[0];
            activity.lastLongitude = param[1];
            speedLimit = jo.getJSONObject("response").getJSONArray("link").getJSONObject(0)
                  .getDouble("speedLimit");
         } catch (JSONException e) {
            speedLimit = 1000d;
         } catch (NullPointerException e) {
            speedLimit = 1000d;
         }
      } else {
         Log.d("GpsStatusActivity", "No internet connections");
         speedLimit = 1000d;
      }
      return null;
   }

   @Override
   protected Void doInBackground(Double... param) {
      return fetchRoadInfo(param);
   }

   @Override
   protected void onPostExecute(Void unused) {
      showRoadName(unused);
   }

   /**
    * Runs on the UI thread. Setting lastLookupTime here starts the 10-second wait after every
    * attempt, successful or not.
    */
   protected void showRoadName(Void unused) {
      // Any exception in the display step, including a still-null roadName or roadNumber after a
      // failed lookup, shows "-".
      activity.fetchInProgress = false;
      activity.lastLookupTime = System.currentTimeMillis();
      activity.setSpeedLimit(speedLimit);
      try {
         if (!roadName.equals("") && !roadNumber.equals(""))
            activity.roadInfoText.setText(String.format("%s, %s", roadName, roadNumber));
         else if (!roadNumber.equals(""))
            activity.roadInfoText.setText(roadNumber);
         else if (!roadName.equals(""))
            activity.roadInfoText.setText(roadName);
         else
            activity.roadInfoText.setText("-");
      } catch (Exception e) {
         activity.roadInfoText.setText("-");
      }
   }

}
