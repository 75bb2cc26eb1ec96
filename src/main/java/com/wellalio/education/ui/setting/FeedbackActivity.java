/*
 * Feedback form with a text field and a grid of up to nine picked images; the submit button is
 * enabled only while the text is non-empty. list_pic backs the grid and holds the entry "添加" as an
 * add tile while fewer than nine entries exist. Submitting runs uploadingPic as a chain: it
 * uploads the first local path, the upload callback swaps that entry for the returned URL and
 * calls uploadingPic again, and once only URLs remain the text and URL list go to
 * MainApi.feedback. The loading dialog shown on submit is dismissed at each end of that chain.
 */
package com.wellalio.education.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.MainApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.photo.PhotoSelectorActivity;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

@Route(path = "/App/Setting/FeedbackActivity")
public class FeedbackActivity extends BaseActivity {

    private EditText et;
    private MyRecyclerView recyclerView;
    private TextView btn_right;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.et);
        recyclerView = findViewById(R.id.recyclerView);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Three columns, with nested scrolling off so the grid scrolls with the page.
        recyclerView.setGridLayout(3);
        recyclerView.addVerticalItemDecoration(BaseApplication.getResColor(R.color.colorTransparent), ScreenUtil.getPxByDp(10));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter wraps list_pic itself, so list changes appear once notifyImageAdapter calls
        // notifyDataSetChanged.
        adapter_pic = new FeedbackAdapter(list_pic);
        recyclerView.setAdapter(adapter_pic);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The delete button removes that entry; notifyImageAdapter then adds the add tile
                // back if it is missing.
                if (view.getId() == R.id.sold_details_edit_pic_item_btn) {
                    list_pic.remove(position);
                    notifyImageAdapter();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Out-of-range positions are ignored; only the add tile or an empty entry opens
                // the photo selector, passing the current list and a limit of 9.
                if (list_pic == null || list_pic.isEmpty() || position >= list_pic.size())
                    return;
                String data = list_pic.get(position);
                if (TextUtils.isEmpty(data) || TextUtils.equals("添加", data)) {
                    PhotoSelectorActivity.start(getContext(), true, 9, list_pic);
                }
            }
        });


        btn_right.setText("提交");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                notifyButton();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each exit of uploadingPic and its callbacks dismisses this loading dialog.
                showLoading();
                uploadingPic();
            }
        });
    }

    @Override
    protected void loadData(Bundle data) {
        // On first load this adds the add tile to the empty list and disables the button because
        // the text is empty.
        notifyImageAdapter();
        notifyButton();
    }

    private void notifyButton() {
        if (!TextUtils.isEmpty(et.getText())) {
            // Alpha 0.3 marks the disabled state; full opacity when there is text.
            btn_right.setAlpha(1f);
            btn_right.setEnabled(true);
        } else {
            btn_right.setAlpha(0.3f);
            btn_right.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;

        switch (resultCode) {
            // result code of the photo selector
            case 6666666:
                ArrayList<String> list = data.getStringArrayListExtra("list");
                if (list != null) {
                    // The returned list replaces the current one, with the add tile and empty
                    // entries filtered out so notifyImageAdapter appends exactly one add tile.
                    list_pic.clear();
                    for (String s : list) {
                        if (!TextUtils.isEmpty(s) && !TextUtils.equals(s, "添加")) {
                            list_pic.add(s);
                        }
                    }
                    notifyImageAdapter();
                }
                break;
        }
    }

    private ArrayList<String> list_pic = new ArrayList<>();

    private FeedbackAdapter adapter_pic;

    private void notifyImageAdapter() {
        // The add tile is appended when absent and fewer than nine entries exist, e.g. 3 images
        // become 3 plus the tile while 9 images get none; if the list ever exceeds nine, the tile
        // is removed.
        if ((list_pic.isEmpty() || !list_pic.contains("添加")) && list_pic.size() < 9)
            list_pic.add("添加");
        if (list_pic.size() > 9)
            list_pic.remove("添加");
        adapter_pic.notifyDataSetChanged();
    }


    private void uploadingPic() {
        List<String> list = new ArrayList<>();
        // The add tile is present whenever fewer than nine entries exist, so a single entry means
        // no images and an empty list is sent.
        if (list_pic.size() > 1) {
            for (int i = 0; i < list_pic.size(); i++) {
                String s = list_pic.get(i);
                if (!TextUtils.isEmpty(s) && !TextUtils.equals(s, "添加")) {
                    // Entries already uploaded are URLs and go straight into the send list; the
                    // list is rebuilt from index 0 on each pass, so earlier URLs are collected
                    // again.
                    if (s.startsWith("http://") || s.startsWith("https://"))
                        list.add(s);
                    else {
                        // Only the first local path is uploaded per pass, with 750 as ImageUtil's
                        // size argument, and the listener carries index i so the URL lands in the
                        // same slot.
                        byte[] b = ImageUtil.BitmapToByte(s, 750);
                        if (b != null && b.length != 0) {
                            UserApi.updateUserIcon("feedback_images.jpg", b, new UploadingPicHttpListener(i));
                            return;
                        } else {
                            // Empty or failed compression aborts the whole submit.
                            dismissLoading();
                            ToastUtil.show(R.string.tips_error);
                            return;
                        }
                    }
                }
            }
        }

        // Reached only when no local paths remain; the text is trimmed before sending.
        MainApi.feedback(et.getText().toString().trim(), list, new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object object) {
                dismissLoading();
                ToastUtil.show("提交反馈成功");
                baseFinish();
                baseCloseActivityAnim();
            }

            @Override
            public void HttpFail(String errorCode, String toastMessage) {
                dismissLoading();
            }
        });
    }

    /**
     * Upload callback bound to one list position.
     */
    private class UploadingPicHttpListener implements HttpListener<String[]> {
        private int position;

        public UploadingPicHttpListener(int position) {
            this.position = position;
        }

        @Override
        public void HttpSucceed(String result, Headers headers, String[] object) {
            if (object == null || object.length == 0) {
                ToastUtil.show(R.string.tips_error);
                dismissLoading();
                return;
            }
            // Once the path is replaced by a URL the next pass treats it as done, e.g. with two
            // local images pass one uploads slot 0, pass two uploads slot 1, and pass three sends
            // both URLs.
            list_pic.set(position, object[0]);
            uploadingPic();
        }

        @Override
        public void HttpFail(String errorCode, String toastMessage) {
            dismissLoading();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }
}
