// Stand-in for the push library's client (no registry serves it as a jar): registers the device
// with the push channel and hands back its client id (cid). Here the id is made once per install
// and kept in the app's preferences, as the channel keeps it for the device.
package com.cody.pusher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {

    public interface ClientIdListener {
        void onClientId(String cid);
    }

    public static void register(Context context, ClientIdListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("cody_pusher", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        listener.onClientId(cid);
    }
}
