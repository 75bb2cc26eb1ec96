/* Stand-in for Flutter's PluginRegistry (Flutter is not served by any registry here): the registry
   plugins are registered with; no Flutter plugin exists here. */
package io.flutter.plugin.common;

public interface PluginRegistry {
}
