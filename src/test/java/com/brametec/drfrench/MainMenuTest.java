/*
 * Drives the main screen's options menu one item at a time on a single activity. It checks the
 * about dialog, the settings screen, and the contact e-mail offered through a chooser. Last comes
 * the rate-app dialog when no installed activity can handle what it starts. Each step reads the
 * newest dialog, started intent or toast, so the order of the clicks matters.
 */
package com.brametec.drfrench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The options menu: about, rate app, settings and contact us. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@After
	public void tearDown() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void menuItems() {
		MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.action_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(activity.getString(R.string.about_message), shadowOf(about).getMessage().toString());

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.action_contactUs);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[]{activity.getString(R.string.contact_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// With activity checking on, Robolectric throws ActivityNotFoundException when no activity
		// resolves a started intent, which sends the rate-app path to its appNotFound toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.action_rateApp);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog button listeners run from a message posted to the main looper, so the looper
		// is idled before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.appNotFound), ShadowToast.getTextOfLatestToast());
	}
}
