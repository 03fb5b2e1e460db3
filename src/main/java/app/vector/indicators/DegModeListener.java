/*
 * Click handler for a pair of mode labels. It styles selectedViewModified as selected and
 * unselectedViewModified as unselected, stores false under "bd" and, when IndicatorService is
 * running, asks it to reload the coordinate settings.
 */
package app.vector.indicators;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

class DegModeListener implements View.OnClickListener {
    final TextView unselectedViewModified;
    final TextView selectedViewModified;
    final CoordinatesFragment fragment;
    DegModeListener(CoordinatesFragment fragment, TextView unselectedViewModified, TextView selectedViewModified) {
        this.fragment = fragment;
        this.unselectedViewModified = unselectedViewModified;
        this.selectedViewModified = selectedViewModified;
    }
    @Override
    public void onClick(View v) {
        // The Context overload is needed below API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            unselectedViewModified.setTextAppearance(fragment.getActivity(), R.style.unselectedText);
            selectedViewModified.setTextAppearance(fragment.getActivity(), R.style.selectedText);
        } else {
            unselectedViewModified.setTextAppearance(R.style.unselectedText);
            selectedViewModified.setTextAppearance(R.style.selectedText);
        }

        // commit writes the value synchronously before the reload request.
        fragment.prefsEditor.putBoolean("bd", false).commit();

        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().reloadCoordinatesSettings();
        }
    }
}
