/*
 * Runs a camera face-detection screen that captures a single face photo and then registers it or
 * searches for it through a remote face API. Each frame reaches the detect listener, which checks
 * face size and head pose, shows a throttled tip and sets mGoodDetect; the track listener consumes
 * that flag and saves a cropped face once mBeginDetect is set and mSavedBmp is clear. The saved
 * file goes to faceReg for CREATE and EDIT, or to faceSearch for SEARCH. Results go back to the
 * caller, except for the MAIN source, where matches are looked up through MainViewModel or
 * registration is offered. Every failure path calls reStart, which re-arms capture through
 * InnerHandler after 500 ms.
 */
package com.wellalio.education.ui.face;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.ImageFrame;
import com.baidu.aip.business.APIService;
import com.baidu.aip.business.exception.FaceError;
import com.baidu.aip.business.model.RegResult;
import com.baidu.aip.business.utils.Base64RequestBody;
import com.baidu.aip.business.utils.ImageSaveUtil;
import com.baidu.aip.business.utils.OnResultListener;
import com.baidu.aip.business.widget.BrightnessTools;
import com.baidu.aip.business.widget.FaceRoundView;
import com.baidu.aip.business.widget.WaveHelper;
import com.baidu.aip.business.widget.WaveView;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.FaceSearchBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.UrlsConfig;
import com.wellalio.education.permission.MPermission;
import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.MainViewModel;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.uitls.Md5;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other screens open this activity through this router path. They must pass "type" and "source"
 * extras, or loadData shows a toast and finishes.
 */
@Route(path = "/App/Face/FaceDetect")
public class FaceDetectActivity extends BaseActivity {

    private static final String TAG = "FaceDetectActivity";
    public static final int REQUEST_CODE_DETECT_FACE = 1000;
    private static final int MSG_INITVIEW = 1001;//加载View
    private static final int MSG_BEGIN_DETECT = 1002;//开始进行人脸识别
    /**
     * Degree limit for pitch (headPose[0]) and yaw (headPose[1]) in the detect listener. A pose of
     * 16 or -16 fails the check, while 14.9 passes.
     */
    private static final double ANGLE = 15;
    public static final String REGISTER_UID = "EXTRA_REG_UID";
    public static final String REGISTER_NAME = "EXTRA_REG_NAME";

    /**
     * Chooses what happens after a capture: CREATE and EDIT register the face, and SEARCH
     * identifies it. The value is also returned to the caller as the "type" extra.
     */
    public enum FACE_TYPE {
        SEARCH,//搜索
        CREATE,//创建
        EDIT,//编辑
    }

    /**
     * MAIN is the only value tested here. With MAIN, search results are resolved on this screen.
     * With any other value, the raw search result is returned to the caller.
     */
    public enum FACE_SOURCE {
        STUDENT,
        TEACHER,
        MAIN,
    }

    private ImageView btn_change;//切换摄像头
    private FACE_TYPE type;
    private FACE_SOURCE source;
    /**
     * Handshake between the two callbacks. The detect listener sets it when the first face passes
     * the size and pose checks, and the track listener reads and clears it before attempting a
     * capture.
     */
    private boolean mGoodDetect = false;
    /**
     * Set when detection is stopped by onStop or a permission grant, so that onResume knows to
     * start the manager again.
     */
    private boolean mDetectStoped = false;
    /**
     * While true, the detect listener drops every frame before doing any work.
     */
    private boolean mUploading = false;
    /**
     * Time of the last tip shown, used to limit tip text changes to one per second.
     */
    private long mLastTipsTime = 0;
    /**
     * face_id of the last first face seen. A different id counts as a new face, which hides the
     * wave animation and the check mark.
     */
    private int mCurFaceId = -1;
    private PreviewView previewView;
    private FaceDetectManager faceDetectManager;
    /**
     * Pre-processor that limits detection to the rectangle computed in start(). It is added to
     * each manager built in initView.
     */
    private DetectRegionProcessor cropProcessor = new DetectRegionProcessor();
    /**
     * Latest tip, written in the detect listener and read later inside the runnable it posts to
     * the UI thread.
     */
    private String mCurTips;
    private WaveHelper mWaveHelper;
    private WaveView mWaveview;
    private int mBorderColor = Color.parseColor("#28FFFFFF");
    private int mBorderWidth = 0;
    private TextView nameTextView;
    private FaceRoundView rectView;
    private ImageView mSuccessView;
    private String mFaceId;
    private int mScreenW;
    private int mScreenH;
    private View mInitView;
    /**
     * Capture needs mBeginDetect true and mSavedBmp false. saveFaceBmp sets mSavedBmp after a good
     * save, and MSG_BEGIN_DETECT clears it again, so each armed cycle saves at most one photo.
     */
    private boolean mSavedBmp = false;
    private boolean mBeginDetect = false;
    private Handler mHandler;
    private TextView btn_right;
    /**
     * Starts on the back camera. btn_change toggles it, and the next initView opens the new
     * facing.
     */
    private int cameraType = Camera.CameraInfo.CAMERA_FACING_BACK;//后置摄像头

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.isHiddenStatusBar = true;
        config.isChangeStatusBarTextColor = false;
        config.navigateId = R.mipmap.icon_back_white;
        config.ToolBarBackgroundColor = R.color.colorTransparent;
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_face_detect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initView also runs again on a camera switch and on a permission grant, so the manager,
        // camera source and listeners are rebuilt from scratch each time.
        faceDetectManager = new FaceDetectManager(FaceDetectActivity.this);
        // 初始化屏幕宽高
        initScreen();
        // 获取控件
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        mInitView = findViewById(R.id.camera_layout);
        previewView = (PreviewView) findViewById(R.id.preview_view);
        btn_change = findViewById(R.id.btn_change);
        rectView = (FaceRoundView) findViewById(R.id.rect_view);
        // The camera source reads cameraType when it is built, which is how a toggle followed by
        // initView switches cameras.
        CameraImageSource cameraImageSource = new CameraImageSource(FaceDetectActivity.this);
        cameraImageSource.getCameraControl().setCameraFacing(cameraType);
        cameraImageSource.setPreviewView(previewView);
        faceDetectManager.setImageSource(cameraImageSource);
        // 设置监听
        faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {
            @Override
            public void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame) {
                if (mUploading) return;
                String str = "";
                // 检测到人脸
                if (retCode == 0) {
                    // Only the first face in the array is judged. Later faces are ignored.
                    if (infos != null && infos[0] != null) {
                        FaceInfo info = infos[0];
                        // 检测到人脸，根据人脸各个属性值，超过阈值给出提示信息
                        boolean isValid = false;
                        if (info != null && frame != null) {
                            isValid = true;
                            // Face width is compared with frame width. For a 640-pixel frame, a
                            // face of 576 or more gives the zoom-out tip, 256 or less gives the
                            // zoom-in tip, and 400 keeps isValid true.
                            if (info.mWidth >= frame.getWidth() * 0.9) {
                                str = getResources().getString(R.string.detect_zoom_out);
                                isValid = false;
                            } else if (info.mWidth <= frame.getWidth() * 0.4) {
                                str = getResources().getString(R.string.detect_zoom_in);
                                isValid = false;
                            }
                        }
                        // The pose checks run after the size check and overwrite str, so the last
                        // failing check sets the tip. With pitch 20 and yaw -18, str ends as the
                        // head-right tip, and mGoodDetect becomes false.
                        if (info != null) {
                            boolean isYVaild = true;
                            /**
                             * pitch是人脸向上下旋转时以x轴为轴的角度，
                             * yaw是人脸向左右旋转时以y轴为轴的角度，
                             * roll是人脸平面内旋转时以z轴为轴的角度。
                             * */
                            if (info.headPose[0] >= ANGLE) {//当前角度大于ANGLE度，抬头
                                str = getResources().getString(R.string.detect_head_up);
                                isYVaild = false;
                            } else if (info.headPose[0] <= -ANGLE) { //当前角度小于 -ANGLE，低头
                                str = getResources().getString(R.string.detect_head_down);
                                isYVaild = false;
                            }
                            boolean isXVaild = true;
                            if (info.headPose[1] >= ANGLE) {//当前角度大于ANGLE度，向左
                                str = getResources().getString(R.string.detect_head_left);
                                isXVaild = false;
                            } else if (info.headPose[1] <= -ANGLE) {//当前角度小于-ANGLE，向右
                                str = getResources().getString(R.string.detect_head_right);
                                isXVaild = false;
                            }
                            // mGoodDetect becomes true only when size, pitch and yaw all pass. A
                            // null frame leaves isValid false.
                            if (isValid && isYVaild && isXVaild) {
                                //都满足，人脸识别成功
                                mGoodDetect = true;
                            } else {
                                //失败
                                mGoodDetect = false;
                            }
                        }
                    }
                } else if (retCode == 1) {
                    str = getResources().getString(R.string.detect_head_up);
                } else if (retCode == 2) {
                    str = getResources().getString(R.string.detect_head_down);
                } else if (retCode == 3) {
                    str = getResources().getString(R.string.detect_head_left);
                } else if (retCode == 4) {
                    str = getResources().getString(R.string.detect_head_right);
                } else if (retCode == 5) {
                    str = getResources().getString(R.string.detect_low_light);
                } else if (retCode == 6) {
                    str = getResources().getString(R.string.detect_face_in);
                } else if (retCode == 7) {
                    str = getResources().getString(R.string.detect_face_in);
                } else if (retCode == 10) {
                    str = getResources().getString(R.string.detect_keep);
                } else if (retCode == 11) {
                    str = getResources().getString(R.string.detect_occ_right_eye);
                } else if (retCode == 12) {
                    str = getResources().getString(R.string.detect_occ_left_eye);
                } else if (retCode == 13) {
                    str = getResources().getString(R.string.detect_occ_nose);
                } else if (retCode == 14) {
                    str = getResources().getString(R.string.detect_occ_mouth);
                } else if (retCode == 15) {
                    str = getResources().getString(R.string.detect_right_contour);
                } else if (retCode == 16) {
                    str = getResources().getString(R.string.detect_left_contour);
                } else if (retCode == 17) {
                    str = getResources().getString(R.string.detect_chin_contour);
                }
                // A null infos array counts as a new face on every frame. Otherwise the face is
                // new when its face_id differs from the previous frame's id.
                boolean isNewFace = true;
                if (infos != null && infos[0] != null) {
                    Log.d(TAG, "face id is:" + infos[0].face_id);
                    if (infos[0].face_id == mCurFaceId) {
                        isNewFace = false;
                    } else {
                        isNewFace = true;
                    }
                    mCurFaceId = infos[0].face_id;
                } else {
                    isNewFace = true;
                }

                // isnewface 表示切换人脸或隐藏之后，需要重新初始化progressbar
                if (isNewFace) {
                    showProgressBar(false);
                    onRefreshSuccessView(false);
                }
                // 未检测成功且为新人脸时，隐藏进度圈和对号
                if ((!mGoodDetect || retCode != 0) && isNewFace) {
                    showProgressBar(false);
                    onRefreshSuccessView(false);
                }

                // Codes 6, 7 and any negative code switch the round view's draw state on. All
                // other codes switch it off.
                if (retCode == 6 || retCode == 7 || retCode < 0) {
                    rectView.processDrawState(true);
                } else {
                    rectView.processDrawState(false);
                }
                mCurTips = str;
                // Copied into a final local so the UI runnable can read this frame's code.
                final int finalRetCode = retCode;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 无论是否检测到人脸，都需要刷新提示语信息，并采用1s频率刷新提示语，避免闪烁
                        if (System.currentTimeMillis() - mLastTipsTime > 1000) {
                            nameTextView.setText(mCurTips);
                            mLastTipsTime = System.currentTimeMillis();
                        }
                        // On a good frame the tip text is cleared, and the check mark and wave
                        // animation are shown. mGoodDetect is read again on the UI thread, so its
                        // value may have changed since the frame was judged.
                        if (mGoodDetect && finalRetCode == 0) {
                            nameTextView.setText("");
                            //显示正确的对号
                            onRefreshSuccessView(true);
                            // 如果人脸检测成功了就显示进度圈
                            showProgressBar(true);
                        }
                        // 如果提示语为空，不显示
                        if (!TextUtils.isEmpty(mCurTips)) {
                            setVisibility(R.id.name_text_view, View.VISIBLE);
                        } else {
                            setVisibility(R.id.name_text_view, View.INVISIBLE);
                        }
                    }
                });
                // With no face array at all, the good flag is cleared after the UI update has been
                // posted.
                if (infos == null) {
                    mGoodDetect = false;
                }
            }
        });
        // 设置可跟踪人脸
        faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(FaceFilter.TrackedModel trackedModel) {
                // Needs both the filter's quality criteria and a good pose from the detect
                // listener. Clearing mGoodDetect first means one good frame leads to at most one
                // capture attempt.
                if (trackedModel.meetCriteria() && mGoodDetect) {//通过质量监测
                    mGoodDetect = false;
                    // Capture only happens after MSG_BEGIN_DETECT has armed it and no photo has
                    // been saved in this cycle.
                    if (!mSavedBmp && mBeginDetect) {
                        if (saveFaceBmp(trackedModel)) {
                            if (type == FACE_TYPE.EDIT || type == FACE_TYPE.CREATE || type == FACE_TYPE.SEARCH) {
                                //保存成功->获取人脸信息
                                getFace();
                            } else {
                                setResult(RESULT_OK);
                                baseFinish();
                            }
                        } else {
                            // A failed save re-arms capture after 500 ms through reStart.
                            // Detection itself keeps running the whole time.
                            ToastUtil.show("获取用户面容失败了");
                            //保存失败->重新开始识别
                            reStart();
                        }
                    }
                }
            }
        });
        // When the camera control asks for permissions, camera and storage access are requested
        // under BASIC_PERMISSION_REQUEST_CODE. The outcome arrives at onBasicPermissionSuccess or
        // onBasicPermissionFailed.
        cameraImageSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // 相机需要权限时，申请相机和存储权限
                MPermission.with(FaceDetectActivity.this)
                        .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                        .permissions(BASIC_PERMISSIONS)
                        .request();
                return true;
            }
        });
        // 控件加载后延迟开始检测
        rectView.postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, 150);


        // 设置预览view
        cameraImageSource.getCameraControl().setPreviewView(previewView);
        faceDetectManager.addPreProcessor(cropProcessor);
        // Portrait fits the preview to the width, and landscape fits it to the height.
        boolean isMirror = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isMirror) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        // The display rotation is passed so that the camera preview is oriented to match the
        // screen.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        cameraImageSource.getCameraControl().setDisplayOrientation(rotation);
        nameTextView = (TextView) findViewById(R.id.name_text_view);
        mSuccessView = (ImageView) findViewById(R.id.success_image);
        // Positions the check mark once on the first layout pass. The left margin centres it on
        // the round rect, and the top margin puts its centre on the rect's top edge. With centerX
        // 540, top 300 and width 100, the margins are 490 and 250. The listener then hides the
        // view and removes itself.
        mSuccessView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSuccessView.getTag() == null) {
                    Rect rect = rectView.getFaceRoundRect();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSuccessView
                            .getLayoutParams();
                    int width = (int) getResources().getDimension(R.dimen.success_width);
                    params.setMargins(rect.centerX() - width / 2, rect.top - width / 2, 0, 0);
                    mSuccessView.setLayoutParams(params);
                    mSuccessView.setTag("setlayout");
                }
                mSuccessView.setVisibility(View.GONE);
                mSuccessView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the facing, stops the current manager and rebuilds everything through
                // initView. The rebuilt screen also posts its own delayed start().
                cameraType = (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                faceDetectManager.stop();
                initView(null);
                mDetectStoped = false;
                faceDetectManager.start();
            }
        });
        init();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Both messages fire after 500 ms. One hides the loading overlay and the other arms
        // capture, so no face is saved before then.
        btn_right.setTextColor(BaseApplication.getResColor(R.color.colorWhite));
        mHandler = new InnerHandler(this);
        mHandler.sendEmptyMessageDelayed(MSG_INITVIEW, 500);
        mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DETECT, 500);
        // Returns RESULT_OK with only the type and no faceId. For CREATE this button is labelled
        // as a skip.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                baseFinish();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // If either extra is missing, the activity finishes at once. For CREATE the right button
        // gets its skip label.
        type = (FACE_TYPE) getIntent().getSerializableExtra("type");
        source = (FACE_SOURCE) getIntent().getSerializableExtra("source");
        mFaceId = getIntent().getStringExtra("faceId");
        if (type == null || source == null) {
            ToastUtil.show("未明确的来源与类型");
            baseFinish();
        } else if (type == FACE_TYPE.CREATE) {
            btn_right.setText("跳过");
        }
    }

    /**
     * Screen size in pixels, used by start() to build the detection rectangle.
     */
    private void initScreen() {
        WindowManager windowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenW = outMetrics.widthPixels;
        mScreenH = outMetrics.heightPixels;

    }

    /**
     * 加载摄像头就绪
     */
    private void visibleView() {
        // Hides the camera loading overlay once the MSG_INITVIEW delay has passed.
        mInitView.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化波浪动画
     */
    private void initWaveView(Rect rect) {
        // Builds the wave view with the same size and position as the face round rect. Any earlier
        // wave view is cancelled and removed first, so only one wave view exists at a time.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root_view);
        RelativeLayout.LayoutParams paramWV = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        paramWV.setMargins(rect.left, rect.top, rect.left, rect.top);
        paramWV.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        paramWV.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        if (mWaveview != null) {
            mWaveHelper.cancel();
            relativeLayout.removeView(mWaveview);
        }
        mWaveview = new WaveView(this);
        relativeLayout.addView(mWaveview, paramWV);
        mWaveHelper = new WaveHelper(mWaveview);

        mWaveview.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveview.setWaveColor(Color.parseColor("#28FFFFFF"), Color.parseColor("#3cFFFFFF"));
        mBorderColor = Color.parseColor("#28f16d7a");
        mWaveview.setBorder(mBorderWidth, mBorderColor);
    }


    private String face_file;

    /**
     * 保存人脸
     *
     * @param trackedModel 人脸的抠图
     */
    private boolean saveFaceBmp(FaceFilter.TrackedModel trackedModel) {
        Bitmap bmp = trackedModel.cropFace();

        face_file = "face_" + System.currentTimeMillis() + ".jpg";
        if (bmp != null) {
            ImageSaveUtil.saveCameraBitmap(FaceDetectActivity.this, bmp,
                    face_file);
        }
        boolean savedOk = false;
        String pathString = ImageSaveUtil.loadCameraBitmapPath(FaceDetectActivity.this, face_file);
        File file = new File(pathString);

        if (!file.exists()) {
            return savedOk;
        }

        byte[] datas = null;
        try {
            datas = Base64RequestBody.readFile(file);
            if (datas.length > 0) {
                savedOk = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!savedOk) {
            Log.d("fileSize", "file size >=-99");
        } else {
            savedOk = true;
            mSavedBmp = true;
        }
        return savedOk;
    }

    /**
     * 亮度低于200时调到200
     */
    private void initBrightness() {
        // Raises the screen brightness to 200 when it reads lower, and leaves a brighter setting
        // unchanged.
        int brightness = BrightnessTools.getScreenBrightness(this);
        if (brightness < 200) {
            BrightnessTools.setBrightness(this, 200);
        }
    }

    /**
     * 算法初始化
     */
    private void init() {
        // Configures the shared face tracker: minimum face size 200, quality checking, angle
        // thresholds of 15 on three axes (matching ANGLE), liveness checking, a not-face threshold
        // of 0.2 and an occlusion threshold of 0.1.
        FaceSDKManager.getInstance().getFaceTracker(this).set_min_face_size(200);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isCheckQuality(true);
        FaceSDKManager.getInstance().getFaceTracker(this).set_eulur_angle_thr(15, 15, 15);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isVerifyLive(true);
        FaceSDKManager.getInstance().getFaceTracker(this).set_notFace_thr(0.2f);
        FaceSDKManager.getInstance().getFaceTracker(this).set_occlu_thr(0.1f);
        initBrightness();
    }

    /**
     * 开始检测
     */
    private void start() {
        Rect rect = rectView.getFaceRoundRect();
        int margin = getResources().getDimensionPixelOffset(R.dimen.preview_margin);
        int out_rang = getResources().getDimensionPixelOffset(R.dimen.detect_out);

        // 相机预览中截取出特定大小的区域作为检测区域，
        // 这里其实就是按照预览的view的大小,从中确定人脸圆形框大小，位置
        // 检测时候的检测区域要比预览上绘制出来的稍微大一些
        boolean isMirror = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // 判断是否是竖屏
        if (isMirror) {
            // Portrait crop: a square of side w, equal to the screen width minus both margins,
            // centred vertically on the round rect and inset by out_rang on the left, right and
            // bottom. With width 1080, margin 60, out_rang 20, rect top 300 and rect width 800:
            // w=960, y=180, and the crop is (20,180,940,1120).
            int w = mScreenW - 2 * margin;

            int x = 0;
            int y = rect.top - (w - rect.width()) / 2 - margin + out_rang;
            int r = x + w;
            int b = y + w;
            // 选取圆的外切正方形，边长为w
            RectF rectF = new RectF(x + out_rang, y, r - out_rang, b - out_rang);
            cropProcessor.setDetectedRect(rectF);

        } else {
            // 横屏：以屏幕中心取宽度为屏幕高度的区域
            int x = mScreenW / 2 - mScreenH / 2 + out_rang;
            int r = mScreenW / 2 + mScreenH / 2 - out_rang;
            int y = 0;
            int b = mScreenH;
            RectF rectF = new RectF(x, y, r, b);
            cropProcessor.setDetectedRect(rectF);
        }
        // Detection starts first, and then the wave view is built on the same round rect.
        faceDetectManager.start();
        initWaveView(rect);
    }

    @Override
    protected void onStop() {
        // Stops detection and sets mDetectStoped, so onResume starts it again. The check mark and
        // wave animation are hidden as well.
        super.onStop();
        faceDetectManager.stop();
        mDetectStoped = true;
        onRefreshSuccessView(false);
        if (mWaveview != null) {//关闭动画.
            mWaveview.setVisibility(View.GONE);
            mWaveHelper.cancel();
        }
    }

    /**
     * 隐藏或现实进度条
     *
     * @param visible 是否显示
     */
    private void showProgressBar(final boolean visible) {
        // Posts to the UI thread so that it can be called from the detect listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    if (mWaveview != null) {
                        mWaveview.setVisibility(View.VISIBLE);
                        mWaveHelper.start();
                    }
                } else {
                    if (mWaveview != null) {//关闭动画.
                        mWaveview.setVisibility(View.GONE);
                        mWaveHelper.cancel();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the animation is cancelled here. Detection keeps running until onStop.
        if (mWaveview != null) {
            mWaveHelper.cancel();
            mWaveview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts detection only when onStop or a permission grant stopped it.
        if (mDetectStoped) {
            faceDetectManager.start();
            mDetectStoped = false;
        }
    }

    /**
     * 显示对号
     *
     * @param show 是否显示
     */
    private void onRefreshSuccessView(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示对号
                mSuccessView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * 获取人脸信息
     */
    private void getFace() {
        // Checks the saved file again before uploading. A missing file re-arms capture. Otherwise,
        // after 500 ms, the file goes to registration or search depending on type.
        String pathString = ImageSaveUtil.loadCameraBitmapPath(FaceDetectActivity.this, face_file);
        File file = new File(pathString);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
            reStart();
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == FACE_TYPE.CREATE || type == FACE_TYPE.EDIT) {
                    faceReg(file);
                }
                if (type == FACE_TYPE.SEARCH) {
                    faceSearch(file);
                }
            }
        }, 500);
    }

    /**
     * 添加人脸
     *
     * @param file 文件
     */
    private void faceReg(final File file) {
        showLoading();
        String uid;
        // EDIT-style calls reuse the faceId extra. Without one, a fresh id is made by hashing the
        // device unique id plus the current time with MD5.
        if (TextUtils.isEmpty(mFaceId)) {
            uid = Md5.MD5(UrlsConfig.getUniqueID() + System.currentTimeMillis(), "utf-8");
        } else {
            uid = mFaceId;
        }
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                dismissLoading();
                String res = result.getJsonRes();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Success is judged only by the presence of a "result" object in the response.
                    // On success, the type, id and file path go back to the caller. Any other
                    // response, or bad JSON, shows a toast and re-arms capture.
                    if (jsonObject.optJSONObject("result") != null) {
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        intent.putExtra("faceId", uid);
                        intent.putExtra("faceFileAddress", file.toString());
                        setResult(RESULT_OK, intent);
                        baseFinish();
                    } else {
                        ToastUtil.show("注册人脸失败");
                        reStart();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("注册人脸失败");
                    reStart();
                }
            }

            @Override
            public void onError(FaceError error) {
                dismissLoading();
                ToastUtil.show("注册人脸失败");
                reStart();
            }
        }, file, uid, "android");
    }

    /**
     * 添加人脸后跳转选择身份
     *
     * @param uid             人脸id，为空时生成
     * @param faceFileAddress 文件地址
     */
    private void faceReg2(String uid, String faceFileAddress) {
        // Registers a face reached from the confirm button of the tip dialog. After success it
        // opens the identity-selection screen and finishes without setting a result for the
        // caller.
        showLoading();
        // A null faceId (the no-match path) gets a newly generated id.
        if (TextUtils.isEmpty(uid)) {
            uid = Md5.MD5(UrlsConfig.getUniqueID() + System.currentTimeMillis(), "utf-8");
        }
        final String finalUid = uid;
        APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                dismissLoading();
                String res = result.getJsonRes();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.optJSONObject("result") != null) {
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        intent.putExtra("faceId", finalUid);
                        intent.putExtra("faceFileAddress", faceFileAddress);
                        // The id and path are forwarded only when both are non-empty. Otherwise
                        // the target screen opens without extras.
                        if (!TextUtils.isEmpty(finalUid) && !TextUtils.isEmpty(faceFileAddress)) {
                            ARouter.getInstance().build("/App/Student/StudentSelectIdentity")
                                    .withString("faceId", finalUid)
                                    .withString("faceFileAddress", faceFileAddress)
                                    .navigation();
                        } else {
                            ARouter.getInstance().build("/App/Student/StudentSelectIdentity")
                                    .navigation();
                        }
                        baseFinish();
                    } else {
                        ToastUtil.show("注册人脸失败");
                        reStart();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("注册人脸失败");
                    reStart();
                }
            }

            @Override
            public void onError(FaceError error) {
                dismissLoading();
                ToastUtil.show("注册人脸失败");
                reStart();
            }
        }, new File(faceFileAddress), uid, "android");
    }

    /**
     * Holds one matched user id and its score as text, passed to MainViewModel.faceSearch.
     */
    class FaceSearch {
        public String faceId;
        public String score;
    }

    /**
     * 人脸搜索
     *
     * @param file 文件
     */
    private void faceSearch(final File file) {
        showLoading();
        APIService.getInstance().identifyWithFile(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                dismissLoading();
                String jsonStr = result.getJsonRes();
                List<FaceSearch> faceIds = new ArrayList<>();
                Intent intent = new Intent();
                try {
                    // The first entry of user_list becomes the returned faceId and score; an empty
                    // user_list is no match. If parsing fails, nothing is returned and detection
                    // restarts.
                    JSONArray jsonArray = new JSONObject(jsonStr).getJSONObject("result").getJSONArray("user_list");
                    intent.putExtra("type", type);
                    intent.putExtra("faceFileAddress", file.toString());
                    if (jsonArray.length() > 0) {
                        JSONObject jsonFace = new JSONObject(jsonArray.get(0).toString());
                        intent.putExtra("faceId", jsonFace.getString("user_id"));
                        intent.putExtra("score", jsonFace.getDouble("score"));
                    }
                    // Keeps every entry scoring 80 or more. With scores 92 and 75, only the first
                    // is kept. The intent still carries the first entry even when it scores below
                    // 80.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null && jsonObject.getDouble("score") >= 80) {
                            FaceSearch faceSearch = new FaceSearch();
                            faceSearch.faceId = jsonObject.getString("user_id");
                            faceSearch.score = String.valueOf(jsonObject.getDouble("score"));
                            faceIds.add(faceSearch);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("搜索人脸失败");
                    reStart();
                    return;
                }
                // For MAIN, strong matches are looked up through the view model, and no strong
                // match leads to the registration dialog. Other sources return the intent to the
                // caller.
                if (source == FACE_SOURCE.MAIN) {
                    if (faceIds.size() > 0) {
                        faceSearch(faceIds, intent.getStringExtra("faceFileAddress"));
                    } else {
                        showTipDialog(null, intent.getStringExtra("faceFileAddress"));
                    }
                } else {
                    setResult(RESULT_OK, intent);
                    baseFinish();
                }
            }

            @Override
            public void onError(FaceError error) {
                dismissLoading();
                ToastUtil.show("搜索人脸失败");
                reStart();
            }
        }, file);
    }

    /**
     * Resolves matched ids to a person through LiveData observed on this activity's lifecycle.
     * When a student comes back, the teacher is cleared and a student sheet is shown: close
     * re-arms capture and confirm finishes. Any other result offers to register, using the first
     * matched id.
     */
    private void faceSearch(final List<FaceSearch> faceIds, final String faceFileAddress) {
        if (faceIds == null || faceIds.size() == 0) {
            ToastUtil.show("未匹配到该用户");
            return;
        }
        showLoading();
        MainViewModel viewModel = ViewModelProviders.of(FaceDetectActivity.this).get(MainViewModel.class);
        viewModel.faceSearch(faceIds).observe(FaceDetectActivity.this, new Observer<FaceSearchBean>() {
            @Override
            public void onChanged(FaceSearchBean bean) {
                dismissLoading();
                if (bean != null && bean.getStudent() != null) {
                    bean.setTeacher(null);
                    // The third argument is true when the student is not in this school.
                    FaceStudent fragment = FaceStudent.newInstance(bean.getStudent(), bean.getTeacher(), !bean.getStudent().isInThisSchool());
                    fragment.setOnCloseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reStart();
                        }
                    }).setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseFinish();
                        }
                    }).show(getSupportFragmentManager(), "face_fragment");
                } else {
                    showTipDialog(faceIds.get(0).faceId, faceFileAddress);
                }
            }
        });
    }

    private void showTipDialog(final String faceId, final String faceFileAddress) {
        // Confirm registers through faceReg2, with faceId null when nothing matched. Cancel
        // re-arms capture.
        DialogTips dialog = new DialogTips(FaceDetectActivity.this, "该学生尚未加入机构，是否需要添加为学生?", 0, "确定", "取消", new DialogTips.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                faceReg2(faceId, faceFileAddress);
            }
        }, new DialogTips.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                reStart();
            }
        });
        dialog.show();
    }

    /**
     * 重新识别
     */
    private void reStart() {
        // Re-arms capture after 500 ms by clearing mSavedBmp and setting mBeginDetect. It depends
        // on mHandler, which viewLoaded creates.
        Message msg = Message.obtain();
        msg.what = MSG_BEGIN_DETECT;
        mHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Static and holding only a weak reference, so pending delayed messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<FaceDetectActivity> mWeakReference;

        public InnerHandler(FaceDetectActivity activity) {
            this.mWeakReference = new WeakReference<FaceDetectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            FaceDetectActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_INITVIEW:
                    activity.visibleView();
                    break;
                case MSG_BEGIN_DETECT:
                    activity.mBeginDetect = true;
                    activity.mSavedBmp = false;
                    break;
                default:
            }
        }
    }

    /**
     * The same code tags the request and the three annotated handlers, so they must stay equal.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 666;
    private final String[] BASIC_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to MPermission, which calls the handler annotated for the request
        // code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        faceDetectManager.stop();
        mDetectStoped = true;
        initView(null);
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        ToastUtil.show("获取权限失败了,请稍后再试");
        baseFinish();
    }

}
