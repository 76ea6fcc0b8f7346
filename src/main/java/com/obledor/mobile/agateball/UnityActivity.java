/*
 * Hosts the Unity player and exposes one-string methods for device tasks: text-to-speech,
 * Bluetooth on and off, version and device details, APK install and root power-off. Results go
 * back to Unity through UnitySendMessage to the GAME_UPDATE object, each value under its own
 * method name. The TextToSpeech engine is created in onCreate, given its defaults in onInit once
 * it is ready, and released in onDestroy; the TTS_ methods use it in between.
 */
package com.obledor.mobile.agateball;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class UnityActivity extends UnityPlayerActivity {

	/**
	 * Default adapter, taken once when the activity object is built and shared by BluetoothOn,
	 * BluetoothOff and VersionInfos.
	 */
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	int REQUEST_ENABLE_BLUETOOTH  = -1;

	// TTS  -------------------------------------------------
	private TextToSpeech mytts;

	public void TestCode(String _param){
	}

	//--------------------------------------------------------------------
	// TTS  -------------------------------------------------
	public void TTS_LanguageList(String _param) {
	}

	@Override
	protected void onCreate(Bundle a_state) {
		super.onCreate(a_state);

		// The engine starts asynchronously, so its defaults can only be applied in onInit, after
		// setup has finished.
		mytts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override

			public void onInit(int status) {

			// Any status other than ERROR counts as ready, so the defaults are Korean, pitch 0.5
			// and speech rate 0.5.
			if(status != TextToSpeech.ERROR) {

					// 언어 설정.
					mytts.setLanguage(Locale.KOREAN);
					// 음조 설정.
					mytts.setPitch(0.5f);

					// 읽는 속도 설정.
					mytts.setSpeechRate(0.5f);
				}
		  }
	  });

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// stop cancels speech still playing before shutdown releases the engine; setting the field
		// to null makes TTS_SetLang return early afterward.
		if(mytts != null) { // 음성 출력 객체 해제.
			mytts.stop();
			mytts.shutdown();
			mytts = null;
		}
	}

	// Unity Event 구분   --------------------------------------------------------------------------------------------------------------
	public void VersionCode(String _eventMessage) {

		// Sends two version names so Unity can compare them: the installed package named below,
		// and the APK file whose path is the message.
		PackageInfo m_pInfo;
		PackageInfo m_pInfo_Up;

		try {
			m_pInfo = getPackageManager().getPackageInfo("com.dmsys.smart", PackageManager.GET_ACTIVITIES);
			String apkFilePath = _eventMessage;
			m_pInfo_Up = getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_META_DATA); 

			// Both lookups finish before anything is sent, so if the installed package is missing
			// nothing is sent, while an unreadable APK (null info) lets only the first name
			// through before the exception is printed.
			UnityPlayer.UnitySendMessage("GAME_UPDATE", "Version_NameStr1", m_pInfo.versionName);
			UnityPlayer.UnitySendMessage("GAME_UPDATE", "Version_NameStr2", m_pInfo_Up.versionName);

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public void InstalledUpdate(String _eventMessage) {
		String apkFilePath = _eventMessage;
		Uri mApkURI  =	Uri.fromFile(new File(apkFilePath));
		
		try{	

			Intent intent =	new Intent(Intent.ACTION_INSTALL_PACKAGE);
			
			intent.putExtra("forceToInstall", true);
	    intent.setDataAndType(mApkURI, "application/vnd.android.package-archive");
	    // If no activity handles the install intent, startActivity throws, finish is skipped and
	    // the activity stays open.
	    startActivity(intent);
	    finish();
	    
		}	catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public void BluetoothOn(String _eventMessage){

		// enable and disable only request a change that completes later; the isEnabled check skips
		// asking for a state already reached.
		if(! mBluetoothAdapter.isEnabled()){
			mBluetoothAdapter.enable();
		}
	}

	public void BluetoothOff(String _eventMessage){

		if(mBluetoothAdapter.isEnabled()){
			mBluetoothAdapter.disable();
		}
	}


	public void BluetoothOff2(String _eventMessage){

		// Unlike BluetoothOff, this fetches the adapter fresh and does nothing on a device without
		// Bluetooth, where the adapter is null.
		BluetoothAdapter adapter  = BluetoothAdapter.getDefaultAdapter();

		// BT 지원할 경우
		if(adapter != null){

			// BT 켜져 있는 경우
			if( adapter.isEnabled()){
				adapter.disable();
			}
		}
	}

	// ROOT 권한으로 전원 끄기
	public void PowerOff(String _eventMessage){

		Process proc = null;
		
		try{

			// Runs reboot -p (power off) through su, so it needs su to be present and to grant
			// root; a missing su makes exec throw, and the error is only printed.
			proc = Runtime.getRuntime().exec( new String[] {"su", "-c","reboot -p"} );
			// waitFor blocks the calling thread until the command exits.
			proc.waitFor();

		} catch (Exception e){

			e.printStackTrace();
			
		}
	}

	/**
	 * Sends brand, model, OS release, incremental build, serial and kernel version, each under a
	 * numbered method name, then the Bluetooth adapter name.
	 */
	public void VersionInfos(String _eventMessage){

		// 제조사
		UnityPlayer.UnitySendMessage("GAME_UPDATE", "Android_VersionInfo1",  Build.BRAND);
		// 디바이스
		UnityPlayer.UnitySendMessage("GAME_UPDATE", "Android_VersionInfo2",  Build.MODEL);
		// OS
		UnityPlayer.UnitySendMessage("GAME_UPDATE", "Android_VersionInfo3",  Build.VERSION.RELEASE);
		UnityPlayer.UnitySendMessage("GAME_UPDATE", "Android_VersionInfo4",  Build.VERSION.INCREMENTAL);

		UnityPlayer.UnitySendMessage("GAME_UPDATE", "Android_VersionInfo5",  Build.SERIAL);
		
		// The os.version system property holds the Linux kernel version.
		String kernelVersion = System.getProperty("os.version");
		UnityPlayer.UnitySendMessage("GAME_UPDATE", "Android_VersionInfo6",  kernelVersion);

		// BT
		UnityPlayer.UnitySendMessage("GAME_UPDATE", "Android_VersionBlueToothName", mBluetoothAdapter.getName());
	}

	
	//--------------------------------------------------------------------
	// TTS

	// 언어 설정
	public void TTS_SetLang(String _eventMessage){

		if(mytts == null) return;

		// Only these six exact uppercase names change the language; any other string leaves the
		// current one in place.
		switch(_eventMessage){
			case "KOREAN":
				mytts.setLanguage(Locale.KOREAN);
				break;
			case "UK":
				mytts.setLanguage(Locale.UK);
				break;
			case "US":
				mytts.setLanguage(Locale.US);
				break;
			case "JAPANESE":
				mytts.setLanguage(Locale.JAPANESE);
				break;
			case "TRADITIONAL_CHINESE":
				mytts.setLanguage(Locale.TRADITIONAL_CHINESE);
				break;
			case "SIMPLIFIED_CHINESE":
				mytts.setLanguage(Locale.SIMPLIFIED_CHINESE);
				break;
			default:
				break;
		}
	}

	// 피치
	public void TTS_Pitch(String  _eventMessage){

		// The message is an integer in tenths: "15" gives pitch 1.5, "10" the normal 1.0; a
		// non-number throws NumberFormatException.
		int i = Integer.parseInt(_eventMessage);
		float p = i / 10.0f;

		mytts.setPitch(p);

	}

	public void TTS_SpeechRate(String  _eventMessage){

		// Same tenths scale as TTS_Pitch: "5" gives rate 0.5, half the normal speed.
		int i = Integer.parseInt(_eventMessage);
		// 읽는 속도 설정.
		float r = i / 10.0f;

		mytts.setSpeechRate(r);
	}

	// TTS  재생
	public void TTS_Play(String  _eventMessage){

		// Version API 21 : speak(String text, int queueMode, Bundle params, String utteranceId)
		// else <= 20
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The overload that takes a Bundle and an utterance id exists only from API 21, so
			// older devices use the HashMap form.
			TTS_Play21(_eventMessage);
		}else{
			TTS_Play20(_eventMessage);
		}
	}

	void TTS_Play20(String _message) {

		HashMap<String, String> hash = new HashMap<String,String>();
		hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
		// QUEUE_FLUSH drops anything still playing or queued, so each call replaces the previous
		// speech; the utterance id is always MessageId.
		mytts.speak(_message, TextToSpeech.QUEUE_FLUSH, hash);

	}

   // TTS 재생 (API 21 이상)
	void TTS_Play21(String _message) {

		// param 1 : (CharSequence) text
		// param 2 : (int)          queueMode
		// param 3 : (Bundle)       params
		// param 4 : (String)       utteranceId
		// UTTERANCEID 를 재정의 해서 사용
		// 20 에서는 deprecation 함수에 map 을 선언해서 KEY_PARAM_UTTERANCE_ID 를 정의 했음 --/
		String utteranceId = Integer.toString(this.hashCode());

		// The id comes from this activity's hashCode, so every utterance from one activity shares
		// it.
		mytts.speak(_message,TextToSpeech.QUEUE_FLUSH,null, utteranceId);
	}
}
