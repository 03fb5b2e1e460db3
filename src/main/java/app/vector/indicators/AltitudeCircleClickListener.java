/*
 * Handles a tap on the circle option. When "ag" is false, it grays the square preview, highlights
 * the circle, commits "ag" as true and reloads the altitude indicator if the service runs.
 * AltitudeSquareClickListener does the reverse and sets "ag" back to false.
 */
package app.vector.indicators;

import android.view.View;

    /**
     * Selects the circle style for the "ag" key and swaps the two preview backgrounds.
     */
    class AltitudeCircleClickListener implements View.OnClickListener {

        final AltitudeFragment settings;
        /**
         * The square preview, given its gray rectangle shape when the circle is chosen.
         */
        final View grayView;
        /**
         * The circle preview, given its primary shape when chosen.
         */
        final View primaryView;

        AltitudeCircleClickListener(AltitudeFragment settings, View grayView, View primaryView) {
            this.settings = settings;
            this.grayView = grayView;
            this.primaryView = primaryView;
        }

        @Override
        public void onClick(View view) {
            // Does nothing if circle is already selected, so repeated taps neither write nor
            // reload.
            if (!settings.prefs.getBoolean("ag", false)) {
                grayView.setBackgroundResource(R.drawable.rectangle_shape_gray);
                primaryView.setBackgroundResource(R.drawable.circle_shape_primary);
                settings.prefsEditor.putBoolean("ag", true).commit();
                if (settings.isServiceRunning()) {
                    IndicatorService.getInstance().reloadAltitudeIndicator();
                }
            }
        }
    }
