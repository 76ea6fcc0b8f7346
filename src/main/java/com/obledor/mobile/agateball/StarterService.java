/*
 * Opens UnityActivity each time the service is started, then stops itself, and refuses binding by
 * returning null.
 */
package com.obledor.mobile.agateball;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StarterService extends Service{

 @Override
 public IBinder onBind(Intent intent) {
  return null;
 }

 @Override
 public void onStart(Intent _intent, int startId) {

  // UnityActivity 실행
  Intent intent = new Intent(getBaseContext(), UnityActivity.class);
  // A service has no activity task of its own, so the activity must start in a new one.
  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  startActivity(intent);  
  stopSelf(startId);
 }
}
