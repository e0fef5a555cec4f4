// Stands in for Google Play services' TaskParams, written from the app's calls: what
// GcmTaskService hands to onRunTask for the task being run.
package com.google.android.gms.gcm;

public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
