/*
 * Edit screen for a plugin host that passes its saved settings in the twofortyfouram Locale bundle
 * extra. onCreate reads the saved "subject" and "action" into taskerIds and lists the plugin
 * titles; a click on an item is handled by EditItemClickListener. The three dialog builders
 * preselect the saved action when their index matches the saved subject, and their OK listeners
 * share a selection array with the choice listeners. On finish, resultBundle and blurb go back to
 * the host as RESULT_OK unless back or Up marked the edit cancelled.
 */
package app.vector.indicators;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;

public class EditActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Final, so listeners holding this activity fill the same bundle that finish returns.
     */
    final Bundle resultBundle = new Bundle();
    String[] pluginTitles;
    String blurb;

    private final Context context = this;
    private boolean cancelled;
    /**
     * Holds the saved subject index and action index, in that order; -1 means none, so no dialog
     * preselects anything.
     */
    private int[] taskerIds= new int[]{-1, -1};

    @Override
    public void finish() {
        // After back or Up, setResult is skipped, and the host receives Activity's default
        // RESULT_CANCELED.
        if(!cancelled) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);
            resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        cancelled = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle data = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if(data != null) {
            taskerIds[0] = data.getInt("subject", -1);
            taskerIds[1] = data.getInt("action", -1);
            // Without an action the subject is dropped too; for example, a bundle with subject 3
            // and no action leaves both at -1.
            if(taskerIds[1] == -1)
                taskerIds[0] = -1;
        }

        Log.d("EditActivity", taskerIds[0] + " " + taskerIds[1]);

        ListView listViewPlugins = (ListView) findViewById(R.id.listViewPlugins);
        pluginTitles = getResources().getStringArray(R.array.pluginsTitles);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.tasker_list_item, Arrays.asList(pluginTitles));

        listViewPlugins.setAdapter(adapter);
        listViewPlugins.setOnItemClickListener(new EditItemClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Marks the edit cancelled before finish, so Up returns no result, the same as the
            // back key.
            cancelled = true;
            finish();
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    final android.support.v7.app.AlertDialog buildOnOffDialog(final int index) {
        // A one-element array, so the choice listener can write the picked item and the OK
        // listener reads it when the button is pressed.
        final int[] selectedItems = new int[1];
        String[] settings = getResources().getStringArray(R.array.onOffToggle);
        int defaultSelected;
        // For example, with saved subject 2 and action 1, the dialog at index 2 preselects item 1,
        // while index 0 preselects item 0.
        defaultSelected = index == taskerIds[0] ? taskerIds[1] : 0;
        selectedItems[0] = defaultSelected;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(pluginTitles[index])
                .setSingleChoiceItems(R.array.onOffToggle, defaultSelected, new OnOffChoiceListener(this,
                        selectedItems)).setPositiveButton(R.string.ok,
                new OnOffOkListener(this, index, selectedItems, settings)).setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
    final android.support.v7.app.AlertDialog buildDayNightDialog(final int index) {
        final int[] selectedItems = new int[1];
        String[] settings = getResources().getStringArray(R.array.dayNightToggle);
        int defaultSelected;
        defaultSelected = index == taskerIds[0] ? taskerIds[1] : 0;
        selectedItems[0] = defaultSelected;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(pluginTitles[index]).setSingleChoiceItems(R.array.dayNightToggle, defaultSelected,
                new DayNightChoiceListener(this, selectedItems))
                .setPositiveButton(R.string.ok, new DayNightOkListener(this, index, selectedItems, settings))
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    final android.support.v7.app.AlertDialog buildOnOffHideDialog(final int index) {
        final int[] selectedItems = new int[1];
        String[] settings = getResources().getStringArray(R.array.onOffToggleHide);
        // The same preselect rule as the other dialogs, applied to the onOffToggleHide choices.
        int defaultSelected = index == taskerIds[0] ? taskerIds[1] : 0;
        selectedItems[0] = defaultSelected;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(pluginTitles[index]).setSingleChoiceItems(R.array.onOffToggleHide, defaultSelected,
                new OnOffHideChoiceListener(this, selectedItems))
                .setPositiveButton(R.string.ok, new OnOffHideOkListener(this, index, selectedItems, settings))
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
