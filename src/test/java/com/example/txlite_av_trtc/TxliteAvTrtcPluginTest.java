/*
 * Checks the plugin end to end without Dart or a device: each test registers it on an Example,
 * sends calls over the channel, and compares what reached TRTCCloud, whose static calls list
 * records every SDK call in order, and what the listener sent back as events. Before each test,
 * calls is cleared after registration, so only the test's own calls are compared.
 */
package com.example.txlite_av_trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Drives the plugin as Dart does, through registerWith and the channel joined by Example. */
@RunWith(RobolectricTestRunner.class)
public class TxliteAvTrtcPluginTest {
  private final Example dart = new Example();
  private TxliteAvTrtcPlugin plugin;
  private TRTCCloud cloud;

  /**
   * JUnit makes a new Example per test, so events start empty, but calls is static and keeps
   * registration's calls until cleared here.
   */
  @Before public void register() {
    TxliteAvTrtcPlugin.registerWith(dart);
    plugin = TxliteAvTrtcPlugin.instance;
    cloud = TRTCCloud.sharedInstance(dart.context());
    TRTCCloud.calls.clear();
  }

  /**
   * Passes only if calls holds exactly these entries in this order, each the method name followed
   * by its arguments.
   */
  private static void assertCalls(List<?>... expected) {
    assertEquals(Arrays.asList(expected), TRTCCloud.calls);
  }

  /**
   * Each event becomes a method and arguments pair, so both the order and the payloads must match.
   */
  private void assertEvents(List<?>... expected) {
    assertEquals(Arrays.asList(expected),
        dart.events.stream().map(e -> List.of(e.method, e.arguments)).collect(Collectors.toList()));
  }

  @Test public void getPlatformVersionAnswersTheRelease() {
    assertEquals("Android " + Build.VERSION.RELEASE, dart.send("getPlatformVersion", null));
  }

  @Test public void unknownMethodIsNotImplemented() {
    // A method the handler does not know is answered with notImplemented, which send turns into
    // "not implemented".
    assertEquals("not implemented", dart.send("setVideoQuality", Map.of("level", 2)));
  }

  @Test public void enterRoomMapsTheKeysAndTellsDart() {
    // fromId becomes userId and targetId is parsed to the int roomId 1234; sdkAppId and scene are
    // both expected to be 0.
    assertEquals("null", dart.send("enterRoom", Map.of("fromId", "alice", "targetId", "1234", "userSig", "sig-a")));
    assertCalls(List.of("enterRoom", 0, "alice", 1234, "sig-a", 0));
    MethodCall entered = dart.events.get(0);
    assertEquals("onEnterRoom", entered.method);
    // TRTCCloud reports at least 1 ms since it was made, so any successful entry gives a positive
    // errCode, passed on as a Long.
    assertTrue((Long) ((Map<?, ?>) entered.arguments).get("errCode") > 0);

    // A targetId that is not a number throws; the messenger turns that into an error answer
    // carrying the exception's message.
    assertEquals("error: For input string: \"room\"",
        dart.send("enterRoom", Map.of("fromId", "alice", "targetId", "room", "userSig", "sig-a")));
    // The failed call reached neither the cloud nor Dart: still one call and one event.
    assertEquals(1, TRTCCloud.calls.size());
    assertEquals(1, dart.events.size());
  }

  @Test public void exitRoomTellsDartTheReason() {
    dart.send("exitRoom", null);
    // exitRoom already fired reason 0 through the listener; reasons 1 and 2 are fired by hand to
    // cover each message.
    cloud.listener.onExitRoom(1);
    cloud.listener.onExitRoom(2);
    assertCalls(List.of("exitRoom"));
    assertEvents(List.of("onExitRoom", Map.of("errCode", 0, "errMsg", "主动调用")),
        List.of("onExitRoom", Map.of("errCode", 0, "errMsg", "踢出当前房间")),
        List.of("onExitRoom", Map.of("errCode", 0, "errMsg", "房间解散")));
  }

  @Test public void audioCallsReachTheCloud() {
    dart.send("startLocalAudio", null);
    dart.send("stopLocalAudio", null);
    dart.send("muteLocalAudio", Map.of("enabled", true));
    dart.send("setAudioRoute", Map.of("enabled", true));
    dart.send("setAudioRoute", Map.of("enabled", false));
    dart.send("muteRemoteAudio", Map.of("userId", "bob", "mute", true));
    dart.send("enableAudioEarMonitoring", Map.of("enabled", false));
    // setAudioRoute maps true to route 0 and false to route 1.
    assertCalls(List.of("startLocalAudio"), List.of("stopLocalAudio"), List.of("muteLocalAudio", true),
        List.of("setAudioRoute", 0), List.of("setAudioRoute", 1), List.of("muteRemoteAudio", "bob", true),
        List.of("enableAudioEarMonitoring", false));
  }

  @Test public void audioProcessingGoesThroughTheExperimentalApi() {
    List<List<Object>> expected = new ArrayList<>();
    for (boolean on : new boolean[] {true, false}) {
      dart.send("enable16KSampleRate", Map.of("enabled", on));
      // enable16KSampleRate becomes a setAudioSampleRate experimental call, 16000 when on and
      // 48000 when off.
      expected.add(List.of("callExperimentalAPI",
          "{\"api\":\"setAudioSampleRate\",\"params\":{\"sampleRate\":" + (on ? 16000 : 48000) + "}}"));
      for (String api : List.of("AGC", "AEC", "ANS")) {
        dart.send("enable" + api, Map.of("enabled", on));
        // AGC, AEC and ANS each become an enableAudio experimental call whose enable flag is 1 or
        // 0.
        expected.add(List.of("callExperimentalAPI",
            "{\"api\":\"enableAudio" + api + "\",\"params\":{\"enable\":" + (on ? 1 : 0) + "}}"));
      }
    }
    assertEquals(expected, TRTCCloud.calls);
  }

  @Test public void bgmLoopsUntilStopped() {
    List<Object> play = List.of("playBGM", "android.resource://" + dart.context().getPackageName() + "/" + R.raw.chatbgm);
    dart.send("playBGM", null);
    // A finished BGM is played again while it is on; after stopBGM, a completion starts nothing,
    // which leaves two plays and one stop.
    cloud.bgm.onBGMComplete(0);
    dart.send("stopBGM", null);
    cloud.bgm.onBGMComplete(0);
    assertCalls(play, play, List.of("stopBGM"));
  }

  @Test public void videoGoesOnThePluginsViews() {
    dart.send("startLocalPreview", Map.of("frontCamera", true));
    dart.send("stopLocalPreview", null);
    dart.send("startRemoteView", Map.of("userId", "bob"));
    dart.send("stopRemoteView", Map.of("userId", "bob"));
    // The cloud must draw on the plugin's own view objects, compared by identity.
    assertCalls(List.of("startLocalPreview", true, plugin.localTXCloudVideoView), List.of("stopLocalPreview"),
        List.of("startRemoteView", "bob", plugin.remoteTXCloudVideoView), List.of("stopRemoteView", "bob"));
  }

  @Test public void initAfterDestroyMakesANewCloud() {
    ShadowBuild.setFingerprint("acme/phone/phone:15/AP3A/1:user/test-keys");
    View local = plugin.localTXCloudVideoView;
    dart.send("destroySharedInstance", null);
    dart.send("init", null);
    TRTCCloud fresh = TRTCCloud.sharedInstance(dart.context());
    assertNotSame(cloud, fresh);
    // After destroy and init, the new shared cloud must have the plugin as its listener and a new
    // local view.
    assertSame(plugin, fresh.listener);
    assertNotSame(local, plugin.localTXCloudVideoView);
  }

  @Test public void listenerEventsReachDartUnderTheirNames() {
    TRTCCloudListener listener = cloud.listener;
    listener.onError(-1, "bad", null);
    listener.onRemoteUserEnterRoom("bob");
    listener.onRemoteUserLeaveRoom("bob", 0);
    listener.onUserAudioAvailable("bob", true);
    listener.onConnectionLost();
    listener.onTryToReconnect();
    listener.onConnectionRecovery();
    // User events carry errCode 0 and an empty errMsg beside userId; onError carries only its code
    // and message.
    Map<String, Object> bob = Map.of("errCode", 0, "errMsg", "", "userId", "bob");
    Map<String, Object> ok = Map.of("errCode", 0, "errMsg", "");
    assertEvents(List.of("onError", Map.of("errCode", -1, "errMsg", "bad")),
        List.of("onRemoteUserEnterRoom", bob), List.of("onRemoteUserLeaveRoom", bob),
        List.of("onUserAudioAvailable", Map.of("errCode", 0, "errMsg", "", "userId", "bob", "available", true)),
        List.of("onConnectionLost", ok), List.of("onTryToReconnect", ok), List.of("onConnectionRecovery", ok));
  }

  @Test public void platformViewKeepsItsViewAndGetsThePlugin() {
    PlatformView view = dart.platformView();
    // Repeated getView calls must return the same View, and making the view stores the plugin in a
    // static field.
    assertSame(view.getView(), view.getView());
    assertSame(plugin, TxliteAvTrtcView.mTxliteAvTrtcPlugin);
  }
}
