// Stand-in for Flutter's PluginRegistry: the Registrar that the host hands to a plugin's
// registerWith.
package io.flutter.plugin.common;

import android.content.Context;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
  interface Registrar {
    Context context();

    BinaryMessenger messenger();

    PlatformViewRegistry platformViewRegistry();
  }
}
