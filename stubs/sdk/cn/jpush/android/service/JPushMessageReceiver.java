// Stand-in for JPush for Android's cn.jpush.android.service.JPushMessageReceiver (plain stand-in: the real JPush SDK
// is not served by any registry here). There is no push service behind it, so no message ever arrives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Base of the app's push receiver. */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Empty, unlike JPush's receiver, which passes each push event on to the subclass's callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
