/*
 * Opens the edit screen for each of the five indicators by the path the app uses, and checks its
 * title and a view that only that layout has. It then checks that leaving a screen while a colour
 * dialog is open brings the hidden overlays back. Index i of titles and layouts belongs to toEdit
 * i.
 */
package app.vector.indicators;

import static app.vector.indicators.EditRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {

    @After
    public void finish() {
        EditRig.finish();
    }

    @Test
    public void eachEditButtonOpensItsScreenAndLeavingShowsTheOverlaysAgain() throws Exception {
        IndicatorService service = fullService();
        String[] titles = {"Speed", "Altitude", "Direction", "Coordinates", "Speed limit"};
        int[] layouts = {R.id.speedSpinner, R.id.altitudeSpinner, R.id.compassSpinner, R.id.textViewSsg, R.id.checkBoxDefaultAppearance};
        // toEdit 4 goes through the main screen's button, which is why the service is started with
        // the full version.
        for (int toEdit = 0; toEdit < 5; toEdit++) {
            Activity activity = open(toEdit, true);
            assertEquals(titles[toEdit], ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
            assertNotNull(activity.findViewById(layouts[toEdit]));
        }

        // A colour dialog hides the overlays (flag 2); Up leaves the screen and leaving shows them again.
        ActivityController<EditIndicatorsActivity> screen = Robolectric.buildActivity(EditIndicatorsActivity.class,
                new Intent(app(), EditIndicatorsActivity.class).putExtra("toEdit", 0)).setup();
        click(screen.get(), R.id.imageViewColorDay);
        assertNull(overlay(service.speedIndicator));
        shadowOf(screen.get()).clickMenuItem(android.R.id.home);
        assertTrue(screen.get().isFinishing());
        // The controller is driven through pause and stop by hand, because Robolectric does not
        // move the lifecycle on after finish by itself.
        screen.pause().stop();
        assertNotNull(overlay(service.speedIndicator));

        // A screen opened without the full version finishes on back.
        Activity back = open(1, false);
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }
}
