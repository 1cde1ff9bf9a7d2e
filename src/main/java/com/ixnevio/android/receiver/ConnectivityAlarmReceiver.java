/*
 * Restarts OnlineService with a RESET command each time a broadcast arrives while the device
 * reports internet access; with no connection the broadcast is ignored.
 */
package com.ixnevio.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnevio.android.service.OnlineService;
import com.ixnevio.sdk.utils.NetWorkHelper;

public class ConnectivityAlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("udp", "ConnectivityAlarmReceiver");
    if (NetWorkHelper.isConnectingToInternet(context)) {
      Intent intent2 = new Intent(context, OnlineService.class);
      // Any CMD other than START makes the service re-login with its saved settings.
      intent2.putExtra("CMD", "RESET");
      context.startService(intent2);
    }
  }

}
