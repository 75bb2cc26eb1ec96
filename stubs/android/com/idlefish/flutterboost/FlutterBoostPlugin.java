/* Stand-in for FlutterBoost 1.x's FlutterBoostPlugin (the channel between Flutter pages and the native
   side; Flutter is not served by any registry here): only the members this app calls, plus the side a
   Flutter page would take. It keeps the method-call handlers and event listeners the app adds and the
   events the app sends; a run hands the app a MethodCall (receiveMethodCall, with its own Result) or an
   event (receiveEvent) as a Flutter page would, and reads the sent events (getSentEvents). */
package com.idlefish.flutterboost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterBoostPlugin {

    public interface ActionAfterRegistered {
        void onChannelRegistered(FlutterBoostPlugin channel);
    }

    public interface EventListener {
        void onEvent(String name, Map args);
    }

    /** One event the app sent to the Flutter side. */
    public static class SentEvent {
        public final String name;
        public final Map args;

        SentEvent(String name, Map args) {
            this.name = name;
            this.args = args;
        }
    }

    private static FlutterBoostPlugin singleton;
    private static final List<ActionAfterRegistered> pendingActions = new ArrayList<>();

    private final List<MethodChannel.MethodCallHandler> methodCallHandlers = new ArrayList<>();
    private final Map<String, List<EventListener>> eventListeners = new HashMap<>();
    private final List<SentEvent> sentEvents = Collections.synchronizedList(new ArrayList<SentEvent>());

    /** The plugin of the running engine; null before FlutterBoost.init. */
    public static FlutterBoostPlugin singleton() {
        return singleton;
    }

    /** Runs the action now if the plugin is registered, else once FlutterBoost.init registers it. */
    public static synchronized void addActionAfterRegistered(ActionAfterRegistered action) {
        if (action == null) {
            return;
        }
        if (singleton != null) {
            action.onChannelRegistered(singleton);
        } else {
            pendingActions.add(action);
        }
    }

    static synchronized void register() {
        singleton = new FlutterBoostPlugin();
        List<ActionAfterRegistered> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (ActionAfterRegistered action : actions) {
            action.onChannelRegistered(singleton);
        }
    }

    public void addMethodCallHandler(MethodChannel.MethodCallHandler handler) {
        methodCallHandlers.add(handler);
    }

    public void addEventListener(String name, EventListener listener) {
        List<EventListener> listeners = eventListeners.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventListeners.put(name, listeners);
        }
        listeners.add(listener);
    }

    /** Sends an event to the Flutter side; kept for a run to read. */
    public void sendEvent(String name, Map args) {
        sentEvents.add(new SentEvent(name, args));
    }

    public List<SentEvent> getSentEvents() {
        synchronized (sentEvents) {
            return new ArrayList<>(sentEvents);
        }
    }

    /** A method call from a Flutter page: every handler the app added sees it, each answering only its own methods. */
    public void receiveMethodCall(MethodCall call, MethodChannel.Result result) {
        for (MethodChannel.MethodCallHandler handler : new ArrayList<>(methodCallHandlers)) {
            handler.onMethodCall(call, result);
        }
    }

    /** An event from a Flutter page, handed to the listeners added under its name. */
    public void receiveEvent(String name, Map args) {
        List<EventListener> listeners = eventListeners.get(name);
        if (listeners != null) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onEvent(name, args);
            }
        }
    }
}
