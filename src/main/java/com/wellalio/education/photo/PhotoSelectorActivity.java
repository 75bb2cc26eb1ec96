/*
 * Lets the user pick gallery photos or take a new one, then returns the chosen file paths to the
 * caller. start() passes the mode, the limit and earlier picks; once storage and camera
 * permissions are granted, recent photos load into listPhotos, which the grid adapter shares and
 * whose index 0 is the camera cell. A selection ends through a photo tap in single-select mode,
 * the toolbar button, or a finished capture, and each of these reaches callBack, which merges the
 * checks into the path list and finishes with it.
 */
package com.wellalio.education.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.permission.MPermission;
import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.photo.domain.PhotoSelectorDomain;
import com.wellalio.education.photo.model.PhotoModel;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.file.FileUtils;
import com.wellalio.education.uitls.file.MyFileProvider;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相片选择
 */

public class PhotoSelectorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Must stay a compile-time constant, because the permission annotations below take it as their
     * value.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;

    /**
     * Result code that callBack sets together with the "list" extra.
     */
    public static final int PhotoSelectorCallBack = 6666666;

    /**
     * 拍照
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;

    private TextView btn_right;
    private MyRecyclerView gridView;

    private PhotoSelectorDomain photoSelectorDomain;
    /**
     * Backs the adapter directly; index 0 holds an empty model drawn as the camera cell, so photo
     * positions start at 1.
     */
    private List<PhotoModel> listPhotos = new ArrayList<>();
    /**
     * Paths selected before this screen opened; callBack edits this list in place and returns it.
     */
    private ArrayList<String> list;//传进来的list
    private boolean isMoreSelect = false;
    /**
     * Absolute path of the capture in progress; it is set before the camera starts and cleared
     * when the capture is cancelled or fails, so callBack appends only a real shot.
     */
    private String picFileFullName = null;
    /**
     * 0 means no limit; it is passed to the adapter, which enforces it on checkbox taps.
     */
    private int maxNum = 0;
    private PhotoSelectorAdapter adapter;


    /**
     * @param context
     * @param isMoreSelect 是否多选
     * @param maxNum       最大选择数量，为0时不限制数量
     * @param list         已选择的图片
     */
    public static void start(Context context, boolean isMoreSelect, int maxNum, ArrayList<String> list) {
        // A null context does nothing. The context must be a BaseActivity, since the cast below
        // fails otherwise, and the launch uses request code 0.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        intent.putExtra("isMoreSelect", isMoreSelect);
        intent.putExtra("maxNum", maxNum);
        // A null list is simply not sent; initView then starts from an empty list.
        if (list != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", list);
            intent.putExtras(bundle);
        }
        ((BaseActivity) context).startActivityForResult(intent, 0);
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle mBundle) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "选择图片";
        toolBarConfig.titleColorResId = R.color.color_333333;
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle mBundle) {
        // These defaults mean single select with no limit when the extras are absent.
        isMoreSelect = getIntent().getBooleanExtra("isMoreSelect", false);
        maxNum = getIntent().getIntExtra("maxNum", 0);
        list = getIntent().getStringArrayListExtra("list");
        if (list == null) {
            list = new ArrayList<>();
        }

        btn_right = (TextView) findViewById(R.id.toolbar_common_tv_right);
        gridView = (MyRecyclerView) findViewById(R.id.recyclerView);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void viewLoaded(Bundle mBundle) {
        photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());

        // The camera cell goes in before any photos load, so position 0 is the camera both in the
        // grid and in the click handler.
        listPhotos.add(0, new PhotoModel());
        gridView.setGridLayout(3);
        gridView.addVerticalItemDecoration(BaseApplication.getResColor(R.color.colorTransparent), ScreenUtil.getPxByDp(5));
        // The adapter shares listPhotos, so later additions need only notifyDataSetChanged.
        adapter = new PhotoSelectorAdapter(listPhotos, isMoreSelect, maxNum);
        gridView.setAdapter(adapter);

        if (isMoreSelect) {
            btn_right.setText("完成");
        }

        gridView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {//第一个是相机
                    takePicture();
                    return;
                }

                // In multi-select mode a photo tap does nothing here; checks are toggled by the
                // adapter's checkbox and confirmed with the toolbar button.
                if (!isMoreSelect) {
                    listPhotos.get(position).setChecked(true);
                    callBack(2);
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle mBundle) {
        // Photos load only after the permissions are granted; see the annotated handlers below.
        requestBasicPermission();
    }

    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE).permissions(BASIC_PERMISSIONS).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to MPermission together with this activity, which carries the request-code
        // annotations below.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        // The loaded photos arrive in reccentListener, which fills the grid.
        photoSelectorDomain.getReccent(reccentListener);
    }

    /**
     * Both a denial and a never-ask-again answer close the screen without setting a result.
     */
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        ToastUtil.show("获取权限失败了");
        PhotoSelectorActivity.this.baseFinish();
    }

    /**
     * As an instance field it is set during construction, before loadData reads it.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Syncs list with the on-screen checks: checked paths are added once, unchecked shown paths
     * are removed, and paths not on screen are kept. Example: list [a, c] with a shown unchecked,
     * b checked and c not loaded gives [c, b].
     */
    private void callBack(int source) {
        Intent intent = new Intent();
        for (PhotoModel photo : listPhotos) {
            if (photo.isChecked() && !list.contains(photo.getOriginalPath())) {//选中的
                list.add(photo.getOriginalPath());
            }

            if (!photo.isChecked() && list.contains(photo.getOriginalPath())) {//非选中的
                list.remove(photo.getOriginalPath());
            }
        }
        // A captured photo is appended after the checked paths, in single-select mode as well.
        if (!TextUtils.isEmpty(picFileFullName)) {
            list.add(picFileFullName);
        }
        intent.putStringArrayListExtra("list", list);
        setResult(PhotoSelectorCallBack, intent);
        PhotoSelectorActivity.this.baseFinish();
    }

    private PhotoSelectorDomain.OnLocalReccentListener reccentListener = new PhotoSelectorDomain.OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<PhotoModel> photos) {
            // Models already in listPhotos (by their equals) or already in the passed-in path list
            // are marked checked, so earlier picks show as selected.
            for (PhotoModel model : photos) {
                if (listPhotos.contains(model)) {
                    model.setChecked(true);
                }
                if (list != null && list.contains(model.getOriginalPath())) {
                    model.setChecked(true);
                }
            }
            // The loop below appends only models with a non-empty path; listPhotos already holds
            // its camera cell from viewLoaded.
            photos.add(0, new PhotoModel());//第一个是相机
            for (PhotoModel model : photos) {
                if (TextUtils.isEmpty(model.getOriginalPath())) {
                    continue;
                }
                listPhotos.add(model);
            }
            adapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            // The logged size includes the entry inserted at index 0.
            LogUtils.logChat("photos:" + photos.size());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled; other request codes pass through untouched.
        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    LogUtils.logChat("获取图片成功，path=" + picFileFullName);
                    // A successful capture finishes the screen at once, returning the photo path
                    // along with any checked paths.
                    callBack(1);
                } else if (resultCode == RESULT_CANCELED) {
                    // Clearing the path keeps a cancelled shot out of a later callBack.
                    picFileFullName = null;
                } else {
                    picFileFullName = null;
                    // 拍照失败，提示出错
                    ToastUtil.show(R.string.tips_error);
                }
                break;
        }
    }

    /**
     * 拍照
     */
    public void takePicture() {
        // A capture needs mounted external storage; otherwise only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File dir = FileUtils.getDefaultFile("image");
                // The file is named after the current time in milliseconds, inside the default
                // image directory.
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                // The path is stored before launch so onActivityResult can return it; the camera
                // writes to the provider URI for this file.
                picFileFullName = file.getAbsolutePath();

                intent.putExtra(MediaStore.EXTRA_OUTPUT, MyFileProvider.getUriForFile(this, file));//私有目录读写权限
                // 相片质量
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                // Any failure while building the file or URI, or while starting the camera, clears
                // the path so no result is returned for it.
                picFileFullName = null;
                ToastUtil.show("打开相机出错了");
            }
        } else {
            ToastUtil.show("加载sd卡出错了");
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar right button returns the current selection; its text is set only in
        // multi-select mode, but the listener is attached in both modes.
        switch (v.getId()) {
            case R.id.toolbar_common_tv_right:
                callBack(3);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_photo_selector;
    }
}
