/*
 * Settings screen for the suggestion feature. It fills the level choice from LevelRepository and
 * sets up the same clickable custom action bar as the other screens. While resumed, it listens for
 * preference changes and cancels or reschedules the suggestion alarm when activation, frequency or
 * time change.
 */
package com.brametec.drfrench;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.brametec.drfrench.billing.SuggestionScheduler;
import com.brametec.drfrench.data.LevelRepository;
import com.brametec.drfrench.model.Unit;
import com.brametec.drfrench.view.TextViewWithFont;

import java.util.List;

public class SuggestionsSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Relies on the deprecated PreferenceActivity API, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void setupPreferences() {
        addPreferencesFromResource(R.xml.preferences_suggestions);
        //Force pending transactions to occur
        getFragmentManager().executePendingTransactions();

        // The key must exist in preferences_suggestions, or lp is null and the setters below
        // throw.
        ListPreference lp = (ListPreference) findPreference("drFrenchSuggestionsLevel");
        List<Unit> l = new LevelRepository(this).getLevels();
        String[] entries = new String[l.size()];
        String[] values = new String[l.size()];

        for(int i=0; i<l.size(); i++) {
            entries[i] = l.get(i).getTitle();
            // The stored value is the level's id as a string, not its title (id 3 is stored as
            // "3"). Entries and values share index i, so their lengths must stay equal.
            values[i] = "" + l.get(i).getId();
        }
        // Entries are shown to the user, while the matching values are what gets stored under the
        // key.
        lp.setEntries(entries);
        lp.setEntryValues(values);

        //Set action bar
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.action_bar_settings);
        // Tapping the title returns to an existing main screen, clearing the activities above it.
        getActionBar().getCustomView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SuggestionsSettingsActivity.this, MainScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        TextViewWithFont title = (TextViewWithFont) getActionBar().getCustomView().findViewById(R.id.title_text);
        title.setText(R.string.title_activity_settings_suggestions);

        //Norican font is not applied for Chinese
        String langPref = PreferenceManager.getDefaultSharedPreferences(this).getString("language", null);
        // The decorative font is used only when a language was chosen and it is not Chinese.
        if(langPref != null && !"zh_CN".equals(langPref) && !"zh_TW".equals(langPref))
            title.loadFont(this, "Norican-Regular.ttf");

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes this screen, then the superclass handler still runs.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration is limited to the resumed period, paired with onResume, so changes made
        // while this screen is in the background are not acted on here.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Only these three keys matter; for example, changing the level leaves the alarm
        // untouched.
        if("drFrenchSuggestionsActivated".equals(key) || "drFrenchSuggestionsFrequency".equals(key) || "drFrenchSuggestionsTime".equals(key)) {
            // A missing flag reads as false, which cancels the alarm; when on, the alarm is
            // scheduled again so new frequency or time values take effect.
            boolean suggestionsActivated = sp.getBoolean("drFrenchSuggestionsActivated", false);
            SuggestionScheduler scheduler = new SuggestionScheduler(this);
            if(!suggestionsActivated)
                scheduler.cancelAlarm();
            else
                scheduler.scheduleAlarm(false);
        }
    }
}
