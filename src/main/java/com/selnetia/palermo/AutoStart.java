/*
 * Whenever a broadcast arrives, schedules a repeating alarm that starts the BackgroundFacebook
 * service every six hours, first firing six hours from now.
 */
package com.selnetia.palermo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AutoStart extends BroadcastReceiver {

	/**
	 * 6 × 60 × 60 × 1000 = 21,600,000 ms, which is six hours and well within int range.
	 */
	private static final int PERIODEVENTIAGGIORNAMENTI = 6 * 60 * 60 * 1000;


	public AutoStart() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		scheduleAlarms(context);
	}

	static void scheduleAlarms(Context ctxt) {
		AlarmManager mgr = (AlarmManager) ctxt
				.getSystemService(Context.ALARM_SERVICE);
		// The same request code and FLAG_UPDATE_CURRENT give an equal PendingIntent, so
		// rescheduling replaces the earlier alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getService(ctxt, 0, new Intent(ctxt, BackgroundFacebook.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + PERIODEVENTIAGGIORNAMENTI, PERIODEVENTIAGGIORNAMENTI, pi);
	}
}
