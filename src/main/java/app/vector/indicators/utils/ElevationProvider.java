package app.vector.indicators.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ElevationProvider {
    private Context context;
    private double elevation = 0.0D;
    private double lastLatitude = Double.NaN;
    private double lastLongitude;

    @SuppressLint({"CommitPrefEdits"})
    public ElevationProvider(Context context) {
        this.context = context;
    }

    // looks up the value of the 0.5 degree grid cell, one float per longitude step in asset "c<latitude index>"
    public double getGeoidHeight(double latitude, double longitude) {
        // The asset is read on the first call and when the rounded half-degree cell changes;
        // otherwise the cached elevation is returned.
        if (this.lastLatitude != Math.round(2.0d * latitude) / 2.0d || this.lastLongitude != Math.round(2.0d * longitude) / 2.0d) {
            if (longitude < 0.0d) {
                longitude += 360.0d;
            }
            this.lastLatitude = Math.round(2.0d * latitude) / 2.0d;
            this.lastLongitude = Math.round(2.0d * longitude) / 2.0d;
            // Longitudes from 359.75 up round to 360, which wraps to column 0.
            if (this.lastLongitude > 359.5d) {
                this.lastLongitude = 0.0d;
            }
            // Latitude 47.3 rounds to 47.5, giving asset "c275". Longitude 8.2 rounds to 8.0,
            // which skips 16 big-endian floats (64 bytes). The asset is closed on either path.
            try (InputStream open = this.context.getAssets().open("c" + String.format("%03d", new Object[]{Long.valueOf(Math.round(2.0d * (this.lastLatitude + 90.0d)))}));
                 DataInputStream dataInputStream = new DataInputStream(open)) {
                dataInputStream.skipBytes(((int) Math.round(this.lastLongitude * 2.0d)) * 4);
                this.elevation = dataInputStream.readFloat();
            } catch (IOException e) {
                // The previous elevation stays, and because the cell is already recorded it is not
                // read again until another cell is reached.
                e.printStackTrace();
            }
        }
        return this.elevation;
    }
}
