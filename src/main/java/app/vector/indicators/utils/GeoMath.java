/*
 * Static helpers for geographic math: great-circle distance in meters, degree-minute-second text,
 * and approximate sunrise and sunset clock times. sunrise and sunset both delegate to
 * computeSunTime with a flag that picks the event. computeSunTime reads today's day of year and
 * the device's zone and DST offsets from Calendar, so its result depends on the current date and
 * default time zone. No state is kept between calls.
 */
package app.vector.indicators.utils;

import java.util.Calendar;

public class GeoMath {
    /**
     * Takes latitude d and longitude d2 of the first point and latitude d3 and longitude d4 of the
     * second, all in degrees.
     */
    public static double distance(double d, double d2, double d3, double d4) {
        double toRadians = Math.toRadians(d);
        double toRadians2 = Math.toRadians(d3);
        double toRadians3 = Math.toRadians(d2);
        double toRadians4 = Math.toRadians(d4);
        // Haversine formula: a = sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlon/2), and the angle is
        // atan2(√a, √(1−a)). The factor 12742000 is the Earth's diameter in meters and absorbs the
        // usual 2. One degree of latitude gives about 111.2 km.
        return Math.atan2(Math.sqrt((Math.sin((toRadians2 - toRadians) / 2.0d) * Math.sin((toRadians2 - toRadians) / 2.0d)) + ((Math.cos(toRadians) * Math.cos(toRadians2)) * (Math.sin((toRadians4 - toRadians3) / 2.0d) * Math.sin((toRadians4 - toRadians3) / 2.0d)))), Math.sqrt(1.0d - ((Math.sin((toRadians2 - toRadians) / 2.0d) * Math.sin((toRadians2 - toRadians) / 2.0d)) + ((Math.cos(toRadians) * Math.cos(toRadians2)) * (Math.sin((toRadians4 - toRadians3) / 2.0d) * Math.sin((toRadians4 - toRadians3) / 2.0d)))))) * 12742000.0d;
    }

    public static String formatDegreesMinutesSeconds(double d) {
        // floor is used, so 10.25 gives 10° 15' 0.0", while -0.5 gives -1° 30' 0.0", with minutes
        // and seconds counted upward from the floored degree.
        long round = Math.round(Math.floor(d));
        long round2 = Math.round(Math.floor((d - ((double) round)) * 60.0d));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(round);
        stringBuilder.append("° ");
        stringBuilder.append(round2);
        stringBuilder.append("' ");
        // Seconds are floored to one decimal before %.1f, so they never round up to 60; the
        // default locale picks the decimal separator.
        stringBuilder.append(String.format("%.1f", new Object[]{Double.valueOf(Math.floor((((d - ((double) round)) * 3600.0d) - ((double) (round2 * 60))) * 10.0d) / 10.0d)}));
        stringBuilder.append("\"");
        return stringBuilder.toString();
    }

    /**
     * Returns local sunrise as "H:M", or "always night"/"always day", for latitude d and longitude
     * d2 in degrees.
     */
    public static String sunrise(double d, double d2) {
        return computeSunTime(d, d2, true);
    }

    // approximate local sunrise (z) or sunset time for latitude d and longitude d2, as "H:M"
    private static String computeSunTime(double d, double d2, boolean z) {
        double d3;
        // Calendar field 6 is DAY_OF_YEAR.
        double d9 = (double) Calendar.getInstance().get(6);
        // Longitude is turned into hours at 15° per hour; the rough event time assumes 6:00 local
        // solar time for rising and 18:00 for setting.
        d2 /= 15.0d;
        if (z) {
            d3 = d9 + ((6.0d - d2) / 24.0d);
        } else {
            d3 = d9 + ((18.0d - d2) / 24.0d);
        }
        // Sun's mean anomaly in degrees; the next lines add equation-of-center terms to get its
        // true longitude, then wrap it into 0..360.
        d9 = (0.9856d * d3) - 3.289d;
        double d10 = (1.916d * Math.sin(0.017453292519943295d * d9)) + d9;
        double sin = (Math.sin(d9 * 2.0d * 0.017453292519943295d) * 0.02d) + d10 + 282.634d;
        while (sin > 360.0d) {
            sin -= 360.0d;
        }
        while (sin < 0.0d) {
            sin += 360.0d;
        }
        // Right ascension in degrees; atan only returns -90..90, so the value is wrapped and then
        // shifted into the same 90° quadrant as the true longitude before converting to hours.
        d10 = 57.29577951308232d * Math.atan(0.91764d * Math.tan(0.017453292519943295d * sin));
        while (d10 > 360.0d) {
            d10 -= 360.0d;
        }
        while (d10 < 0.0d) {
            d10 += 360.0d;
        }
        d10 = (d10 + ((Math.floor(sin / 90.0d) * 90.0d) - (Math.floor(d10 / 90.0d) * 90.0d))) / 15.0d;
        // Sine of the sun's declination, computed from its true longitude.
        double d5 = 0.39782d * Math.sin(sin * 0.017453292519943295d);
        double cos = Math.cos(Math.asin(d5));
        double cos2 = (Math.cos(1.6301375213627038d) - (d5 * Math.sin(0.017453292519943295d * d))) / (cos * Math.cos(0.017453292519943295d * d));
        // A cosine outside -1..1 has no hour angle: above 1 the sun never reaches the tested angle
        // that day, and below -1 it never drops past it.
        if (cos2 > 1.0d) {
            return "always night";
        }
        if (cos2 < -1.0d) {
            return "always day";
        }
        // Hour angle in hours (for rising, 360 minus the acos so the event falls before noon),
        // plus right ascension, minus the sidereal correction and longitude, gives UTC. The zone
        // and DST offsets (fields 15 and 16, in ms) then shift it to local time.
        double d6 = ((z ? 360.0d - (Math.acos(cos2) * 57.29577951308232d) : Math.acos(cos2) * 57.29577951308232d) / 15.0d) + d10
                - (d3 * 0.06571d) - 6.622d - d2
                + (((double) Calendar.getInstance().get(15) + Calendar.getInstance().get(16)) / 3600000.0d);
        while (d6 > 24.0d) {
            d6 -= 24.0d;
        }
        while (d6 < 0.0d) {
            d6 += 24.0d;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.valueOf((int) Math.floor(d6)));
        stringBuilder.append(":");
        // Minutes are truncated and not zero-padded: 6.25 hours gives "6:15", and 7.0625 gives
        // "7:3".
        stringBuilder.append(String.valueOf((int) Math.floor((d6 - Math.floor(d6)) * 60.0d)));
        return stringBuilder.toString();
    }

    /**
     * Maps 0..360 longitudes to -180..180, so 190 gives -170; values at or below 180 are returned
     * unchanged.
     */
    public static double normalizeLongitude(double d) {
        return d > 180.0d ? d - 360.0d : d;
    }

    /**
     * Same as sunrise, but for the evening event.
     */
    public static String sunset(double d, double d2) {
        return computeSunTime(d, d2, false);
    }
}
