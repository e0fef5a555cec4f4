/*
 * Starts ShutdownService when a broadcast arrives, but only if the settings preferences hold a
 * "numCel" value; otherwise it does nothing.
 */
package br.com.selteren.cpmtracking.dv3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.service.ShutdownService;

public class ShutdownReceiver extends BroadcastReceiver {
    /**
     * Both fields are overwritten on each broadcast and hold nothing between calls.
     */
    private SharedPreferences prefs;
    private String numCel;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences(context.getResources().getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = prefs.getString("numCel",null);
        if (numCel != null) {
            context.startService(new Intent(context.getApplicationContext(),ShutdownService.class));
        }
    }
}
