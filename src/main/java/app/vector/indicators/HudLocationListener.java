/*
 * Feeds GPS fixes into the HUD activity. Each fix cancels the pending reset, shows altitude and
 * speed, may start a speed limit lookup, and then rearms the reset for ten seconds later. Because
 * of that order, resetRunnable clears the display only after ten seconds pass without a fix. When
 * the provider is disabled, the readouts are cleared at once, the same way HudResetRunnable clears
 * them.
 */
package app.vector.indicators;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import app.vector.indicators.utils.GeoMath;

class HudLocationListener implements LocationListener {
    final HudActivity hudActivity;

    HudLocationListener(HudActivity activity) {
        hudActivity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        hudActivity.handler.removeCallbacks(hudActivity.resetRunnable);
        // GPS altitude minus the geoid height at this point gives height above the geoid; for
        // example, 150 from the fix with a geoid height of 47 shows 103.
        hudActivity.updateAltitude(
                location.getAltitude() - hudActivity.elevationProvider.getGeoidHeight(location.getLatitude(), location.getLongitude())
        );
        hudActivity.lastSpeed = location.getSpeed();
        hudActivity.updateSpeed(location.getSpeed());

        // A lookup starts only when all of these hold: more than "cn" seconds (default "5", so
        // 5000 ms) have passed since lastUpdateTime, active is false, the fix is more than 20 by
        // GeoMath.distance from lastLatitude/lastLongitude, and metricAltitude is set.
        // Integer.valueOf throws if "cn" holds text that is not a number.
        if (System.currentTimeMillis() > hudActivity.lastUpdateTime +
                Integer.valueOf(hudActivity.preferences.getString("cn", "5")) * 1000
                && !hudActivity.active
                && GeoMath.distance(location.getLatitude(), GeoMath.normalizeLongitude(location.getLongitude()),
                hudActivity.lastLatitude, hudActivity.lastLongitude) > 20
                && hudActivity.metricAltitude) {
            new HudSpeedLimitTask(hudActivity).execute(new Double[]{location.getLatitude(),
                    GeoMath.normalizeLongitude(location.getLongitude())});
        }

        // Rearming after all other work means the ten-second timeout always counts from the latest
        // fix.
        hudActivity.handler.postDelayed(hudActivity.resetRunnable, 10000);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("HudActivity", "provider disabled");
        // The pending reset is cancelled because the same readouts are cleared right here.
        hudActivity.handler.removeCallbacks(hudActivity.resetRunnable);
        hudActivity.speedValueView.setText(" - ");
        hudActivity.altitudeValueView.setText(" - ");
        hudActivity.speedLimitView.setText("");
        hudActivity.speedLimitFrame.setBackgroundColor(0);
        hudActivity.speedValueView.setTextColor(0xffffffff);
        hudActivity.speedUnitView.setTextColor(0xffffffff);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("HudActivity", "provider enabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("HudActivity", "status: " + status);
    }
}
