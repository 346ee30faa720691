package com.selnetia.palermo;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStart extends BroadcastReceiver {

	private static final int PERIODEVENTIAGGIORNAMENTI = 6 * 60 * 60 * 1000;


	public AutoStart() {
	}

	@Override
	public void onReceive(Context context, Intent arg1) {
		scheduleAlarms(context);
	}

	static void scheduleAlarms(Context ctxt) {
		AlarmManager mgr = (AlarmManager) ctxt
				.getSystemService(Context.ALARM_SERVICE);
	}
}
