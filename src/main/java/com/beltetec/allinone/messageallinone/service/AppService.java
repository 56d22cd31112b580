package com.beltetec.allinone.messageallinone.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the locked packages when it starts, then checks the foreground app about once a second and
 * asks for the PIN when it turns into a locked one. ItemInstallAdapter restarts it after each lock
 * change.
 */
public class AppService extends Service {

    private Handler handler = new Handler();
    private Runnable runnable;
    private List<String> lockedPackages = new ArrayList<>();
    private String currentApp = "";

    @Override
    public void onCreate() {
        super.onCreate();
        for (EntityInstallInfo info : new DBHelper(this).GetAllPackage()) {
            if (info.getState() != 0) {
                lockedPackages.add(info.getPackageName());
            }
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                checkForegroundApp();
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(runnable);
    }

    private void checkForegroundApp() {
        String app = getForegroundApp();
        // This app's own screens (the PIN screen among them) do not count as a change, so going
        // back to the app just unlocked does not ask again.
        if (app == null || app.equals(currentApp) || app.equals(getPackageName())) {
            return;
        }
        currentApp = app;
        if (lockedPackages.contains(app)) {
            Intent it = new Intent(this, PinCodeActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }
    }

    // The app used last within the last 10 seconds, as ItemInstallAdapter.checkPermistion queries.
    private String getForegroundApp() {
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10000, time);
        UsageStats latest = null;
        if (stats != null) {
            for (UsageStats usageStats : stats) {
                if (latest == null || usageStats.getLastTimeUsed() > latest.getLastTimeUsed()) {
                    latest = usageStats;
                }
            }
        }
        return latest == null ? null : latest.getPackageName();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
