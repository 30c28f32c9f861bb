/*
 * Checks the prompt activity's buttons, its clear alert and its exit dialog by clicking through
 * Robolectric shadows. Each test builds its own activity in the field. assertUninstall and exit
 * read the last started activity or the latest dialog, so they must run right after the action
 * that produced it.
 */
package app.theme.fantastic.waterfall.scene.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import app.theme.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptActivityTest {
	PromptActivity a = Robolectric.buildActivity(PromptActivity.class).setup().get();

	void assertUninstall() {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, i.getAction());
		// The package comes from the string resource intrnal_uninstall_QQ_q_key, so the data reads
		// package: followed by that value.
		assertEquals("package:" + a.getString(R.string.intrnal_uninstall_QQ_q_key), i.getDataString());
	}

	@Test
	public void uninstallOpensSystemScreen() {
		a.findViewById(R.id.uninstall).performClick();
		assertUninstall();
	}

	@Test
	public void clearEmptiesPrefsAndAlertOkFinishes() {
		// Mode 0 is MODE_PRIVATE; commit writes at once, so the value exists before the click.
		SharedPreferences p = a.getSharedPreferences("home", 0);
		p.edit().putString("pkg", "x").commit();
		a.findViewById(R.id.clear).performClick();
		// Clear empties the whole home file, not just the pkg entry.
		assertTrue(p.getAll().isEmpty());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(d.isShowing());
		assertTrue(a.isFinishing());
	}

	void exit(int button) {
		// Back does not finish at once; it shows a dialog whose confirm and cancel buttons both
		// close it and finish the activity.
		a.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		assertFalse(d.isShowing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitConfirmUninstallsAndFinishes() {
		exit(R.id.confirm);
		assertUninstall();
	}

	@Test
	public void exitCancelOnlyFinishes() {
		exit(R.id.cancel);
		// Cancel leaves the started-activity queue empty, so no uninstall screen opened.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
