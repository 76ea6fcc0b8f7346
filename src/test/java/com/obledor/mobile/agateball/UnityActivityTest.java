/*
 * Robolectric tests that drive UnityActivity and its boot chain in a simulated Android runtime.
 * They check what the app leaves behind: started services and activities, text-to-speech settings,
 * Bluetooth state, messages logged under the "Unity" tag, and the su call. Each test gets a fresh
 * activity already taken through setup(). The speech tests first call the engine's init listener
 * themselves, then assert on the shadow's recorded language and parameters.
 */
package com.obledor.mobile.agateball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.*;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

	/**
	 * JUnit makes a new instance for each test, so these fields give every test its own activity,
	 * already created, started and resumed by setup().
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
	private final UnityActivity activity = controller.get();

	private static TextToSpeech tts() {
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	/**
	 * The listener is called by hand so each test picks the engine's init result, SUCCESS or
	 * ERROR.
	 */
	private void initSpeech(int status) {
		shadowOf(tts()).getOnInitListener().onInit(status);
	}

	/**
	 * Reads TextToSpeech's private mParams Bundle by reflection, and a missing key reads as 0.
	 * Android's setPitch and setSpeechRate store the value times 100, so 50 means 0.5.
	 */
	private static int speechParam(String key) {
		Bundle params = ReflectionHelpers.getField(tts(), "mParams");
		return params.getInt(key);
	}

	/** The messages that the app sent to Unity, as the player stand-in logs them. */
	private static List<String> sentToUnity() {
		List<String> sent = new ArrayList<>();
		// UnitySendMessage logs object + "." + method + "(" + text + ")", so
		// "GAME_UPDATE.Version_NameStr1(3.1)" is object GAME_UPDATE, method Version_NameStr1, text
		// 3.1.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			sent.add(item.msg);
		}
		return sent;
	}

	@Test
	public void bootStartsStarterService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// idle() runs the main looper so the boot receiver has acted before the started service is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(StarterService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void serviceStartsUnityActivityInNewTask() {
		StarterService service = Robolectric.buildService(StarterService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(UnityActivity.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK; the mask lets
		// other flags be set as well.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void speechEngineIsSetUpThenReleased() {
		initSpeech(TextToSpeech.SUCCESS);
		assertEquals(Locale.KOREAN, shadowOf(tts()).getCurrentLanguage());
		assertEquals(50, speechParam(TextToSpeech.Engine.KEY_PARAM_PITCH));
		assertEquals(50, speechParam(TextToSpeech.Engine.KEY_PARAM_RATE));

		controller.pause().stop().destroy();
		assertTrue(shadowOf(tts()).isStopped());
		assertTrue(shadowOf(tts()).isShutdown());
	}

	@Test
	public void failedSpeechEngineKeepsItsDefaults() {
		initSpeech(TextToSpeech.ERROR);
		assertNull(shadowOf(tts()).getCurrentLanguage());
	}

	@Test
	public void versionCodeSendsInstalledAndUpdateVersions() {
		PackageInfo smart = new PackageInfo();
		smart.packageName = "com.dmsys.smart";
		smart.versionName = "3.1";
		shadowOf(app.getPackageManager()).installPackage(smart);

		// The path resolves against the working directory. target/app.apk is expected to carry
		// versionName 1.16.02, which is sent after the installed package's 3.1.
		activity.VersionCode(new File("target/app.apk").getAbsolutePath());
		assertEquals(Arrays.asList("GAME_UPDATE.Version_NameStr1(3.1)", "GAME_UPDATE.Version_NameStr2(1.16.02)"), sentToUnity());

		// A file that is no APK has no version: only the installed one is sent.
		ShadowLog.clear();
		activity.VersionCode(new File("pom.xml").getAbsolutePath());
		assertEquals(Arrays.asList("GAME_UPDATE.Version_NameStr1(3.1)"), sentToUnity());
	}

	@Test
	public void installedUpdateStartsInstallerAndFinishes() {
		activity.InstalledUpdate("/sdcard/update.apk");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), started.getData());
		assertEquals("application/vnd.android.package-archive", started.getType());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bluetoothIsSwitchedOnAndOff() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		activity.BluetoothOn("");
		assertTrue(adapter.isEnabled());
		activity.BluetoothOff("");
		assertFalse(adapter.isEnabled());
		activity.BluetoothOn("");
		activity.BluetoothOff2("");
		assertFalse(adapter.isEnabled());

		// Off2 looks the adapter up again and copes with a device that has none.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		activity.BluetoothOff2("");
	}

	@Test
	public void powerOffRunsRebootThroughSu() throws Exception {
		// Never let this reach the machine's own su.
		String stubs = new File("stubs").getAbsolutePath();
		// reboot -p would power the machine off, so the test stops unless the stubs directory
		// comes first on PATH, where su is looked up.
		assertTrue(System.getenv("PATH").startsWith(stubs + File.pathSeparator));
		File log = new File(System.getenv("SU_LOG"));
		// Deleting the log first means its lines come only from this call. The expected single
		// line "-c reboot -p" is su's arguments as the su found on PATH records them in SU_LOG.
		log.delete();

		activity.PowerOff("");
		assertEquals(Arrays.asList("-c reboot -p"), Files.readAllLines(log.toPath()));
	}

	@Test
	public void versionInfosSendsDeviceFacts() {
		BluetoothAdapter.getDefaultAdapter().setName("AGATE-01");
		activity.VersionInfos("");
		// The six facts are expected in this order as Android_VersionInfo1 to 6, and the Bluetooth
		// name comes seventh, at index 6.
		String[] facts = {Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.SERIAL,
			System.getProperty("os.version")};
		List<String> sent = sentToUnity();
		for (int i = 0; i < facts.length; i++) {
			assertEquals("GAME_UPDATE.Android_VersionInfo" + (i + 1) + "(" + facts[i] + ")", sent.get(i));
		}
		assertEquals("GAME_UPDATE.Android_VersionBlueToothName(AGATE-01)", sent.get(6));
	}

	@Test
	public void speechLanguagePitchAndRateFollowUnity() {
		initSpeech(TextToSpeech.SUCCESS);
		activity.TTS_SetLang("US");
		assertEquals(Locale.US, shadowOf(tts()).getCurrentLanguage());
		// Names are exact: anything else leaves the language as it was.
		activity.TTS_SetLang("japanese");
		assertEquals(Locale.US, shadowOf(tts()).getCurrentLanguage());

		// "15" and "20" give 150 and 200, that is 1.5 and 2.0 after Android's times-100 scaling,
		// so the strings are read as tenths.
		activity.TTS_Pitch("15");
		activity.TTS_SpeechRate("20");
		assertEquals(150, speechParam(TextToSpeech.Engine.KEY_PARAM_PITCH));
		assertEquals(200, speechParam(TextToSpeech.Engine.KEY_PARAM_RATE));
	}

	@Test
	public void speechPlayFlushesTheQueue() {
		initSpeech(TextToSpeech.SUCCESS);
		activity.TTS_Play("hello");
		assertEquals("hello", shadowOf(tts()).getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts()).getQueueMode());
	}
}
