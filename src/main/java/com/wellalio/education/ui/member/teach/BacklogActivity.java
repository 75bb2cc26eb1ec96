/*
 * Hosts three tabs in one container, each a TeachManageFragment created with a different kind:
 * "homework", "comment" or "sign". Clicking a RadioButton routes through onClick to
 * setTabSelection, which hides every existing tab fragment and then either adds the chosen one on
 * first use or shows it again later. currentTag remembers the visible tab. loadData opens the
 * sign-in tab by default, and any activity result refreshes only the tab named by currentTag.
 */
package com.wellalio.education.ui.member.teach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.member.teach.fragment.TeachManageFragment;

@Route(path = "/App/Member/BacklogActivity")
public class BacklogActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton btn_task, btn_remark, btn_sign_in;
    /**
     * One instance per tab, kept for the activity's life; null means that tab's fragment has not
     * been added yet, which setTabSelection uses to decide between add and show.
     */
    private TeachManageFragment fragment_task, fragment_remark, fragment_sign_in;
    private String currentTag;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "待办事项";
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_backlog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_task = findViewById(R.id.btn_task);
        btn_remark = findViewById(R.id.btn_remark);
        btn_sign_in = findViewById(R.id.btn_sign_in);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Looking the fragments up by the same tags used when adding them picks up instances the
        // FragmentManager restored after recreation, so the tab switch shows them instead of
        // adding duplicates.
        fragment_task = (TeachManageFragment) getSupportFragmentManager().findFragmentByTag("fragment_task");
        fragment_remark = (TeachManageFragment) getSupportFragmentManager().findFragmentByTag("fragment_remark");
        fragment_sign_in = (TeachManageFragment) getSupportFragmentManager().findFragmentByTag("fragment_sign_in");

        btn_task.setOnClickListener(this);
        btn_remark.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The simulated click goes through the listener set in viewLoaded, so the sign-in tab is
        // checked and shown the same way a user tap would do it.
        btn_sign_in.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_task:
                btn_task.setChecked(true);
                setTabSelection("fragment_task");
                break;
            case R.id.btn_remark:
                btn_remark.setChecked(true);
                setTabSelection("fragment_remark");
                break;
            case R.id.btn_sign_in:
                btn_sign_in.setChecked(true);
                setTabSelection("fragment_sign_in");
                break;
            default:
                break;
        }
    }

    private void setTabSelection(String selectedTag) {
        if (TextUtils.isEmpty(selectedTag)) return;
        // Recorded before the transaction so that refreshFragment targets the tab the user last
        // chose.
        currentTag = selectedTag;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding all added fragments first keeps the previous tab from staying visible beneath the
        // chosen one.
        hideFragments(transaction);
        switch (selectedTag) {
            case "fragment_task":
                if (fragment_task == null) {
                    fragment_task = TeachManageFragment.newInstance(0, "homework", 1);
                    transaction.add(R.id.layout_fragment, fragment_task, selectedTag);
                } else {
                    transaction.show(fragment_task);
                }
                break;
            case "fragment_remark":
                if (fragment_remark == null) {
                    fragment_remark = TeachManageFragment.newInstance(0, "comment", 1);
                    transaction.add(R.id.layout_fragment, fragment_remark, selectedTag);
                } else {
                    transaction.show(fragment_remark);
                }
                break;
            case "fragment_sign_in":
                if (fragment_sign_in == null) {
                    fragment_sign_in = TeachManageFragment.newInstance(0, "sign", 1);
                    transaction.add(R.id.layout_fragment, fragment_sign_in, selectedTag);
                } else {
                    transaction.show(fragment_sign_in);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost that the change may be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 隐藏所有已添加的页面。
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment_task != null) {
            transaction.hide(fragment_task);
        }
        if (fragment_remark != null) {
            transaction.hide(fragment_remark);
        }
        if (fragment_sign_in != null) {
            transaction.hide(fragment_sign_in);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, reloads the visible tab's data.
        refreshFragment();
    }


    private void refreshFragment() {
        // Before any tab has been selected, currentTag is null and nothing is refreshed.
        if (TextUtils.isEmpty(currentTag)) return;
        switch (currentTag) {
            case "fragment_task":
                if (fragment_task != null) {
                    fragment_task.refresh();
                }
                break;
            case "fragment_remark":
                if (fragment_remark != null) {
                    fragment_remark.refresh();
                }
                break;
            case "fragment_sign_in":
                if (fragment_sign_in != null) {
                    fragment_sign_in.refresh();
                }
                break;
            default:
                break;
        }
    }
}
