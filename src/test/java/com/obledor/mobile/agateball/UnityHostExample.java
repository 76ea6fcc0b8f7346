/*
 * Runs the app's boot chain under Robolectric: the boot broadcast, then StarterService, then
 * UnityActivity. It then replays Unity calls one at a time. After each call it prints what reached
 * Unity, the speech and Bluetooth state, any started activity, and what su recorded.
 */
package com.obledor.mobile.agateball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as its hosts do: Android boots it, then Unity calls UnityActivity's methods by
 * name, one for each Method=argument in the system property "events" (separated by ';').
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("boot: started " + service.getComponent().getClassName());
		// The service is built from the intent it was really started with, and at 288 the activity
		// is built from its own intent, so each component sees its real flags.
		Robolectric.buildService(StarterService.class, service).create().startCommand(0, 1);
		Intent game = shadowOf(app).getNextStartedActivity();
		System.out.println("service: started " + game.getComponent().getClassName() + " flags 0x" + Integer.toHexString(game.getFlags()));
		UnityActivity activity = Robolectric.buildActivity(UnityActivity.class, game).setup().get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		// The device: the app whose version VersionCode reports is installed.
		PackageInfo smart = new PackageInfo();
		smart.packageName = "com.dmsys.smart";
		smart.versionName = "1.0";
		shadowOf(app.getPackageManager()).installPackage(smart);
		// The file is deleted before any event, so it exists only once an event has run su. It is
		// not cleared between events, so its lines keep printing after every later event.
		File su = new File(System.getenv("SU_LOG"));
		su.delete();

		for (String event : System.getProperty("events").split(";")) {
			// Limit 2 keeps later '=' signs in the argument: "TTS_Play=a=b" calls TTS_Play("a=b").
			String[] call = event.split("=", 2);
			System.out.println("> " + call[0] + "(" + call[1] + ")");
			// The log is cleared for each event so only this call's Unity messages print.
			ShadowLog.clear();
			try {
				// Only public methods taking one String are found. An exception thrown inside the
				// method arrives as InvocationTargetException and is printed, while an unknown
				// name throws NoSuchMethodException and ends the run.
				UnityActivity.class.getMethod(call[0], String.class).invoke(activity, call[1]);
			} catch (InvocationTargetException e) {
				System.out.println("  threw " + e.getCause());
			}
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
				System.out.println("  to Unity: " + item.msg);
			}
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			System.out.println("  tts: " + shadowOf(tts).getCurrentLanguage() + " " + ReflectionHelpers.getField(tts, "mParams")
				+ ", spoken " + shadowOf(tts).getLastSpokenText() + "; bluetooth " + adapter.isEnabled() + " " + adapter.getName());
			// getNextStartedActivity removes what it returns, so each started activity prints
			// once.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				System.out.println("  started: " + started.getAction() + " " + started.getData() + " " + started.getType());
			}
			System.out.println("  finishing: " + activity.isFinishing());
			if (su.exists()) {
				System.out.println("  su given: " + Files.readAllLines(su.toPath()));
			}
		}
	}
}
