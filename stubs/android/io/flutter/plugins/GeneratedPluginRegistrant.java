/* Stand-in for the Flutter tool's GeneratedPluginRegistrant (generated from the Dart project, which is
   not in this repository): registers nothing, as no Flutter plugin exists here. */
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {

    public static void registerWith(PluginRegistry registry) {
    }
}
