/* Stand-in for Flutter's FlutterView (the Flutter engine's view; Flutter is not served by any registry
   here): only the render modes this app names. No Flutter engine runs here. */
package io.flutter.embedding.android;

public class FlutterView {

    public enum RenderMode {
        surface,
        texture
    }
}
