/*
 * About screen that shows a version label and opens the agreement or privacy page through
 * PageRouter. Both links open the same agreement_and_privacy page and differ only in the type
 * parameter, "1" for the agreement and "2" for privacy, each sending the current login token
 * along.
 */
package com.wellalio.education.ui.setting;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.flutter.PageRouter;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/App/Setting/AboutApp")
public class AboutApp extends BaseActivity {
    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        // An empty title leaves the toolbar without heading text.
        config.title = "";
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.text_agreement).setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            // The token is read at click time, so the value sent is the one current when the link
            // is tapped.
            map.put("token", LoginHelper.getToken());
            PageRouter.openPageByUrl(getContext(), "agreement_and_privacy", map);
        });
        findViewById(R.id.text_privacy).setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("type", "2");
            map.put("token", LoginHelper.getToken());
            PageRouter.openPageByUrl(getContext(), "agreement_and_privacy", map);
        });
    }

    @Override
    protected void loadData(Bundle data) {
        // The label is formatted from a fixed literal, giving "v 1.0.0".
        setText(R.id.tv_versions, String.format("v %s", "1.0.0"));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_app;
    }
}
