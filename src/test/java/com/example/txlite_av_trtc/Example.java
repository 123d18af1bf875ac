package com.example.txlite_av_trtc;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Flutter's part: registers the plugin as the engine does, sends it Dart's calls from the
 * file named by -Dcalls, one a line ("method" or "method {json arguments}", or "view" for a
 * platform view), and prints each answer and every event that the plugin sends back to Dart.
 * mvn -q test -Dtest=Example -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Example implements PluginRegistry.Registrar {
  final List<MethodCall> events = new ArrayList<>();
  final BinaryMessenger messenger = new BinaryMessenger((channel, event) -> {
    events.add(event);
    System.out.println("event " + event.method + " " + event.arguments);
  });
  final PlatformViewRegistry views = new PlatformViewRegistry();

  @Override public Context context() {
    return RuntimeEnvironment.getApplication();
  }

  @Override public BinaryMessenger messenger() {
    return messenger;
  }

  @Override public PlatformViewRegistry platformViewRegistry() {
    return views;
  }

  /** Sends one call from Dart and returns its answer as printed, or null when none came. */
  String send(String method, Object arguments) {
    String[] answer = {null};
    messenger.send("com.doyawan.app/txlite_av_trtc", new MethodCall(method, arguments), new MethodChannel.Result() {
      @Override public void success(Object result) {
        answer[0] = String.valueOf(result);
      }

      @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
        answer[0] = "error: " + errorMessage;
      }

      @Override public void notImplemented() {
        answer[0] = "not implemented";
      }
    });
    return answer[0];
  }

  /** A new platform view, as Flutter asks for one for an AndroidView. */
  PlatformView platformView() {
    return views.getFactory("com.doyawan.app/txlite_av_trtc_view").create(context(), 0, null);
  }

  @Test public void run() throws Exception {
    TxliteAvTrtcPlugin.registerWith(this);
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      line = line.trim();
      if (line.isEmpty()) {
        continue;
      }
      System.out.println("> " + line);
      if (line.equals("view")) {
        System.out.println("view " + platformView().getView().getClass().getName());
        continue;
      }
      String[] parts = line.split(" ", 2);
      Map<String, Object> arguments = null;
      if (parts.length > 1) {
        JSONObject json = new JSONObject(parts[1]);
        arguments = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
          String key = keys.next();
          arguments.put(key, json.get(key));
        }
      }
      String answer = send(parts[0], arguments);
      if (answer != null) {
        System.out.println("-> " + answer);
      }
    }
  }
}
