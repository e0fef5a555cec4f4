// Stands in for Google Play services' GcmNetworkManager, written from the app's calls. It keeps
// the app's scheduled tasks under their tag (one manager per application context) and runs
// nothing by itself: Play services would later start the task's service, which here is done by
// starting it with the tag, e.g.
//   new Intent(context, InternetCheckService.class).putExtra(GcmTaskService.EXTRA_TAG, tag)
// (see GcmTaskService). getTask(tag) tells what is scheduled.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager instancia;

    private final Context context;
    private final Map<String, PeriodicTask> tarefas = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instancia == null || instancia.context != app) {
            instancia = new GcmNetworkManager(app);
        }
        return instancia;
    }

    public synchronized void schedule(PeriodicTask task) {
        if (task.updateCurrent || !tarefas.containsKey(task.tag)) {
            tarefas.put(task.tag, task);
        }
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        PeriodicTask task = tarefas.get(tag);
        if (task != null && task.service == service) {
            tarefas.remove(tag);
        }
    }

    public synchronized PeriodicTask getTask(String tag) {
        return tarefas.get(tag);
    }
}
