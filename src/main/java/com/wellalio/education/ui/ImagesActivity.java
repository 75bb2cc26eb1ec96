/*
 * Full-screen viewer for one or more image URLs. The static start methods put the list and
 * starting index into the intent, and loadData reads them back and hands them to the paging photo
 * view; a missing or empty list shows an error toast and closes the screen. Saving the current
 * image goes through a storage permission request: the save button asks with code 666, the system
 * result is forwarded to MPermission, and the methods annotated with 666 either download and store
 * the image or show a failure toast. Opening and closing both use the vertical animation.
 */
package com.wellalio.education.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.permission.MPermission;
import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.photo.ViewPagerScalePhoto;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class ImagesActivity extends BaseActivity {

    /**
     * Request code for the storage permissions. The grant and deny handlers below are annotated
     * with the literal 666, so those values must stay equal to this one.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 666;

    // viewPager图片
    private ViewPagerScalePhoto photoView;
    // 图片链接
    private ArrayList<String> list;
    // 初始化下标
    private int position = 0;

    /**
     * Shortcut for a single image. A null context or an empty URL does nothing; otherwise the URL
     * becomes a one-element list shown from index 0.
     */
    public static void start(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        start(context, list, 0);
    }

    /**
     * When list is null no "list" extra is written, so the viewer opens and loadData at once
     * closes it with an error toast. The keys "list" and "position" must match the ones read in
     * loadData.
     */
    public static void start(Context context, ArrayList<String> list, int position) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ImagesActivity.class);
        if (null != list) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("list", list);
            intent.putExtras(bundle);
        }
        intent.putExtra("position", position);
        context.startActivity(intent);
        // The vertical opening animation is applied only when the caller is a BaseActivity; other
        // contexts get the default transition.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openActivityAnimVertical();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_images;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.backgroundDrawableResource = R.color.color_000000;
        config.isHiddenStatusBar = true;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        photoView = findViewById(R.id.lookBigImage_photoView);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Tapping any image closes the viewer with the same vertical close animation that
        // baseCloseActivityAnim gives the other close paths.
        photoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                baseFinish();
                baseCloseActivityAnim();
            }
        });
        findViewById(R.id.lookBigImage_btn_saved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is not saved here. The request result comes back through
                // onRequestPermissionsResult and ends in onBasicPermissionSuccess or
                // onBasicPermissionFailed.
                MPermission.with(ImagesActivity.this)
                        .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                        .permissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is absent; the single-URL start always passes 0.
        position = getIntent().getIntExtra("position", 0);
        list = getIntent().getStringArrayListExtra("list");
        if (list == null || list.isEmpty()) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            baseCloseActivityAnim();
            return;
        }
        photoView.setList(list);
        photoView.show(position);
    }

    @Override
    protected void baseCloseActivityAnim() {
        // Overriding this makes every close path that calls baseCloseActivityAnim mirror the
        // vertical opening animation.
        closeActivityAnimVertical();
    }

    //************************************************** 保存图片 **************************************************

    private void savedImage() {
        // Runs only after the permission grant. An empty current image means nothing is on screen
        // to save, so an error toast is shown instead.
        if (photoView == null || TextUtils.isEmpty(photoView.getCurrentImage())) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        String url = photoView.getCurrentImage();
        // Only URLs starting with "http" are downloaded, which also covers "https"; anything else
        // is treated as already on the device and is not saved again.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtil.show("已是本地图片");
            return;
        }
        // Loading through the application context ties the request to the application rather than
        // this activity, so the download is not cancelled when the viewer closes.
        Glide.with(BaseApplication.getInstance())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Glide decodes the image as a bitmap. Animated images give their first
                        // frame.
                        Bitmap bitmap = resource;
                        // The result of the gallery write decides which toast appears.
                        if (ImageUtil.saveImageToGallery(getContext(), bitmap)) {
                            ToastUtil.show("保存成功");
                        } else {
                            ToastUtil.show("保存失败");
                        }
                    }
                });
    }

    //************************************************** 权限 **************************************************

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to MPermission, which routes it to the methods below by their
        // annotated request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(666)
    public void onBasicPermissionSuccess() {
        savedImage();
    }

    /**
     * A plain denial and a "don't ask again" denial end in the same toast, and no save is
     * attempted.
     */
    @OnMPermissionDenied(666)
    @OnMPermissionNeverAskAgain(666)
    public void onBasicPermissionFailed() {
        ToastUtil.show("获取权限失败了");
    }
}
