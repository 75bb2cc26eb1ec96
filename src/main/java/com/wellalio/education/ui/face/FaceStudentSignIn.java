/*
 * Runs a camera face sign-in screen for one course. Camera frames go to a face detect manager
 * whose detect callback checks face size and head pose and shows tips, while its track callback
 * saves one cropped face as a JPEG once a frame has passed and capture is enabled. That file is
 * sent to a face identify service, and the returned user_id is matched against the face IDs in the
 * course's student list. On a match the student is marked signed in locally, a scaled photo is
 * uploaded, a face sign-in is posted for the course, and the list is reloaded from the server. The
 * flags mGoodDetect, mSavedBmp and mBeginDetect are shared by the callbacks and allow only one
 * capture at a time, and capture is enabled 500 ms after the view loads.
 */
package com.wellalio.education.ui.face;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.wellalio.education.api.MemberApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.StudentSignInListBean;
import com.wellalio.education.bean.StudentSignInParam;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.permission.MPermission;
import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.uitls.ImageUtil;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.HorizontalDecoration;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生人脸签到
 */

@Deprecated
public class FaceStudentSignIn extends BaseActivity {

    public static final int REQUEST_CODE_DETECT_FACE = 1000;

    /**
     * 请求处理的messageCode
     */
    private static final int MSG_INITVIEW = 1001;
    /**
     * Both codes are posted from viewLoaded with a 500 ms delay. MSG_INITVIEW hides the camera
     * layout, and MSG_BEGIN_DETECT sets mBeginDetect, which the track listener needs before it
     * saves any face.
     */
    private static final int MSG_BEGIN_DETECT = 1002;

    /**
     * log的TAG
     */
    private static final String TAG = "FaceStudentSignIn";

    /**
     * A new instance is built on every initView call, including after a camera switch or a
     * permission grant. start(), onStop, onResume and those two handlers start and stop it.
     */
    private FaceDetectManager faceDetectManager;
    private Handler mHandler;
    /**
     * 检测的有效角度
     */
    private static final double ANGLE = 15;

    /**
     * 当前人脸是否满足检测条件
     */
    private boolean mGoodDetect = false;
    /**
     * Set whenever detection is stopped, so onResume knows it must call start again; onResume
     * clears it after restarting.
     */
    private boolean mDetectStoped = false;
    /**
     * The detect callback checks this first and ignores the whole frame result while it is true.
     */
    private boolean mUploading = false;
    private FaceRoundView rectView;
    private PreviewView previewView;
    /**
     * 最后一次的提示时间，用于显示提示信息不能太过于频繁
     */
    private long mLastTipsTime = 0;
    /**
     * 要显示的提示信息
     */
    private String mCurTips;
    /**
     * 圆圈内人脸的ID，人脸ID变化时重置成功状态
     */
    private int mCurFaceId = -1;
    /**
     * 裁减人脸的处理器
     */
    private DetectRegionProcessor cropProcessor = new DetectRegionProcessor();

    /**
     * 原始屏幕的高度
     */
    private int mScreenH;
    /**
     * 原始屏幕的宽度
     */
    private int mScreenW;
    /**
     * Shows the current tip, which is updated at most once per second.
     */
    private TextView nameTextView;

    /**
     * Both are created in initWaveView once the face circle has been laid out, and stay null until
     * then, which is why every show and hide path checks mWaveview first.
     */
    private WaveHelper mWaveHelper;
    private int mBorderColor = Color.parseColor("#28FFFFFF");
    private int mBorderWidth = 0;
    private WaveView mWaveview;
    /**
     * 相机布局，延时后隐藏
     */
    private View mInitView;
    /**
     * Success icon over the face circle. Its margins are set once from the circle geometry, and
     * detect results toggle its visibility.
     */
    private ImageView mSuccessView;
    /**
     * True from a successful saveFaceBmp until the identify call answers, so no second face is
     * saved while a search is pending.
     */
    private boolean mSavedBmp = false;
    /**
     * False until the delayed MSG_BEGIN_DETECT arrives, so frames from the first 500 ms never
     * trigger a save.
     */
    private boolean mBeginDetect = false;
    /**
     * Facing value passed to the camera control. The switch button toggles it between 0 and 1 and
     * rebuilds the view.
     */
    private int cameraType = 1;

    private final int BASIC_PERMISSION_REQUEST_CODE = 666;
    /**
     * Requested through MPermission when the camera control reports that it needs permission; the
     * result arrives in the annotated methods under BASIC_PERMISSION_REQUEST_CODE.
     */
    private final String[] BASIC_PERMISSIONS = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ImageView btn_change;

    /**
     * Name of the last saved face JPEG, built from the current time in milliseconds. getFace turns
     * it back into a path through ImageSaveUtil.
     */
    private String face_file;
    private TextView btn_right;

    private MyRecyclerView recyclerView;
    private SignInStudentFaceAdapter adapter_student;
    /**
     * The same instance given to the adapter is cleared and refilled, never replaced, whenever the
     * list reloads.
     */
    private List<StudentListBean> list_student = new ArrayList<>();
    /**
     * Read from the intent in loadData. An empty value ends the screen before any list request is
     * made.
     */
    private String courseId;

    /**
     * Static and holding only a weak reference, so pending delayed messages do not keep the
     * activity alive. Each message is dropped once the activity has been collected.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<FaceStudentSignIn> mWeakReference;

        public InnerHandler(FaceStudentSignIn activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            FaceStudentSignIn activity = mWeakReference.get();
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
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Hides the status bar and uses a transparent toolbar with a white back icon, so the camera
     * preview fills the screen.
     */
    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.isHiddenStatusBar = true;
        toolBarConfig.isChangeStatusBarTextColor = false;
        toolBarConfig.navigateId = R.mipmap.icon_back_white;
        toolBarConfig.ToolBarBackgroundColor = R.color.colorTransparent;
        return toolBarConfig;
    }

    /**
     * 初始化学生列表
     */
    private void initStudentList() {
        // Horizontal strip of students with 14 dp spacing between items. It starts empty and is
        // filled by notifyStudentList.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHorizontal();
        recyclerView.addItemDecoration(new HorizontalDecoration(ScreenUtil.getPxByDp(14)));
        adapter_student = new SignInStudentFaceAdapter(list_student);
        recyclerView.setAdapter(adapter_student);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initView runs again after a camera switch or a permission grant, and each run builds a
        // fresh manager, camera source and set of listeners.
        faceDetectManager = new FaceDetectManager(this);
        initScreen();
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        this.mInitView = findViewById(R.id.camera_layout);
        this.previewView = findViewById(R.id.preview_view);
        this.btn_change = findViewById(R.id.btn_change);
        this.rectView = findViewById(R.id.rect_view);

        CameraImageSource cameraImageSource = new CameraImageSource(this);
        // cameraType picks the facing before the preview view is attached and the source is handed
        // to the manager.
        cameraImageSource.getCameraControl().setCameraFacing(cameraType);
        cameraImageSource.setPreviewView(previewView);

        faceDetectManager.setImageSource(cameraImageSource);

        // Builds a tip from the result code and the first face, updates mGoodDetect and
        // mCurFaceId, and hands the visual updates to the UI thread.
        faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {
            @Override
            public void onDetectFace(final int retCode, FaceInfo[] infos, ImageFrame frame) {
                if (mUploading) {
                    return;
                }

                String tip = "";
                // Code 0 is the only code that checks distance and pose and can set mGoodDetect to
                // true. Each other listed code maps to one tip, with 6 and 7 sharing the same tip,
                // and any unlisted code leaves the tip empty.
                if (retCode == 0) {
                    if (infos != null && infos[0] != null) {
                        FaceInfo faceInfo = infos[0];
                        boolean distanceOk = false;
                        boolean headDpitchOk = false;
                        boolean headYawOk = false;
                        if (faceInfo != null && frame != null) {
                            // Face width is compared with frame width. For example, on a 640 px
                            // frame a face 576 px or wider (0.9) asks the user to move back, one
                            // 256 px or narrower (0.4) asks them to come closer, and anything in
                            // between passes.
                            if (faceInfo.mWidth >= frame.getWidth() * 0.9) {
                                tip = getResources().getString(R.string.detect_zoom_out);
                            } else if (faceInfo.mWidth <= frame.getWidth() * 0.4) {
                                tip = getResources().getString(R.string.detect_zoom_in);
                            } else {
                                distanceOk = true;
                            }
                        }
                        if (faceInfo != null) {
                            // Index 0 sets the pitch flag and index 1 sets the yaw flag. A value
                            // of 15 or more, or -15 or less, fails. The yaw check runs second, so
                            // its tip replaces a pitch tip when both fail.
                            if (faceInfo.headPose[0] >= ANGLE) {
                                tip = getResources().getString(R.string.detect_head_up);
                            } else if (faceInfo.headPose[0] <= -ANGLE) {
                                tip = getResources().getString(R.string.detect_head_down);
                            } else {
                                headDpitchOk = true;
                            }
                            if (faceInfo.headPose[1] >= ANGLE) {
                                tip = getResources().getString(R.string.detect_head_left);
                            } else if (faceInfo.headPose[1] <= -ANGLE) {
                                tip = getResources().getString(R.string.detect_head_right);
                            } else {
                                headYawOk = true;
                            }
                        }
                        // mGoodDetect becomes true only when distance, pitch and yaw all pass.
                        if (!distanceOk || !headDpitchOk || !headYawOk) {
                            mGoodDetect = false;
                        } else {
                            mGoodDetect = true;
                        }
                    }
                } else if (retCode == 1) {
                    tip = getResources().getString(R.string.detect_head_up);
                } else if (retCode == 2) {
                    tip = getResources().getString(R.string.detect_head_down);
                } else if (retCode == 3) {
                    tip = getResources().getString(R.string.detect_head_left);
                } else if (retCode == 4) {
                    tip = getResources().getString(R.string.detect_head_right);
                } else if (retCode == 5) {
                    tip = getResources().getString(R.string.detect_low_light);
                } else if (retCode == 6) {
                    tip = getResources().getString(R.string.detect_face_in);
                } else if (retCode == 7) {
                    tip = getResources().getString(R.string.detect_face_in);
                } else if (retCode == 10) {
                    tip = getResources().getString(R.string.detect_keep);
                } else if (retCode == 11) {
                    tip = getResources().getString(R.string.detect_occ_right_eye);
                } else if (retCode == 12) {
                    tip = getResources().getString(R.string.detect_occ_left_eye);
                } else if (retCode == 13) {
                    tip = getResources().getString(R.string.detect_occ_nose);
                } else if (retCode == 14) {
                    tip = getResources().getString(R.string.detect_occ_mouth);
                } else if (retCode == 15) {
                    tip = getResources().getString(R.string.detect_right_contour);
                } else if (retCode == 16) {
                    tip = getResources().getString(R.string.detect_left_contour);
                } else if (retCode == 17) {
                    tip = getResources().getString(R.string.detect_chin_contour);
                }
                // Defaults to true, so a frame with no face info counts as a face change and
                // clears the success view. With mCurFaceId starting at -1, the first tracked face
                // also counts as changed.
                boolean faceChanged = true;
                if (infos != null && infos[0] != null) {
                    Log.d(TAG, "face id is:" + infos[0].face_id);
                    faceChanged = (infos[0].face_id != mCurFaceId);
                    mCurFaceId = infos[0].face_id;
                }
                // A new face ID resets both the wave animation and the success icon, so success
                // shown for one person never carries over to the next.
                if (faceChanged) {
                    showProgressBar(false);
                    onRefreshSuccessView(false);
                }
                // 没有检测出人脸
                if (!mGoodDetect || retCode != 0) {
                    if (faceChanged) {
                        showProgressBar(false);
                        onRefreshSuccessView(false);
                    }
                }

                // Codes 6, 7 and any negative code switch the circle view into its other draw
                // state; all other codes switch it back.
                if (retCode == 6 || retCode ==7 || retCode < 0) {
                    rectView.processDrawState(true);
                } else {
                    rectView.processDrawState(false);
                }
                // Stored in a field because the UI runnable reads it later, when a newer frame may
                // already have replaced it.
                mCurTips = tip;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tip is shown only if more than 1000 ms have passed since the last one.
                        // For example, tips at 0, 400 and 1200 ms display at 0 and 1200 ms only.
                        if (System.currentTimeMillis() - mLastTipsTime > 1000) {
                            nameTextView.setText(mCurTips);
                            mLastTipsTime = System.currentTimeMillis();
                        }
                        // A passing code-0 frame clears the tip and shows the success icon and
                        // wave, whatever the throttle decided above.
                        if (mGoodDetect && retCode == 0) {
                            nameTextView.setText("");
                            onRefreshSuccessView(true);
                            showProgressBar(true);
                        }
                        // Runs on every frame, so the label hides as soon as the current tip is
                        // empty, even when the throttle kept the old text.
                        setVisibility(R.id.name_text_view,TextUtils.isEmpty(mCurTips) ? View.INVISIBLE : View.VISIBLE);
                    }
                });
                // A null face array always clears mGoodDetect, even for code 0.
                if (infos == null) {
                    mGoodDetect = false;
                }
            }

        });
        // Uses up mGoodDetect. The flag is cleared on the first tracked model that meets the
        // criteria, so one passing detect result allows at most one save attempt.
        faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(FaceFilter.TrackedModel model) {
                if (!model.meetCriteria()) {
                    return;
                }
                if (mGoodDetect) {
                    mGoodDetect = false;
                    if (!mSavedBmp && mBeginDetect) { // 尚未保存图片且已开始检测
                        // 保存图片
                        boolean isSuccess = saveFaceBmp(model);
                        // On success getFace schedules the identify call. mSavedBmp stays true
                        // until that call answers.
                        if (isSuccess) {
                            getFace();
                        } else {
                            ToastUtil.show("获取用户面容失败了");
                        }
                    }

                }
            }

        });

        // The camera control calls this when it lacks permission. Returning true hands the request
        // to MPermission, whose result is sent to the annotated methods below.
        cameraImageSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                MPermission.with(FaceStudentSignIn.this)
                        .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                        .permissions(BASIC_PERMISSIONS)
                        .request();
                return true;
            }
        });
        // start() reads the face circle's rectangle, so it waits for the first layout pass.
        // Removing the listener keeps it from running again on later layouts.
        rectView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                start();
                rectView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        cameraImageSource.getCameraControl().setPreviewView(previewView);
        faceDetectManager.addPreProcessor(cropProcessor);
        // Portrait fits the preview to the width and landscape fits it to the height.
        boolean isPortrait =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        // 前置的摄像头一般预览都有旋转，需要旋转之后在显示，SDK参数配置旋转角度
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        cameraImageSource.getCameraControl().setDisplayOrientation(rotation);
        nameTextView = (TextView) findViewById(R.id.name_text_view);
        mSuccessView = (ImageView) findViewById(R.id.success_image);
        // Places the success icon so it is centred horizontally on the face circle, with its
        // centre on the circle's top edge. For example, a circle with centerX 540 and top 300 and
        // a 120 px icon gives margins of 480 and 240. The tag keeps a later listener from moving
        // it again.
        mSuccessView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSuccessView.getTag() == null) {
                    Rect rect = rectView.getFaceRoundRect();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSuccessView.getLayoutParams();
                    int successWidth = (int) getResources().getDimension(R.dimen.success_width);
                    params.setMargins(rect.centerX() - successWidth / 2, rect.top - successWidth / 2, 0, 0);
                    mSuccessView.setLayoutParams(params);
                    mSuccessView.setTag("setlayout");
                }
                // Hidden until a passing frame shows it.
                mSuccessView.setVisibility(View.GONE);
                mSuccessView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 切换摄像头
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the current manager and marks detection stopped before rebuilding, so the
                // old camera pipeline is not left running.
                cameraType = (cameraType == 0 ? 1 : 0);
                faceDetectManager.stop();
                mDetectStoped = true;
                initView(null);
            }
        });
        
        // Configures the face tracker and may raise screen brightness before detection starts.
        init();

        initStudentList();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setTextColor(BaseApplication.getResColor(R.color.colorWhite));
        // Both messages fire 500 ms after the view loads, which hides the camera layout and
        // enables capture together.
        mHandler = new InnerHandler(this);
        mHandler.sendEmptyMessageDelayed(MSG_INITVIEW, 500);
        mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DETECT, 500);

        // The toolbar button and btn_face both just close the screen.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseFinish();
            }
        });
        findViewById(R.id.btn_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseFinish();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        btn_right.setText("完成");
        // Without a course ID there is nothing to sign in to, so the screen shows an error and
        // closes.
        courseId = getIntent().getStringExtra("courseId");
        if (TextUtils.isEmpty(courseId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        notifyStudentList();
    }


    /**
     * 初始化屏幕相关参数
     */
    private void initScreen() {
        // Stores the display size in pixels for the detect-region maths in start().
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenW = outMetrics.widthPixels;
        mScreenH = outMetrics.heightPixels;
    }

    /**
     * 初始化进度条
     * @param rect 人脸圆框区域
     */
    private void initWaveView(Rect rect) {
        // Adds a wave view the size of the face circle at the circle's left and top inside the
        // root layout. Each call adds another view.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        params.setMargins(rect.left, rect.top, rect.left, rect.top);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mWaveview = new WaveView(FaceStudentSignIn.this);
        relativeLayout.addView(mWaveview, params);
        mWaveHelper = new WaveHelper(mWaveview);
        mWaveview.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveview.setWaveColor(
                Color.parseColor("#28FFFFFF"),
                Color.parseColor("#3cFFFFFF"));
        mBorderColor = Color.parseColor("#28f16d7a");
        mWaveview.setBorder(mBorderWidth, mBorderColor);
    }

    /**
     * 隐藏mInitView
     */
    private void visibleView() {
        // Despite its name, this hides the camera layout with INVISIBLE, which keeps its layout
        // space.
        mInitView.setVisibility(View.INVISIBLE);
    }

    /**
     * Crops the face, writes it under a timestamped name, then reads the file back. It counts as
     * success only when the file exists and holds at least one byte, and only then sets mSavedBmp.
     * A null crop writes nothing, so the result then depends only on whether a file of that name
     * already exists.
     */
    private boolean saveFaceBmp(FaceFilter.TrackedModel model) {
        Bitmap bitmap = model.cropFace();
        face_file = "face_"+System.currentTimeMillis()+".jpg";
        if (bitmap != null) {
            ImageSaveUtil.saveCameraBitmap(this, bitmap, face_file);
        }
        String checkFaceBmpPath = ImageSaveUtil.loadCameraBitmapPath(this, face_file);
        File file = new File(checkFaceBmpPath);
        if (!file.exists()){
            return false;
        }
        boolean isSuccess = false;
        try {
            byte[] bytes = Base64RequestBody.readFile(file);
            if (bytes.length > 0) {
                isSuccess = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isSuccess) {
            Log.d("fileSize", "file size >=-99");
        } else {
            mSavedBmp = true;
        }
        return isSuccess;
    }

    /**
     * 当前屏幕亮度小于阈值时，提升屏幕亮度
     */
    private void initBrightness() {
        // Raises brightness to 200 only when the current value is lower; a brighter screen is left
        // as it is.
        int brightness = BrightnessTools.getScreenBrightness(this);
        if (brightness < 200) {
            BrightnessTools.setBrightness(this, 200);
        }
    }

    /**
     * Sets the tracker's minimum face size, quality and liveness checks, non-face and occlusion
     * thresholds, and passes 15 for all three Euler angle thresholds, the same as ANGLE in the tip
     * logic.
     */
    private void init() {
        FaceSDKManager.getInstance().getFaceTracker(this).set_min_face_size(200);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isCheckQuality(true);
        FaceSDKManager.getInstance().getFaceTracker(this).set_eulur_angle_thr(15, 15, 15);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isVerifyLive(true);
        FaceSDKManager.getInstance().getFaceTracker(this).set_notFace_thr(0.2f);
        FaceSDKManager.getInstance().getFaceTracker(this).set_occlu_thr(0.1f);
        initBrightness();
    }

    /**
     * 设置检测区域并开始检测
     */
    private void start() {
        // Portrait builds a square crop region from the preview width. For example, with a 1080 px
        // screen, a 40 px margin, a 20 px detectOut, a 600 px circle and a circle top of 400:
        // playHight is 1000 and h is 200, giving a region of 20, 180, 980, 1160. Landscape centres
        // a square the height of the screen, shifted right by detectOut. For example, 1920 by 1080
        // gives 440, 0, 1520, 1080.
        Rect rect = rectView.getFaceRoundRect();
        int width = getResources().getDimensionPixelOffset(R.dimen.preview_margin);
        int detectOut = getResources().getDimensionPixelOffset(R.dimen.detect_out);
        boolean isPortrait =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            int playHight = mScreenW - 2 * width;
            int h = (playHight - rect.width()) / 2;
            RectF rectF = new RectF(detectOut, rect.top - h - width + detectOut,
                    playHight - detectOut, rect.top - h - width + playHight);
            cropProcessor.setDetectedRect(rectF);

        } else {

            RectF rectF = new RectF(mScreenW / 2 - mScreenH / 2 + detectOut, 0,
                    mScreenW / 2 + mScreenH / 2+ detectOut, mScreenH);
            cropProcessor.setDetectedRect(rectF);
        }
        // The manager starts only after the crop region is set, and the wave view is added with
        // the same circle rectangle.
        faceDetectManager.start();
        initWaveView(rect);
    }

    /**
     * Stops detection and marks it stopped so onResume restarts it, and hides the success icon and
     * the wave.
     */
    @Override
    protected void onStop() {
        super.onStop();
        faceDetectManager.stop();
        mDetectStoped = true;
        onRefreshSuccessView(false);
        if (mWaveview != null) {
            mWaveview.setVisibility(View.GONE);
            mWaveHelper.cancel();
        }
    }

    /**
     * 控制进度条的显示和隐藏
     * @param visibility true为显示，false为隐藏
     */
    private void showProgressBar(final boolean visibility) {
        // Posted to the UI thread because the detect callback calls it. Nothing happens until
        // initWaveView has created the wave view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visibility) {
                    if (mWaveview != null) {
                        mWaveview.setVisibility(View.VISIBLE);
                        mWaveHelper.start();
                    }
                } else {
                    if (mWaveview != null) {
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
        if (mWaveview != null) {

            mWaveHelper.cancel();
            mWaveview.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts detection only if something stopped it, such as onStop, a camera switch or a
     * permission grant.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDetectStoped) {
            faceDetectManager.start();
            mDetectStoped = false;
        }
    }

    /**
     * 决定是否显示成功背景
     * @param visibility true为显示，false为隐藏
     */
    private void onRefreshSuccessView(final boolean visibility) {
        // Uses INVISIBLE, while the layout listener first hides the icon with GONE once its
        // margins are set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

               mSuccessView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermission sends the result to the annotated method whose request code matches.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess(){
        // Rebuilds the whole view after the grant, so the camera opens again now that it has
        // access.
        faceDetectManager.stop();
        mDetectStoped = true;
        initView(null); // 相机权限申请成功，重新调用初始化，使预览画面显示在界面上
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed(){
        // Any denial, including "never ask again", ends the screen, since sign-in needs the
        // camera.
        ToastUtil.show("获取权限失败了,请稍后再试");
        baseFinish();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_face_student_sign_in;
    }
    
    private void getFace() {
        // Resolves the path of the file just saved and stops with a toast if it is gone, leaving
        // mSavedBmp set.
        final String checkFaceBmpPath = ImageSaveUtil.loadCameraBitmapPath(this, face_file);
        final File file = new File(checkFaceBmpPath);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
            return;
        }
        // Posts the search 500 ms later through a Handler bound to the looper of the thread that
        // called getFace.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                faceSearch(file);
            }
        }, 500);
    }

    /**
     * 对比人脸
     * @param file 人脸图片文件
     */
    private void faceSearch(final File file) {
        // Takes user_list[0].user_id from the identify result and passes it on with the file path.
        // An empty user_list or a missing key throws a JSONException, which is only printed.
        // mSavedBmp is cleared on success and on error, so the next face can be captured.
        showLoading();
        APIService.getInstance().identifyWithFile(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                dismissLoading();
                String res = result.getJsonRes();
                try {
                    JSONObject json = new JSONObject(res);
                    JSONObject resultJson = json.getJSONObject("result");
                    JSONArray user_list = resultJson.getJSONArray("user_list");
                    JSONObject user_data = new JSONObject(user_list.get(0).toString());
                    pushSignInState(user_data.getString("user_id"), file.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mSavedBmp = false;
            }

            @Override
            public void onError(FaceError error) {
                dismissLoading();
                mSavedBmp = false;
                ToastUtil.show("未匹配到人脸");
            }
        }, file);
    }

    /**
     * 加载学生签到列表
     */
    private void notifyStudentList() {
        // Loads the course's sign-in list and progress. A null result or list closes the screen.
        // Otherwise the list is refilled, the "signed / total" count is set, and students who have
        // not signed in are sorted to the front.
        showLoading();
        ViewModelProviders.of(this).get(MemberViewModel.class).studentSignInList(courseId).observe(this, new Observer<StudentSignInListBean>() {
            @Override
            public void onChanged(StudentSignInListBean result) {
                dismissLoading();
                if (result == null || result.getList() == null) {
                    ToastUtil.show(R.string.tips_error);
                    baseFinish();
                    return;
                }
                list_student.clear();
                setText(R.id.tv_sign_in_number, Html.fromHtml(String.format("已完成打卡<font color=\"#003DFF\">%s</font>/%s", 
                        result.getSignNum(), result.getTotal())));
                list_student.addAll(result.getList());
                //将未签到的学生排在列表前面
                Collections.sort(list_student, new Comparator<StudentListBean>() {
                    @Override
                    public int compare(StudentListBean bean1, StudentListBean bean2) {
                        // Only "unSignIn" counts as not signed in, and every other state compares
                        // as equal. Collections.sort is stable, so the server's order is kept
                        // within each group.
                        if (TextUtils.equals(bean1.getSignState(),"unSignIn"))//bean1是未签到状态
                        {
                            return TextUtils.equals(bean2.getSignState(),"unSignIn") ? 0 : -1;
                        }
                        if (TextUtils.equals(bean2.getSignState(),"unSignIn"))//bean2是未签到状态
                        {
                            return 1;
                        }
                        return 0;
                    }
                });
                adapter_student.notifyDataSetChanged();
            }
        });
    }

    /**
     * 修改学生签到状态
     * @param faceId 识别出的人脸用户ID
     * @param imagePath 人脸图片地址
     */
    private void pushSignInState(String faceId, String imagePath) {
        // The first student whose face ID matches is handled. A student already in the "signIn"
        // state ends the method silently, with no upload and no toast.
        if (list_student == null || TextUtils.isEmpty(faceId)) {
            return;
        }
        boolean found = false;
        for (StudentListBean bean : list_student) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.getFaceId(), faceId)) {
                if (TextUtils.equals(bean.getSignState(),"signIn")) {
                    return;
                }
                // The local state flips to signIn before the upload and sign-in requests finish.
                // The list reload after the sign-in succeeds or fails replaces it with the server's state.
                bean.setSignState("signIn");
                found = true;
                updateUserIcon(bean, imagePath);
                break;
            }
        }
        if (found) {
            adapter_student.notifyDataSetChanged();
        } else {
            ToastUtil.show("没有匹配到人脸");
        }
    }

    /**
     * 上传用户图标到服务器
     * @param bean 学生bean
     * @param imagePath 人脸图片地址
     */
    private void updateUserIcon(final StudentListBean bean, String imagePath) {
        // Scales the saved photo to bytes with 300f as the size argument. A null result shows an
        // error and reloads the list, which replaces the local "signIn" state with the server's.
        byte[] bs = ImageUtil.BitmapToByte(imagePath, 300f);
        if (bs == null) {
            ToastUtil.show(R.string.tips_error);
            notifyStudentList();
            return;
        }
        showLoading();
        // Uploads under a fixed file name and passes only the first returned URL to signIn. Both
        // an empty result and a failure reload the list.
        UserApi.updateUserIcon("student_sign_face.jpg", bs, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String result, Headers headers, String[] resultList) {
                dismissLoading();
                if (resultList == null || resultList.length == 0) {
                    ToastUtil.show("人脸上传失败了，请稍后重试");
                    notifyStudentList();
                    return;
                }
                signIn(bean, resultList[0]);
            }

            @Override
            public void HttpFail(String errCode, String errMsg) {
                dismissLoading();
                notifyStudentList();
            }
        });
    }

    /**
     * 向服务器申请签到
     * @param bean 学生bean
     * @param iconUrl 上传后的人脸图片地址
     */
    private void signIn(StudentListBean bean, String iconUrl) {
        // Sends a single face sign-in for this student, with the uploaded photo URL attached.
        List<StudentSignInParam> params = new ArrayList<>();
        StudentSignInParam paramBean = new StudentSignInParam();
        paramBean.setStudent(bean.get_id());
        paramBean.setMethod("face");
        paramBean.setType("signIn");
        paramBean.setPhoto(iconUrl);
        params.add(paramBean);
        if (params.isEmpty()) {
            baseFinish();
            return;
        }
        showLoading();
        // Success and failure both reload the list, so the screen always ends with the server's
        // sign-in state; only success shows a toast.
        MemberApi.studentSignIn(courseId, params, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object resultJSON) {
                dismissLoading();
                ToastUtil.show("签到成功");
                notifyStudentList();
            }

            @Override
            public void HttpFail(String errCode, String errMsg) {
                dismissLoading();
                notifyStudentList();
            }
        });
    }

}
