/*
 * Tests create one ServiceRig, edit prefs, call start, and leave stop to tearDown. Every step that
 * hands work to the main looper ends with idle so that assertions see its result, while timed
 * effects need the looper clock advanced with idleFor. fixAndLookUp polls because the road lookup
 * completes asynchronously.
 */
package app.vector.indicators;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the service tests: the app installed with the two permissions it asks for, the
 * service started with the intent the app sends, fixes delivered to the location shadow, and the
 * overlays read back as text.
 */
final class ServiceRig {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Set by start and used by stop; it stays null until start runs.
     */
    ServiceController<IndicatorService> controller;
    /**
     * Holds the instance from the last start; send and click call into it directly.
     */
    IndicatorService service;

    ServiceRig() throws Exception {
        Launch.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    IndicatorService start() {
        // Built with the explicit intent the app sends, then created and given start id 1; later
        // sends use id 2.
        controller = Robolectric.buildService(IndicatorService.class, new Intent(app, IndicatorService.class)).create().startCommand(0, 1);
        // Runs whatever the service posted to the main looper during create and start, so the
        // overlays exist when start returns.
        idle();
        return service = controller.get();
    }

    /** Ends the service as the system does after stopSelf or stopService. */
    void stop() {
        // tearDown calls stop even after a test has already called it, so destroy is skipped when
        // getInstance() returns null.
        if (IndicatorService.getInstance() != null)
            controller.destroy();
        idle();
    }

    void send(Intent intent) {
        // Calls onStartCommand on the existing instance rather than going through the controller,
        // so the intent reaches the running service as it is.
        service.onStartCommand(intent, 0, 2);
        idle();
    }

    void send(String action) {
        send(new Intent(app, IndicatorService.class).setAction("asd.vector.indicators." + action));
    }

    /** Clicks a button of the posted notification and hands the service the intent it sends. */
    Intent click(int buttonId) {
        // The notification's RemoteViews are applied into a throwaway FrameLayout to get real
        // buttons. Clicking one fires its pending intent, which Robolectric records as a started
        // service instead of delivering it.
        View view = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        view.findViewById(buttonId).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        // The recorded intent is handed to the service so the click takes effect; returning it
        // lets tests check its action.
        send(intent);
        return intent;
    }

    void fix(double latitude, double longitude, float speed, double altitude) {
        // The fix is GPS-only and carries a speed and an altitude but no bearing, so any bearing
        // shown comes from the service comparing positions.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setAltitude(altitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /** Delivers a fix and waits for the road lookup it starts; Main Street (roads.txt) by default. */
    void fixOnMainStreet(float speed) throws Exception {
        fixAndLookUp(45.0001, 9.005, speed);
    }

    void fixAndLookUp(double latitude, double longitude, float speed) throws Exception {
        // The local road data server must be running before the fix, because the fix starts the
        // lookup.
        roaddata.RoadDataServer.start();
        // sessionCounter is read before the fix, and a change in it marks the lookup as done.
        int lookups = service.sessionCounter;
        fix(latitude, longitude, speed, 100);
        // Polls at most 500 times at 20 ms each, about ten seconds, and idles the main looper each
        // round so results posted back from the lookup are handled. If the counter never changes,
        // the loop simply ends and the caller's assertions fail.
        for (int i = 0; i < 500 && service.sessionCounter == lookups; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Drags a view by dx, dy with a press of about 250 ms, or taps it when dx and dy are 0. */
    static void drag(View view, float dx, float dy) throws InterruptedException {
        // The press starts at (100, 100). A tap, where dx = dy = 0, still sends the move but skips
        // the 250 ms wait.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        if (dx != 0 || dy != 0)
            Thread.sleep(250);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        idle();
    }

    List<View> windows() {
        // The shadow window manager lists the views added and not yet removed, in the order they
        // were added, which is the order tests index overlays by.
        ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return shadow.getViews();
    }

    /** The texts of each overlay on screen, e.g. "[36][km/h][ ]". */
    List<String> overlays() {
        List<String> texts = new ArrayList<>();
        for (View view : windows())
            texts.add(text(view));
        return texts;
    }

    static String text(View view) {
        // A TextView gives its text in brackets, and a ViewGroup joins its children's texts depth
        // first. Any other view, such as an image, adds nothing. A speed overlay with value, unit
        // and a text holding one space yields "[36][km/h][ ]".
        if (view instanceof TextView)
            return "[" + ((TextView) view).getText() + "]";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(text(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    static void idle() {
        // idle runs only tasks already due and never advances the clock, so delayed work like the
        // ten-second timeouts needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
