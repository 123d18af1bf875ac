/*
 * Bridges a Flutter method channel to the TRTC real-time audio and video SDK on Android.
 * registerWith creates the static channel, installs a plugin instance as its call handler and
 * registers a platform view factory. onMethodCall maps each method name to a wrapper that forwards
 * to the shared TRTCCloud, whose listener callbacks come back here and are sent to Dart over the
 * same channel as maps with errCode and errMsg. The static channel, sharedInstance and mRegistrar
 * are shared by all of these, so registerWith must run before any call or callback, and
 * sharedInstance is set only off emulators.
 */
package com.example.txlite_av_trtc;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TxliteAvTrtcPlugin extends TRTCCloudListener implements MethodChannel.MethodCallHandler, TxliteAvTrtcViewCallback {
  /**
   * Set once in registerWith; every listener callback below sends its event through it.
   */
  private static MethodChannel channel;
  /**
   * Assigned only when isEmulator() is false, by the constructor or by init().
   */
  private static TRTCCloud sharedInstance;
  /**
   * Render target handed to startLocalPreview; init() replaces it with a new view.
   */
  public TXCloudVideoView localTXCloudVideoView;
  /**
   * Render target handed to startRemoteView for any userId; init() replaces it as well.
   */
  public TXCloudVideoView remoteTXCloudVideoView;

  /**
   * Source of the Context used by init, playBgm and getView.
   */
  public static PluginRegistry.Registrar mRegistrar;
  public static  TxliteAvTrtcPlugin instance;

  /**
   * Set by playBGM and cleared by stopBGM; onBGMComplete reads it to decide whether to restart the
   * music.
   */
  public boolean isPlayBgm;
  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    channel = new MethodChannel(registrar.messenger(), "com.doyawan.app/txlite_av_trtc");
    channel.setMethodCallHandler(new TxliteAvTrtcPlugin(registrar));
    registrar.platformViewRegistry().registerViewFactory("com.doyawan.app/txlite_av_trtc_view", new TxliteAvTrtcViewFactory(registrar));
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Cast without a check, so it may be null for calls that carry no arguments; only the branches
    // that read keys rely on it, and their Boolean values are unboxed into the wrappers' boolean
    // parameters.
    Map arguments = (Map) call.arguments;
    if (call.method.equals("getPlatformVersion")) {
      // Returns early so that this branch replies with the version string rather than the shared
      // null reply.
      result.success("Android " + android.os.Build.VERSION.RELEASE);
      return;
    } else if (call.method.equals("init")) {
      init();
    } else if (call.method.equals("enterRoom")) {
      enterRoom(arguments);
    } else if (call.method.equals("exitRoom")) {
      exitRoom();
    } else if (call.method.equals("startLocalAudio")) {
      startLocalAudio();
    } else if (call.method.equals("stopLocalAudio")) {
      stopLocalAudio();
    } else if (call.method.equals("muteLocalAudio")) {
      muteLocalAudio((Boolean) arguments.get("enabled"));
    } else if (call.method.equals("setAudioRoute")) {
      setAudioRoute((Boolean) arguments.get("enabled"));
    } else if (call.method.equals("muteRemoteAudio")) {
      muteRemoteAudio(arguments.get("userId").toString(), (Boolean) arguments.get("mute"));
    } else if (call.method.equals("enableAudioEarMonitoring")) {
      enableAudioEarMonitoring((Boolean) arguments.get("enabled"));
    } else if (call.method.equals("enable16KSampleRate")) {
      enable16KSampleRate((Boolean) arguments.get("enabled"));
    } else if (call.method.equals("enableAGC")) {
      enableAGC((Boolean) arguments.get("enabled"));
    } else if (call.method.equals("enableAEC")) {
      enableAEC((Boolean) arguments.get("enabled"));
    } else if (call.method.equals("enableANS")) {
      enableANS((Boolean) arguments.get("enabled"));
    } else if (call.method.equals("playBGM")) {
      playBGM();
    } else if (call.method.equals("stopBGM")) {
      stopBGM();
    } else if (call.method.equals("startLocalPreview")) {
      startLocalPreview((Boolean) arguments.get("frontCamera"));
    } else if (call.method.equals("stopLocalPreview")) {
      stopLocalPreview();
    } else if (call.method.equals("startRemoteView")) {
      startRemoteView(arguments.get("userId").toString());
    } else if (call.method.equals("stopRemoteView")) {
      stopRemoteView(arguments.get("userId").toString());
    } else if (call.method.equals("destroySharedInstance")) {
      destroySharedInstance();
    } else {
      // Returns so that an unknown method name is not answered a second time by the success below.
      result.notImplemented();
      return;
    }
    // Every handled method except getPlatformVersion replies null as soon as its wrapper returns;
    // outcomes such as room entry come later through the listener callbacks.
    result.success(null);
  }

  /**
   * Package-private and reached from registerWith, so the instance created there becomes the
   * static instance.
   */
  TxliteAvTrtcPlugin(PluginRegistry.Registrar registrar) {
    if(!isEmulator()){
      sharedInstance = TRTCCloud.sharedInstance(registrar.context());
      sharedInstance.setListener(this);
      localTXCloudVideoView = new TXCloudVideoView(registrar.context());
      remoteTXCloudVideoView = new TXCloudVideoView(registrar.context());
    }

    instance = this;
    mRegistrar = registrar;
    // Hands this plugin to TxliteAvTrtcView through a static field, so every view created
    // afterwards can call getView.
    TxliteAvTrtcView.addTxliteAvTrtcPlugin(instance);
  }

  public void destroySharedInstance(){
    // The sharedInstance field keeps its old reference; calling init() afterwards fetches a fresh
    // shared instance and listener.
    TRTCCloud.destroySharedInstance();
  }

  public void init(){
    if(!isEmulator()){
      // Repeats the constructor's setup, rebinding this listener and creating new video views.
      sharedInstance = TRTCCloud.sharedInstance(mRegistrar.context());
      sharedInstance.setListener(this);
      localTXCloudVideoView = new TXCloudVideoView(mRegistrar.context());
      remoteTXCloudVideoView = new TXCloudVideoView(mRegistrar.context());
    }
  }

  public void enterRoom(Map map){
    TRTCCloudDef.TRTCParams params = getTRTCParams(map);
    // Builds the params from the call map and passes scene value 0.
    sharedInstance.enterRoom(params, 0);
  }

  /**
   * Maps fromId to userId and targetId to roomId by integer parsing, so "1234" becomes 1234; a
   * non-numeric targetId throws NumberFormatException, and a missing key fails in toString().
   */
  public TRTCCloudDef.TRTCParams getTRTCParams(Map map){
    TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
    // SDKAppID of the TRTC application
    params.sdkAppId = 0;
    params.userId = map.get("fromId").toString();
    params.roomId = Integer.parseInt(map.get("targetId").toString());
    params.userSig = map.get("userSig").toString();
    return params;
  }

  public void exitRoom(){
    sharedInstance.exitRoom();
  }

  public void startLocalAudio(){
    sharedInstance.startLocalAudio();
  }

  public void stopLocalAudio(){
    sharedInstance.stopLocalAudio();
  }

  public void muteLocalAudio(boolean mute){
    sharedInstance.muteLocalAudio(mute);
  }

  public void setAudioRoute(boolean enabled){
    // enabled selects route 0, otherwise route 1
    sharedInstance.setAudioRoute(enabled?0:1);
  }

  public void muteRemoteAudio(String userId, boolean mute){
    sharedInstance.muteRemoteAudio(userId, mute);
  }

  public void enableAudioEarMonitoring(boolean enabled){
    sharedInstance.enableAudioEarMonitoring(enabled);
  }

  public void enable16KSampleRate(boolean enabled){
    // Produces {"api":"setAudioSampleRate","params":{"sampleRate":16000}}, or 48000 when enabled
    // is false.
    JSONObject json = new JSONObject();
    try {
      json.put("api", "setAudioSampleRate");
      JSONObject apiParams = new JSONObject();
      apiParams.put("sampleRate",enabled?16000:48000);
      json.put("params", apiParams);
      // Sent as a JSON string; if a put throws JSONException, the trace is printed and the API
      // call is skipped.
      sharedInstance.callExperimentalAPI(json.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same shape as the sample-rate call: true gives {"api":"enableAudioAGC","params":{"enable":1}},
   * and false gives enable 0.
   */
  public void enableAGC(boolean enabled){
    JSONObject json = new JSONObject();
    try {
      json.put("api", "enableAudioAGC");
      JSONObject apiParams = new JSONObject();
      apiParams.put("enable", enabled?1:0);
      json.put("params", apiParams);
      sharedInstance.callExperimentalAPI(json.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same pattern with api enableAudioAEC and enable 1 or 0.
   */
  public void enableAEC(boolean enabled){
    JSONObject json = new JSONObject();
    try {
      json.put("api", "enableAudioAEC");
      JSONObject apiParams = new JSONObject();
      apiParams.put("enable", enabled?1:0);
      json.put("params", apiParams);
      sharedInstance.callExperimentalAPI(json.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same pattern with api enableAudioANS and enable 1 or 0.
   */
  public void enableANS(boolean enabled){
    JSONObject json = new JSONObject();
    try {
      json.put("api", "enableAudioANS");
      JSONObject apiParams = new JSONObject();
      apiParams.put("enable", enabled?1:0);
      json.put("params", apiParams);
      sharedInstance.callExperimentalAPI(json.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void playBGM(){
    // The flag is set before playback starts, so the completion handler keeps looping.
    isPlayBgm = true;
    playBgm();
  }

  /**
   * Each call starts playback with a new BGMNotify; looping comes from onBGMComplete calling this
   * method again.
   */
  public void playBgm(){
    // Resource URI built from the host app's package name and the numeric id of R.raw.chatbgm.
    String musicPath = "android.resource://"+mRegistrar.context().getPackageName()+"/"+R.raw.chatbgm;
    sharedInstance.playBGM(musicPath, new TRTCCloud.BGMNotify() {
      @Override
      public void onBGMStart(int errCode) {}

      @Override
      public void onBGMProgress(long progressMS, long durationMS) {}

      @Override
      public void onBGMComplete(int errCode) {
        // loop the music until stopBGM is called
        if(isPlayBgm){
          playBgm();
        }
      }
    });
  }

  public void stopBGM(){
    // Cleared before stopping, so a completion callback that arrives after the stop does not
    // restart playback.
    isPlayBgm = false;
    sharedInstance.stopBGM();
  }

  public void startLocalPreview(boolean frontCamera){
    // Renders into localTXCloudVideoView, which is created by the constructor or init().
    sharedInstance.startLocalPreview(frontCamera,localTXCloudVideoView);
  }

  public void stopLocalPreview(){
    sharedInstance.stopLocalPreview();
  }

  public void startRemoteView(String userId){
    sharedInstance.startRemoteView(userId,remoteTXCloudVideoView);
  }

  public void stopRemoteView(String userId){
    sharedInstance.stopRemoteView(userId);
  }

  @Override
  public void onError(int errCode, String errMsg, Bundle extraInfo) {
    // Forwards only errCode and errMsg; extraInfo is not sent to Dart.
    super.onError(errCode, errMsg, extraInfo);
    Map map = new HashMap();
    map.put("errCode", errCode);
    map.put("errMsg", errMsg);
    channel.invokeMethod("onError", map);
  }

  @Override
  public void onEnterRoom(long result) {
    super.onEnterRoom(result);
    Map map = new HashMap();
    // The SDK's long result is sent as errCode, and errMsg is always empty.
    map.put("errCode", result);
    map.put("errMsg", "");
    System.out.printf("TxliteAvPlugin onRnterRoom ====================");
    channel.invokeMethod("onEnterRoom", map);
  }

  @Override
  public void onExitRoom(int reason) {
    super.onExitRoom(reason);
    Map map = new HashMap();
    map.put("errCode", 0);
    // errCode is always 0; reason 0, reason 1 and any other value each map to a fixed message.
    map.put("errMsg", reason==0?"主动调用":(reason==1?"踢出当前房间":"房间解散"));
    channel.invokeMethod("onExitRoom", map);
  }

  @Override
  public void onRemoteUserEnterRoom(String userId) {
    super.onRemoteUserEnterRoom(userId);
    Map map = new HashMap();
    map.put("errCode", 0);
    map.put("errMsg", "");
    // Each of the following events sends errCode 0 and an empty errMsg, and adds only the fields
    // shown.
    map.put("userId", userId);
    channel.invokeMethod("onRemoteUserEnterRoom", map);
  }

  @Override
  public void onRemoteUserLeaveRoom(String userId, int reason) {
    // The reason argument is passed to super but not forwarded to Dart.
    super.onRemoteUserLeaveRoom(userId, reason);
    Map map = new HashMap();
    map.put("errCode", 0);
    map.put("errMsg", "");
    map.put("userId", userId);
    channel.invokeMethod("onRemoteUserLeaveRoom", map);
  }

  @Override
  public void onUserAudioAvailable(String userId, boolean available) {
    super.onUserAudioAvailable(userId, available);
    Map map = new HashMap();
    map.put("errCode", 0);
    map.put("errMsg", "");
    map.put("userId", userId);
    map.put("available", available);
    channel.invokeMethod("onUserAudioAvailable", map);
  }

  @Override
  public void onConnectionLost() {
    super.onConnectionLost();
    Map map = new HashMap();
    map.put("errCode", 0);
    map.put("errMsg", "");
    channel.invokeMethod("onConnectionLost", map);
  }

  @Override
  public void onTryToReconnect() {
    super.onTryToReconnect();
    Map map = new HashMap();
    map.put("errCode", 0);
    map.put("errMsg", "");
    channel.invokeMethod("onTryToReconnect", map);
  }

  @Override
  public void onConnectionRecovery() {
    super.onConnectionRecovery();
    Map map = new HashMap();
    map.put("errCode", 0);
    map.put("errMsg", "");
    channel.invokeMethod("onConnectionRecovery", map);
  }

  @Override
  public View getView() {
    return new View(mRegistrar.context());
  }

  /**
   * Checked by both the constructor and init() to skip all SDK and view setup.
   */
  public static boolean isEmulator() {
    // A heuristic over Build fields where any single match counts.
    return Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.toLowerCase().contains("vbox")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || "google_sdk".equals(Build.PRODUCT);
  }
}
