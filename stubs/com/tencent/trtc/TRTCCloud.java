// Stand-in for the TRTC SDK's TRTCCloud, whose core is native code that needs Tencent's cloud, a
// camera and a microphone. It records every call with its arguments, in order, in calls and prints
// a line for each; it answers enterRoom and exitRoom on the listener. No network, sound or camera.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TRTCCloud {
  /** Every call made, in order: the method name, then its arguments. */
  public static final List<List<Object>> calls = new ArrayList<>();
  private static TRTCCloud instance;

  public TRTCCloudListener listener;
  /** The notify of the playing BGM, which a test can end with onBGMComplete. */
  public BGMNotify bgm;
  private final long created = System.currentTimeMillis();

  private static void record(Object... call) {
    calls.add(Arrays.asList(call));
    System.out.println("TRTCCloud " + Arrays.toString(call));
  }

  public static TRTCCloud sharedInstance(Context context) {
    if (instance == null) {
      instance = new TRTCCloud();
    }
    return instance;
  }

  public static void destroySharedInstance() {
    record("destroySharedInstance");
    instance = null;
  }

  public void setListener(TRTCCloudListener listener) {
    record("setListener", listener);
    this.listener = listener;
  }

  /** Entering succeeds, reported as the milliseconds since the cloud was made, at least 1. */
  public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
    record("enterRoom", params.sdkAppId, params.userId, params.roomId, params.userSig, scene);
    listener.onEnterRoom(Math.max(1, System.currentTimeMillis() - created));
  }

  public void exitRoom() {
    record("exitRoom");
    listener.onExitRoom(0);
  }

  public void startLocalAudio() {
    record("startLocalAudio");
  }

  public void stopLocalAudio() {
    record("stopLocalAudio");
  }

  public void muteLocalAudio(boolean mute) {
    record("muteLocalAudio", mute);
  }

  public void setAudioRoute(int route) {
    record("setAudioRoute", route);
  }

  public void muteRemoteAudio(String userId, boolean mute) {
    record("muteRemoteAudio", userId, mute);
  }

  public void enableAudioEarMonitoring(boolean enable) {
    record("enableAudioEarMonitoring", enable);
  }

  public void callExperimentalAPI(String jsonStr) {
    record("callExperimentalAPI", jsonStr);
  }

  public void playBGM(String path, BGMNotify notify) {
    record("playBGM", path);
    bgm = notify;
    notify.onBGMStart(0);
  }

  public void stopBGM() {
    record("stopBGM");
  }

  public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    record("startLocalPreview", frontCamera, view);
  }

  public void stopLocalPreview() {
    record("stopLocalPreview");
  }

  public void startRemoteView(String userId, TXCloudVideoView view) {
    record("startRemoteView", userId, view);
  }

  public void stopRemoteView(String userId) {
    record("stopRemoteView", userId);
  }

  public interface BGMNotify {
    void onBGMStart(int errCode);

    void onBGMProgress(long progressMS, long durationMS);

    void onBGMComplete(int errCode);
  }
}
