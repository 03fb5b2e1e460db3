/*
 * Shows a permission prompt with one grant button. The button first asks for fine location access.
 * If that is already granted when the view is created, setupOverlayButton swaps the text and
 * handler so the button opens the overlay permission screen instead. The restart notice is blanked
 * unless the launching intent carries showRestartText set to true.
 */
package app.vector.indicators;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * checkSelfPermission and the overlay settings action need API 23, the level this annotation
 * names.
 */
@TargetApi(23)
public class PermissionFragment extends android.support.v4.app.Fragment {
    private Button grantButton;
    private TextView descriptionText;

    /**
     * Needs onCreateView to have run first, since it uses the views found there.
     */
    public void setupOverlayButton() {
        descriptionText.setText(R.string.permission_systemalert_text);
        grantButton.setText(R.string.permission_systemalert_button);
        grantButton.setOnClickListener(new OverlayPermissionListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission, container, false);

        grantButton = (Button) view.findViewById(R.id.buttonGrantPermission);
        descriptionText = (TextView) view.findViewById(R.id.textViewGrantPermission);
        TextView notice = (TextView) view.findViewById(R.id.textViewRestartAutoActivation);

        grantButton.setOnClickListener(new LocationPermissionListener(this));

        if (!getActivity().getIntent().getBooleanExtra("showRestartText", false))
            notice.setText("");

        // Once location access is granted, the button moves on to the overlay permission
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            setupOverlayButton();

        return (view);
    }
}
