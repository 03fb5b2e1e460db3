package app.vector.indicators;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

/**
 * Shows the help layout, with the same toolbar setup and white title as GpsStatusActivity.
 */
public class HelpActivity extends android.support.v7.a.u {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		a(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		g().a(true);
		if (Build.VERSION.SDK_INT >= 14)
			g().b(true);
	}
}
