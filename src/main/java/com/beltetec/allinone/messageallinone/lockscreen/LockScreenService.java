/*
 * Ties a screen-off receiver to the service's lifetime: it is registered in onCreate and
 * unregistered in onDestroy, so it listens exactly while the service runs. Binding is not offered.
 */
package com.beltetec.allinone.messageallinone.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;

/**
 * While it runs, turning the screen off opens PinCodeActivity, so the PIN is asked when the
 * screen comes back.
 */
public class LockScreenService extends Service {

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent it = new Intent(context, PinCodeActivity.class);
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate; a receiver left registered after
        // the service ends would leak.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
