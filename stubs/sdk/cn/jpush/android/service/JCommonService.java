// Stand-in for JPush for Android's cn.jpush.android.service.JCommonService (plain stand-in: the real JPush SDK is not
// served by any registry here). There is no push connection behind it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's push service. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
