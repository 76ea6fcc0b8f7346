// Stand-in for Unity's player activity (Unity is a whole engine, not rebuilt here): a plain
// Activity that UnityActivity can extend. Unity brings the real class; the jar leaves this out.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
