/*
 * Checks for a newer app version as soon as it opens, by running VersionCheckTask with this
 * activity as its listener. When the check reports true, a dialog offers to open the store page
 * for this package.
 */
package com.syrero.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import versioncheck.VersionCheckListener;
import versioncheck.VersionCheckTask;

import com.syrero.celtpayroll.R;

public class UpdateApk extends AppCompatActivity implements VersionCheckListener {

	/**
	 * While true, pressing Cancel still opens the store's web page and closes this activity.
	 */
	boolean closeOnCancel = true;

	@Override
	public void onVersionChecked(boolean result) {

		Log.e("ResultAPPMAIN", String.valueOf(result));
		if (result) {
			showUpdateDialog();
		}
	}

	public void showUpdateDialog() {
		AlertDialog.Builder dailog = new AlertDialog.Builder(this);
		dailog.setTitle(getString(R.string.app_name));
		dailog.setMessage(getString(R.string.update_message));
		// The dialog can't be dismissed by Back or an outside tap, so one of the two buttons must
		// be chosen.
		dailog.setCancelable(false);
		dailog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				String address = uri.toString();
				// The market: scheme asks the installed store app to open this package's details
				// page.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ getApplicationContext().getPackageName()));
				startActivity(goToMarket);
				dialog.cancel();

			}
		});
		dailog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// With closeOnCancel false, Cancel would only dismiss the dialog and leave this
				// activity open.
				if (closeOnCancel) {
					Intent goToMarket = null;
					goToMarket = new Intent(Intent.ACTION_VIEW)
							.setData(Uri
									.parse("https://play.google.com/store/apps/details?id="
											+ getApplicationContext()
													.getPackageName()));
					startActivity(goToMarket);
					finish();
				}
				dialog.dismiss();
			}
		});
		dailog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_apk);
		// The application context is passed, and this activity is the listener that receives
		// onVersionChecked.
		VersionCheckTask checker = new VersionCheckTask(
				getApplicationContext(), this);
		checker.execute();
	}

}
