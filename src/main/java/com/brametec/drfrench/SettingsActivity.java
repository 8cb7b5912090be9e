/*
 * Builds the settings screen from an XML resource and fills its language list from
 * LanguageRepository, with the display name as the entry and the profile id as the stored value.
 * The reset-tutorial preference sets seven "playTutorial…" flags to true, and each flag is read
 * and removed by the screen that shows that tutorial; on Huawei devices the button is disabled. A
 * change listener is active only between onResume and onPause, and a language change switches the
 * default locale and resource configuration, then rebuilds the whole screen so its texts reload.
 */
package com.brametec.drfrench;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.brametec.drfrench.data.LanguageRepository;
import com.brametec.drfrench.model.Profile;
import com.brametec.drfrench.view.TextViewWithFont;

import java.util.List;
import java.util.Locale;

/**
 * Shows the different settings of the application.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Initializes the layout of the settings screen.
     */
    private void setupPreferences() {

        addPreferencesFromResource(R.xml.preferences);

        // gets the list of available languages
        ListPreference language = (ListPreference) this.findPreference("language");

        LanguageRepository languageDao = new LanguageRepository(this);
        List<Profile> languages = languageDao.getLanguages();
        // Both arrays share an index, so entry i shows the name of the language whose id is stored
        // when it is picked.
        String[] options = new String[languages.size()];
        String[] values = new String[languages.size()];
        for (int i= 0; i < languages.size(); i++) {
            options[i] = languages.get(i).getName();
            values[i] = languages.get(i).getId();
        }

        language.setEntries(options);
        language.setEntryValues(values);

        final Preference resetTutorialButton = this.findPreference(getString(R.string.resetTutorialButton));

        // The manufacturer check ignores case, so "HUAWEI" also matches.
        if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            resetTutorialButton.setSummary(getString(R.string.pref_summary_reset_tutorial_huawei));
            resetTutorialButton.setEnabled(false);
        } else {
            resetTutorialButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
                    editor.putBoolean("playTutorialMainScreen", true);
                    editor.putBoolean("playTutorialLessonList", true);
                    editor.putBoolean("playTutorialLesson", true);
                    editor.putBoolean("playTutorialHomework", true);
                    editor.putBoolean("playTutorialQuiz", true);
                    editor.putBoolean("playTutorialPuzzle", true);
                    editor.putBoolean("playTutorialFill", true);
                    // commit writes synchronously, so the flags are already stored before the
                    // summary changes.
                    editor.commit();
                    resetTutorialButton.setSummary(getString(R.string.pref_summary_reset_tutorial_clicked));
                    return true;
                }
            });
        }

        // setting the layout of the action bar
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.action_bar_settings);

        // Associates the action bar with the main screen activity
        View actionBarView = getActionBar().getCustomView();
        actionBarView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent launchScreen = new Intent(SettingsActivity.this, MainScreenActivity.class);
                // With CLEAR_TOP, an existing main screen in the task is brought back and the
                // activities above it, this one included, are finished.
                launchScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchScreen);
            }
        });

        TextViewWithFont title = (TextViewWithFont) getActionBar().getCustomView().findViewById(R.id.title_text);
        title.setText(R.string.title_activity_settings);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language_choice = sharedPrefs.getString("language", null);
        // The Norican title font is skipped for both Chinese locales and when no language has been
        // stored yet.
        if (language_choice != null && !"zh_CN".equals(language_choice) && !"zh_TW".equals(language_choice)) {
            title.loadFont(this, "Norican-Regular.ttf");
        }

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // built-in action bar home/up action closes this screen
            case android.R.id.home:
                finish();
                break;
        }

        // The superclass still sees the item after finish has been requested.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps changes from reaching this screen
        // while it isn't in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Preference pref = findPreference(key);

        if ("language".equals(key)) {
            ListPreference langPref = (ListPreference) pref;
            // LocaleUtils parses a stored value such as "zh_TW" into language "zh" and country
            // "TW".
            Locale loc = org.apache.commons.lang3.LocaleUtils.toLocale(langPref.getValue());
            Locale.setDefault(loc);
            Configuration config = new Configuration();
            config.locale = loc;
            // Updating the configuration makes later string lookups on this context use the new
            // locale.
            pref.getContext().getResources().updateConfiguration(config, pref.getContext().getResources().getDisplayMetrics());
            // rebuilding the preference screen
            setPreferenceScreen(null);
            setupPreferences();
        }
    }
}
