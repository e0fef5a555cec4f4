// Stands in for Google Play services' GcmTaskService, written from the app's calls. Play services
// starts the service to run a scheduled task; here whoever plays its part starts it:
// - with the task's tag in the extra EXTRA_TAG: onRunTask(new TaskParams(tag)) runs on a
//   background thread, then the service stops itself;
// - without a tag (the scheduled tasks were lost, e.g. after an update): onInitializeTasks() runs
//   on the main thread, then the service stops itself.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmTaskService extends Service {

    public static final String EXTRA_TAG = "com.google.android.gms.gcm.tag";

    public void onInitializeTasks() {
    }

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        if (tag == null) {
            onInitializeTasks();
            stopSelf(startId);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int resultado = onRunTask(new TaskParams(tag));
                    Log.d("GcmTaskService", tag + " terminou com " + resultado);
                    stopSelf(startId);
                }
            }, "GcmTaskService " + tag).start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
