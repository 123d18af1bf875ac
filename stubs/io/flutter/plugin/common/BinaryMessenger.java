// Stand-in for Flutter's BinaryMessenger, the engine's side of the channels: it carries calls as
// plain Java objects between the handlers set on channels and whoever plays the Dart side.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class BinaryMessenger {
  final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  /** The Dart side: gets every call the platform invokes, with its channel name. */
  final BiConsumer<String, MethodCall> dart;

  public BinaryMessenger(BiConsumer<String, MethodCall> dart) {
    this.dart = dart;
  }

  /**
   * A call from Dart on a channel: the handler set there answers on result. A RuntimeException
   * from the handler comes back as an "error" result with its message, as the engine answers it.
   */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    try {
      handlers.get(channel).onMethodCall(call, result);
    } catch (RuntimeException e) {
      result.error("error", e.getMessage(), null);
    }
  }
}
