/*
 * App widget with a single image button, whose icon and click action are chosen from the "a"
 * preference and from whether IndicatorService has a live instance. onUpdate calls updateWidget
 * for every id it is given. updateWidget is static and package-visible, so it can be called
 * without a provider instance.
 */
package asd.vector.indicators;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import app.vector.indicators.IndicatorService;

public class ManualActivationWidget extends AppWidgetProvider {

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.manual_activation_widget);

        // When "a" is true, the button shows the monochrome icon and its click is bound to a
        // service PendingIntent whose Intent has no component and no action.
        if(prefs.getBoolean("a", false)) {
            remoteViews.setOnClickPendingIntent(R.id.imageButtonWidget, PendingIntent.getService(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setImageViewResource(R.id.imageButtonWidget, R.drawable.ic_navmeter_bw);
        } else {
            remoteViews.setImageViewResource(R.id.imageButtonWidget, R.drawable.ic_navmeter);

            // The check is made only when the widget is built. The click starts the service when
            // no instance exists and sends the stop action otherwise. The widget must be rebuilt
            // after the service starts or stops, or the button keeps its old action.
            if (IndicatorService.getInstance() == null) {

                // build and add onclick
                remoteViews.setOnClickPendingIntent(R.id.imageButtonWidget, PendingIntent.getService(context, 0, new Intent(context, IndicatorService.class), PendingIntent.FLAG_UPDATE_CURRENT));

            } else {

                // build and add onclick
                Intent stopIntent = new Intent(context, IndicatorService.class);
                stopIntent.setAction("asd.vector.indicators.STOP_SERVICE");
                remoteViews.setOnClickPendingIntent(R.id.imageButtonWidget, PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }

        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) updateWidget(context, appWidgetManager, appWidgetId);
    }
}
