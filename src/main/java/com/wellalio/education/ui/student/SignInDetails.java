/*
 * Dialog fragment using the fragment_sign_in_details layout, built through newInstance, which
 * packs an id into its arguments; the four lifecycle hooks here are empty, so the id is not read
 * in this class.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.text.TextUtils;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialogFragment;

public class SignInDetails extends BaseDialogFragment {
    public static SignInDetails newInstance(String id) {
        SignInDetails fragment = new SignInDetails();
        Bundle data = new Bundle();
        // A null or empty id leaves the key out, though the Bundle is still attached.
        if (!TextUtils.isEmpty(id)) {
            data.putString("id", id);
        }
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_sign_in_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }
}
