/*
 * Shared base for the app's activities. It titles the activity from its manifest label, builds a
 * custom action bar whose tap returns to the main screen, and handles the options menu (about,
 * rate, settings, contact). It also keeps the UI in the language stored under the "language"
 * preference. A preference listener registered in onCreate, onConfigurationChanged and onResume
 * can each set languageChanged. onResume then consumes that flag by relaunching the activity so
 * layouts reload with the new locale's resources. Subclasses call setupActionBar after their
 * content view exists; it expects a custom view containing a TextViewWithFont with id title_text.
 */
package com.brametec.drfrench;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brametec.drfrench.view.TextViewWithFont;

import java.util.Locale;

/**
 * a base activity with common methods to deal with an action bar, the options menu
 * and language switching
 *
 */
public abstract class BaseActionBarLessonActivity extends Activity {

	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
	 * held only in a local could be garbage-collected and stop firing.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener languageListener;
	/**
	 * Set by the preference listener, by onConfigurationChanged or by onResume; cleared only in
	 * onResume, right before the restart it triggers.
	 */
	private boolean languageChanged = false;
	
	/**
	 * Looks up this activity's own entry in the package manager and uses its label resource id as
	 * the title; a missing entry is rethrown unchecked, so onCreate fails outright.
	 */
	protected void setActivityTitle() {
        PackageManager pm = getPackageManager();
        ActivityInfo activityInfo;
        try {
            activityInfo = pm.getActivityInfo(getComponentName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Activity Info not found for " + getComponentName());
        }
        setTitle(activityInfo.labelRes);
	}

    /**
     * Parses tags such as "fr" or "zh_TW" with LocaleUtils, which throws IllegalArgumentException
     * on a malformed tag. The JVM default locale is always replaced, but the resource
     * configuration is rewritten only when its locale differs. The restart that redraws the screen
     * is left to the caller.
     */
    void applyLanguage(String lang) {
        Locale loc = org.apache.commons.lang3.LocaleUtils.toLocale(lang);
        Locale.setDefault(loc);
        Configuration config = new Configuration();

        //Only update the resources configuration when the locale differs
        if (!getResources().getConfiguration().locale.equals(loc)) {
            config.locale = loc;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }
	
	/**
	 * The titleId argument is not read. The font rule below means a user who never picked a
	 * language keeps the default font, and Chinese picks keep it too.
	 */
	protected void setupActionBar(String title, int customViewId, int titleId) {

        //Set action bar & title
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(customViewId);

        // CLEAR_TOP finishes any activities above an existing MainScreenActivity in the task, so
        // the tap returns to it rather than stacking a new copy.
        getActionBar().getCustomView().setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		Intent intent = new Intent(BaseActionBarLessonActivity.this, MainScreenActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
        	}
        });
        
        TextViewWithFont titleView = (TextViewWithFont) getActionBar().getCustomView().findViewById(R.id.title_text);

        titleView.setText(title);

        //Norican font is not applied for Chinese
        String langPref = PreferenceManager.getDefaultSharedPreferences(this).getString("language", null);
        if(langPref != null && !"zh_CN".equals(langPref) && !"zh_TW".equals(langPref))
            titleView.loadFont(this, "Norican-Regular.ttf");

		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}
	
	/**
	 * Relaunches with the same Intent, so a subclass's extras carry over into the new instance.
	 * Suppressing the transition around both finish and startActivity, plus the NO_ANIMATION flag,
	 * makes the reload look like an in-place redraw.
	 */
	protected void restartActivity() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

        // The preference is compared case-insensitively with Locale.toString(). For example, a
        // stored "fr_FR" matches "fr_fr", while "zh_TW" against a default of "fr_FR" reapplies the
        // language. The restart itself is deferred to onResume through the flag.
        String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("language", null);

        if(lang != null && !lang.equalsIgnoreCase(Locale.getDefault().toString())) {
            //User has switched lang, let's apply selected lang to layout
            applyLanguage(lang);
            languageChanged = true;
        }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Listener to set flag to restart activity
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Fires only for the "language" key; other preference writes leave the flag alone.
        languageListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(
                    SharedPreferences sharedPreferences, String key) {
                if(key.equals("language"))
                    languageChanged = true;
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(languageListener);

        // Runs after super.onCreate, which the package-manager lookup and setTitle need.
        setActivityTitle();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
	    ActionBar actionBar = getActionBar();
	    actionBar.setHomeButtonEnabled(true);
	    actionBar.show();
		// Returning true makes the inflated main_menu visible.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled case breaks and still falls through to the superclass call, so the returned
		// value always comes from Activity's handler.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_about:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.about_message)
			.setTitle(R.string.about_title);
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.action_rateApp:
			AlertDialog.Builder rateDialogBuilder = new AlertDialog.Builder(this);
			rateDialogBuilder.setTitle(getString(R.string.action_rateApp));
			rateDialogBuilder.setMessage(getString(R.string.rateAppDialogMessage));
			rateDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A market: URI opens the store listing for this package; when no installed
					// app handles it, a toast is shown instead of letting
					// ActivityNotFoundException crash the app.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
			        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			        try {
			            startActivity(goToMarket);
			        } catch (ActivityNotFoundException e) {
			            Toast.makeText(BaseActionBarLessonActivity.this, getString(R.string.appNotFound), Toast.LENGTH_LONG).show();
			        }
				}
			});
			// A null listener means "no" only dismisses the dialog.
			rateDialogBuilder.setNegativeButton(getString(R.string.no), null);
			rateDialogBuilder.show();
			break;
		case R.id.action_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.action_contactUs:
			Intent emailintent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to mail-capable apps; recipient and
			// subject come from string resources.
			emailintent.setType("message/rfc822");
			emailintent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_email)});
			emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.default_email_subject));
			startActivity(Intent.createChooser(emailintent, null));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * NewApi is suppressed because getLocales is only reached behind the N_MR1 version check.
     */
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();

        String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("language", null);

        if(lang != null) {
            Locale currentLocale = Locale.getDefault();

            // On API 25 and up, the first locale of the resource configuration is compared instead
            // of the JVM default, since the two can disagree.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                currentLocale = getResources().getConfiguration().getLocales().get(0);

            if (!lang.equalsIgnoreCase(currentLocale.toString())) {
                //User has switched lang, let's apply selected lang to layout
                applyLanguage(lang);
                languageChanged = true;
            }
        }

        // The flag is cleared before restarting so this instance does not restart again on a later
        // resume.
        if(languageChanged) {
            languageChanged = false;
            restartActivity();
        }
    }
}
