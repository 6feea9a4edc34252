package com.velmeria.bubblebreakerfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the game once it has been launched often enough over enough days.
 * Launches and the first launch's date are kept in their own preferences; rating or declining
 * stops the asking, "later" leaves it for a later launch.
 */
public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	private final static String PREFERENCES = "apprater";
	private final static String DONT_SHOW_AGAIN = "dontshowagain";
	private final static String LAUNCH_COUNT = "launch_count";
	private final static String DATE_FIRST_LAUNCH = "date_firstlaunch";

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
			return;

		SharedPreferences.Editor editor = prefs.edit();

		// Count this launch
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		editor.putLong(LAUNCH_COUNT, launchCount);

		// The first launch's date starts the day count
		long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
		if (dateFirstLaunch == 0) {
			dateFirstLaunch = System.currentTimeMillis();
			editor.putLong(DATE_FIRST_LAUNCH, dateFirstLaunch);
		}
		editor.commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
					}
				})
				.show();
	}
}
