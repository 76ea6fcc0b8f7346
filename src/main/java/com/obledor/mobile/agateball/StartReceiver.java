/*
 * Reacts to every broadcast it receives by starting StarterService, which in turn opens
 * UnityActivity.
 */
package com.obledor.mobile.agateball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartReceiver extends BroadcastReceiver{
	
 
 @Override
  public void onReceive(Context context, Intent intent) {
  
  // StarterService 실행하기
  Intent m_Intent = new Intent(context, StarterService.class);
  context.startService(m_Intent);
 }

}
