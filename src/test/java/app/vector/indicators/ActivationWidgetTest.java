/*
 * Robolectric test of the manual activation widget. The test creates a widget, clicks its button
 * to start and then stop IndicatorService, and checks that turning on auto-activation greys the
 * icon. Each check works on the button of a freshly rendered widget view.
 */
package app.vector.indicators;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import asd.vector.indicators.ManualActivationWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ActivationWidgetTest {

    /** The system's periodic widget update, then the widget's button as the home screen shows it. */
    static ImageView update(ShadowAppWidgetManager widgets, int id) {
        // Sends the update broadcast directly to the widget provider for this one id, and idles
        // the main looper so the provider runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(RuntimeEnvironment.getApplication(), ManualActivationWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        // The view is fetched again after the update, so the returned button reflects the new
        // state rather than the one first rendered.
        return widgets.getViewFor(id).findViewById(R.id.imageButtonWidget);
    }

    @Test
    public void widgetStartsOrStopsOverlaysAndGreysWhileAutoActivationIsOn() throws Exception {
        Launch.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ManualActivationWidget.class, R.layout.manual_activation_widget);
        ImageView button = widgets.getViewFor(id).findViewById(R.id.imageButtonWidget);
        // The first render shows the coloured icon.
        assertEquals(R.drawable.ic_navmeter, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(IndicatorService.class.getName(), start.getComponent().getClassName());
        // The first click sends a plain start with no action, and running it puts overlays on
        // screen.
        assertNull(start.getAction());
        ServiceController<IndicatorService> indicators = Robolectric.buildService(IndicatorService.class, start).create().startCommand(0, 1);
        assertFalse(SettingsScreenTest.overlays().isEmpty());

        update(widgets, id).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        // After an update with the service running, the button sends STOP_SERVICE instead.
        assertEquals("asd.vector.indicators.STOP_SERVICE", stop.getAction());
        indicators.withIntent(stop).startCommand(0, 2);
        // The stop intent makes the service stop itself, and the overlays go away only after
        // destroy.
        assertTrue(shadowOf(indicators.get()).isStoppedBySelf());
        indicators.destroy();
        assertTrue(SettingsScreenTest.overlays().isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("a", true).commit();
        // With "a" true, the next update shows the grey icon.
        assertEquals(R.drawable.ic_navmeter_bw, shadowOf(update(widgets, id).getDrawable()).getCreatedFromResId());
    }
}
