// Stand-in for Unity's player (not rebuilt here): UnitySendMessage logs each message that the
// app sends to a Unity object, under the tag "Unity". Unity brings the real class.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String object, String method, String text) {
		Log.i("Unity", object + "." + method + "(" + text + ")");
	}
}
