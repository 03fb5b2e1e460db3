/*
 * Asks for fine location access with request code 1 through the hosting activity, so the result
 * goes to the activity's permission callback.
 */
package app.vector.indicators;

import android.Manifest;
import android.view.View;

class LocationPermissionListener implements View.OnClickListener {
    final PermissionFragment fragment;

    LocationPermissionListener(PermissionFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
}
