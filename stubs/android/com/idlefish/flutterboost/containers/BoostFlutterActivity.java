/* Stand-in for FlutterBoost 1.x's BoostFlutterActivity (a container showing a Flutter page; Flutter's
   engine and the Dart pages are not here): withNewEngine()...build(context) gives an Intent to this plain
   Activity, which shows the page's url and params in a TextView, so a run sees which Flutter page opened
   and with what. */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BoostFlutterActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_BACKGROUND_MODE = "background_mode";

    public enum BackgroundMode {
        opaque,
        transparent
    }

    private String url;
    private Map<String, Object> params;

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder();
    }

    public static class NewEngineIntentBuilder {

        private String url = "";
        private Map<String, Object> params = new HashMap<>();
        private BackgroundMode backgroundMode = BackgroundMode.opaque;

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map<String, Object> params) {
            this.params = params == null ? new HashMap<String, Object>() : params;
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, BoostFlutterActivity.class)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PARAMS, new HashMap<String, Object>(params))
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode.name());
        }
    }

    /**
     * Shows only text (the url, then the params sorted by key) and never reads the background
     * mode, unlike FlutterBoost's container, which runs the Flutter page for the url in a Flutter
     * view and can draw it on a transparent background.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_PARAMS);
        params = extra instanceof Map ? (Map<String, Object>) extra : new HashMap<String, Object>();
        StringBuilder text = new StringBuilder("Flutter page: ").append(url);
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            text.append('\n').append(e.getKey()).append(" = ").append(e.getValue());
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    public String getContainerUrl() {
        return url;
    }

    public Map<String, Object> getContainerUrlParams() {
        return params;
    }
}
