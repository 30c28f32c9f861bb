/*
 * Wires the clear and uninstall buttons to listener classes built with this activity, and turns
 * Back into a confirm prompt. The public methods are what those listeners can call.
 */
package app.theme.fantastic.waterfall.scene.weather;

import app.listeners.ClearClickListener;
import app.listeners.ConfirmExitClickListener;
import app.listeners.DialogDismissFinishListener;
import app.listeners.DismissExitClickListener;
import app.listeners.PromptDialog;
import app.listeners.UninstallClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import app.theme.R;

/** Offers to clear this app's stored data or to uninstall a package; asks once more on leaving. */
public class PromptActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_activity);
		findViewById(R.id.clear).setOnClickListener(new ClearClickListener(this));
		findViewById(R.id.uninstall).setOnClickListener(new UninstallClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back alone never closes the screen. A new dialog
		// is built on each press.
		PromptDialog dialog = new PromptDialog(this);
		dialog.setTitle(R.string.prompt_exit);
		dialog.findViewById(R.id.confirm).setOnClickListener(new ConfirmExitClickListener(this, dialog));
		dialog.findViewById(R.id.cancel).setOnClickListener(new DismissExitClickListener(this, dialog));
		dialog.show();
	}

	/** Empties every SharedPreferences file of this app, then says so; OK closes the screen. */
	public void clear() {
		// list returns null when the directory is missing, which skips the loop. "main_prefs.xml"
		// becomes the name "main_prefs", so this also resets the version code ThemeActivity keeps,
		// and the next launch counts as a new user.
		String[] files = new File(getApplicationInfo().dataDir, "shared_prefs").list();
		if (files != null) {
			for (String file : files) {
				getSharedPreferences(file.replace(".xml", ""), MODE_PRIVATE).edit().clear().commit();
			}
		}
		AlertDialog alert = new AlertDialog.Builder(this).setMessage(R.string.prompt_cleared)
				.setPositiveButton(android.R.string.ok, null).show();
		// The button exists only after show. Replacing its listener also replaces the dialog's
		// default dismiss-on-click.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogDismissFinishListener(this, alert));
	}

	public void requestUninstall(String pkg) {
		// ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for pkg.
		startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
	}

	/** The exit prompt's confirm: the uninstall the screen offers. */
	public void onConfirmed() {
		requestUninstall(getString(R.string.intrnal_uninstall_QQ_q_key));
	}
}
