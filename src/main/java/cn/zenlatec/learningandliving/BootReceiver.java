/*
 * On each broadcast it receives, it registers the Airpush ad push with the context and starts
 * ProtectService, ignoring any failure to start it.
 */
package cn.zenlatec.learningandliving;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		//广告推送，以自己的id替换下面的
		new Airpush(context,"YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false, true, true);
		try {
			context.startService(new Intent(context, ProtectService.class));
		}
		catch(Exception e) {
		}

	}
}
