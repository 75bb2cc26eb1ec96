/*
 * Runs a camera screen that detects faces, draws corner-bracket frames over them and signs in
 * course students whose faces are recognised. Detection callbacks feed showFrames, which colours
 * each frame using the shared mTrackedList and the student roster. Tracker callbacks pass through
 * getDetectBmp to an online identify request, whose result arrives in onTrackComplete. For a
 * recognised student who is not yet signed in, the face image is uploaded, a sign-in request
 * follows, and the roster is reloaded, re-sorted and announced with a beep. loadData reads the
 * course id and schedules start after a delay, while onStop and onResume stop and restart
 * detection through the mDetectStoped flag.
 */
package com.wellalio.education.ui.face;

import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.ImageFrame;
import com.baidu.aip.business.model.OnLineTrack;
import com.baidu.aip.business.model.OnLineTrackListener;
import com.baidu.aip.business.model.TrackerInfo;
import com.baidu.aip.business.utils.ImageSaveUtil;
import com.baidu.aip.business.widget.BrightnessTools;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.baidu.idl.facesdk.FaceTracker;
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
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.SoundPoolUtils;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.decoration.HorizontalDecoration;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

@Route(path = "/App/Face/FaceStudentSignIn")
public class IdentifyActivity extends BaseActivity implements OnLineTrackListener {
    private static final String TAG = "IdentifyActivity";
    private int mScreenW; // 屏幕的宽
    private int mScreenH;// 屏幕的高
    /**
     * Set when detection was stopped in onStop or after the permission grant, so onResume knows it
     * must start the detector again.
     */
    private boolean mDetectStoped = false;
    private PreviewView previewView;
    /**
     * Limits detection to a region; its rectangle is set in start, before the detector starts, and
     * the same instance is reused by every rebuilt manager.
     */
    private DetectRegionProcessor cropProcessor = new DetectRegionProcessor();

    private MyRecyclerView recyclerView;
    private SignInStudentFaceAdapter adapter_student;

    /**
     * Replaced in initScreen by the round dimension resource, in pixels.
     */
    private int mRound = 4; // 修改成自己想要的弧度

    private FaceDetectManager faceDetectManager;

    private FaceTracker mTracker; // 人脸跟踪器，用户控制人脸跟踪功能的开始，结束，和释放
    private TextureView textureView; // 显示人脸框的画板
    private Paint paint = new Paint(); // 人脸识别框的画笔
    /**
     * Volatile so detection and tracking callbacks, which may run off the main thread, see the
     * latest value.
     */
    private volatile boolean isIdentify = true; // 是否进行识别

    /**
     * Maximum number of faces the detection thread handles, passed to setDetectMax in initView.
     */
    private int mDetectMax = 5;
    /**
     * Tracker results already seen, matched by faceId in showFrames and onTrackComplete; cleared
     * whenever a detection pass finds no faces or identification is off.
     */
    private List<TrackerInfo> mTrackedList = new ArrayList<>();

    private ImageView btn_change;
    /**
     * Camera facing passed to setCameraFacing, toggled between 0 and 1 by the switch button.
     */
    private int cameraType = 0;

    public static final String ORIGIN_IMG = "origin.bmp";
    public static final int REQUEST_CODE_DETECT_FACE = 1000;

    /**
     * Ties the permission request to the annotated grant and denial handlers below.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 666;
    private static final int MSG_INITVIEW = 1001;


    private final String[] BASIC_PERMISSIONS = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private TextView btn_right;
    private Handler mHandler;
    /**
     * Read from the launching intent in loadData; courseId must be non-empty or the screen closes,
     * while location is optional.
     */
    private String courseId, location;
    // 初始化音效播放
    private MediaPlayer mediaPlayer;
    // 是否打开声音
    private boolean playBeep;
    // 是否震动
    private boolean vibrate;

    /**
     * Sign-in roster for the course, shared with the adapter; refilled and sorted in
     * notifyStudentList and searched by face id.
     */
    private List<StudentListBean> list_student = new ArrayList<>();

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        // Transparent toolbar over the camera preview, with a hidden status bar and a white title
        // and back icon.
        ToolBarConfig config = new ToolBarConfig();
        config.title = "签到";
        config.titleColorResId = R.color.colorWhite;
        config.isHiddenStatusBar = true;
        config.isChangeStatusBarTextColor = false;
        config.navigateId = R.mipmap.icon_back_white;
        config.ToolBarBackgroundColor = R.color.colorTransparent;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Builds a new detection manager and camera source on every call; it runs on create, after
        // the permission grant and on each camera switch, and reads cameraType for the facing.
        faceDetectManager = new FaceDetectManager(this);
        initScreen();
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        previewView = findViewById(R.id.preview_view);
        textureView = findViewById(R.id.texture_view);
        btn_change = findViewById(R.id.btn_change);
        textureView.setOpaque(false);
        textureView.setKeepScreenOn(true);
        CameraImageSource cameraImageSource = new CameraImageSource(this);
        cameraImageSource.getCameraControl().setCameraFacing(cameraType);
        cameraImageSource.setPreviewView(previewView);
        // 识别线程最大检测数量
        faceDetectManager.setDetectMax(mDetectMax);
        faceDetectManager.setImageSource(cameraImageSource);
        faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {
            @Override
            public void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame) {
                // With faces present and identification on, the frames are drawn; otherwise the
                // overlay is cleared and the tracked list emptied so stale ids do not colour later
                // frames.
                if (infos != null && isIdentify) {
                    showFrames(infos);
                } else {
                    showFrames(null);
                    mTrackedList.clear();
                }
            }
        });
        // 设置权限管理回调
        cameraImageSource.getCameraControl().setPermissionCallback(
                new PermissionCallback() {
                    @Override
                    public boolean onRequestPermission() {
                        // The request result comes back through onRequestPermissionsResult, which
                        // dispatches to the annotated handlers below.
                        MPermission.with(IdentifyActivity.this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                                .permissions(BASIC_PERMISSIONS).request();
                        return true;
                    }
                });
        // 设置相机view
        cameraImageSource.getCameraControl().setPreviewView(previewView);
        // 设置预检测区域
        faceDetectManager.addPreProcessor(cropProcessor);
        faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(final FaceFilter.TrackedModel model) {
                // Moves to the main thread before identification, which reads isIdentify and
                // starts an online request with this activity as its listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDetectBmp(model);
                    }
                });
            }
        });

        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        // 本地判断横竖屏，设置previewView的显示比例
        if (isPortrait) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        // 设置屏幕旋转角度
        int mOrientation = getWindowManager().getDefaultDisplay().getRotation();
        cameraImageSource.getCameraControl().setDisplayOrientation(mOrientation);

        initBrightness();
        // initStudentList returns early on repeat calls, so re-running initView keeps the same
        // recycler, adapter and roster.
        initStudentList();

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the facing, stops the old manager and rebuilds everything with the new
                // facing, then starts the newly created manager; mDetectStoped is cleared because
                // detection is running again.
                cameraType = cameraType == 0 ? 1 : 0;
                faceDetectManager.stop();
                initView(null);
                mDetectStoped = false;
                faceDetectManager.start();
            }
        });
    }

    private void initStudentList() {
        // Keeps repeated initView calls from adding another item decoration or adapter.
        if (recyclerView != null) return;
        recyclerView = findViewById(R.id.recyclerView);
        // Lays the roster out as a horizontal strip with 14 dp spacing between items.
        recyclerView.setHorizontal();
        recyclerView.addItemDecoration(new HorizontalDecoration(ScreenUtil.getPxByDp(14)));
        adapter_student = new SignInStudentFaceAdapter(list_student);
        recyclerView.setAdapter(adapter_student);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Paint and tracker setup happen once here rather than in initView, which can run more
        // than once.
        initPaint();
        initTracker();
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseFinish();
            }
        });
        findViewById(R.id.btn_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the manual sign-in screen for the same course and closes this one.
                ARouter.getInstance().build("/App/Member/StudentSignIn")
                        .withString("courseId", courseId)
                        .navigation();
                baseFinish();
            }
        });
    }

    @Override
    public void baseFinish() {
        // After finishing, posts a needUpdate flag on the Flutter event channel so Flutter
        // listeners learn that sign-in data may have changed; the close paths in this class call
        // this method.
        super.baseFinish();
        Map<String, Object> maps = new HashMap<>();
        maps.put("needUpdate", "1");
        FlutterBoostPlugin.singleton().sendEvent("DZMessageChannel", maps);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Clears the cached origin image before the session begins.
        ImageSaveUtil.deleteCameraBitmap(IdentifyActivity.this, ORIGIN_IMG);
        // Detection starts 500 ms later through InnerHandler, which calls start on the main
        // thread.
        mHandler = new InnerHandler(this);
        mHandler.sendEmptyMessageDelayed(MSG_INITVIEW, 500);
        btn_right.setText("完成");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.colorWhite));
        courseId = getIntent().getStringExtra("courseId");
        location = getIntent().getStringExtra("location");
        // Without a course id nothing can be loaded or signed in, so an error toast is shown and
        // the screen closes before any request is made.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        showLoading();
        // Passing false keeps the first load from beeping.
        notifyStudentList(false);
    }

    /**
     * 初始化屏幕宽高
     */
    private void initScreen() {
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenW = outMetrics.widthPixels;
        mScreenH = outMetrics.heightPixels;
        // Overrides the field default of 4 with the round dimension in pixels.
        mRound = getResources().getDimensionPixelSize(R.dimen.round);
    }

    private void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    // 初始化人脸跟踪控制器
    private void initTracker() {
        // The tracker comes from the SDK manager, and the settings below tune it before any
        // tracking result is used.
        mTracker = FaceSDKManager.getInstance().getFaceTracker(this);
        // 是否精细模式(费电)
        mTracker.set_isFineAlign(false);
// 根据彩色活体检测的值返回faceinfo
        mTracker.set_isVerifyLive(false);
        // 跟踪器使用类型
        mTracker.set_DetectMethodType(1);
        // 是否开启质量检测
        mTracker.set_isCheckQuality(false);
// 非人脸阈值
        mTracker.set_notFace_thr(.6f);
// 最小人脸尺寸
        mTracker.set_min_face_size(100);
// 裁剪出来人脸的边长
        mTracker.set_cropFaceSize(400);
// 图片中光亮均值的阈值
        mTracker.set_illum_thr(40);
// 模糊判断阈值
        mTracker.set_blur_thr(0.7f);
// 不完整阈值
        mTracker.set_occlu_thr(0.5f);
// 跟踪时仅返回1张图片信息
        mTracker.set_max_reg_img_num(1);
// 头部姿态角阈值
        mTracker.set_eulur_angle_thr(30, 30, 30);
        mTracker.set_track_by_detection_interval(80);
        FaceSDK.setNumberOfThreads(4);
    }

    /**
     * 获取检测到人脸的bitmap
     *
     * @param model
     */
    private void getDetectBmp(FaceFilter.TrackedModel model) {
        // Models without a cropped face are dropped, and identification runs only while isIdentify
        // is set.
        if (model == null || model.cropFace() == null) return;
        if (isIdentify) {
            // 在线识别
            onLineIdentify(model);
        }
    }

    /**
     * 在线识别
     *
     * @param model
     */
    private void onLineIdentify(FaceFilter.TrackedModel model) {
        // Creates a new OnLineTrack for each tracked model, with this activity as both context and
        // listener, so results arrive in onTrackComplete.
        OnLineTrack onLineTrack = new OnLineTrack(this, this);
        onLineTrack.identify(model);
    }

    private void initBrightness() {
        // Raises screen brightness to 200 only when it is lower; for example, 120 becomes 200 and
        // 230 is left as it is.
        int brightness = BrightnessTools.getScreenBrightness(this);
        if (brightness < 200) {
            BrightnessTools.setBrightness(this, 200);
        }
    }


    @Deprecated
    private void setCameraType(CameraImageSource cameraImageSource) {
        // Flips between facing 1 and 0; the switch button in initView does the same toggle inline.
        if (cameraType == 0) {
            cameraImageSource.getCameraControl().setCameraFacing(1);
            cameraType = 1;
        } else {
            cameraImageSource.getCameraControl().setCameraFacing(0);
            cameraType = 0;
        }
    }

    private void start() {
        // 若要修改预检测框的大小，需要在 开始检测前 设置才有效
        RectF detectedRect = new RectF(0, 0, mScreenW, mScreenH);
        cropProcessor.setDetectedRect(detectedRect);
        faceDetectManager.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops detection while the screen is hidden and records that, so onResume restarts it.
        faceDetectManager.stop();
        mDetectStoped = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //如果之前调用过stop（）方法，再次回到前台时需要重新开始
        if (mDetectStoped) {
            faceDetectManager.start();
            mDetectStoped = false;
        }
        //音频区域
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Beeps only in normal ringer mode; silent and vibrate modes turn them off, and
        // initBeepSound then skips creating the player.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration stays on whatever the ringer mode is.
        vibrate = true;
    }

    private void showFrames(FaceInfo[] faceInfos) {
        // lockCanvas returns null when the texture surface is not ready; nothing is then drawn and
        // there is nothing to unlock.
        Canvas canvas = textureView.lockCanvas();
        if (canvas == null) {
            return;
        }
        // The overlay is cleared on every pass, so a null or empty array leaves it blank.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 真实的人脸坐标
        if (faceInfos == null || faceInfos.length == 0) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            for (FaceInfo face : faceInfos) {
                StudentListBean bean = null;
                //  判断是否是已签到
                for (int i = 0, size = mTrackedList.size(); i < size; i++) {
                    TrackerInfo trackerInfo = mTrackedList.get(i);
                    if (face.face_id == trackerInfo.faceId) {
                        bean = getStudentBeanFromFaceId(Collections.singletonList(trackerInfo));
                    }
                }
                // Green marks a student whose state is signIn; unknown faces and unsigned students
                // get white.
                if (bean != null && TextUtils.equals(bean.getSignState(), "signIn")) {
                    paint.setColor(Color.parseColor("#56D56D"));
                } else {
                    paint.setColor(Color.WHITE);
                }
                // 人脸框的外扩边距和缩放比例
                int w = 20, s = 3;
                // Square centred on the face with half-side w + mWidth*s/5; a face 100 wide gives
                // 20 + 60 = 80, so the square is 160 across, still in camera frame coordinates
                // until mapped.
                RectF rectF = new RectF(face.mCenter_x - w - face.mWidth * s / 5, face.mCenter_y - w - face.mWidth * s / 5, face.mCenter_x + w + face.mWidth * s / 5, face.mCenter_y + w + face.mWidth * s / 5);
                // Maps the rectangle into preview view coordinates, which the drawing below uses.
                previewView.mapFromOriginalRectEx(rectF);
                paint.setStrokeWidth(4);
                //---------------------以下画框框---------------------------
                paint.setAntiAlias(true);
                //fill是填充，STROKE是描边
                paint.setStyle(Paint.Style.STROKE);
                // Draws only the four corners: each corner gets two strokes a quarter of the side
                // long, and moveTo jumps leave the middle of each edge open.
                Path path = new Path();
                /** 左上角 **/
                path.moveTo(rectF.left, rectF.top + (rectF.height() / 4));
                path.lineTo(rectF.left, rectF.top);
                /** 左上角-->右上角 **/
                path.lineTo(rectF.left + (rectF.width() / 4), rectF.top);
                path.moveTo(rectF.right - (rectF.width() / 4), rectF.top);
                /** 右上角 **/
                path.lineTo(rectF.right, rectF.top);
                path.lineTo(rectF.right, rectF.top + (rectF.height() / 4));

                /** 右下角**/
                path.moveTo(rectF.right, rectF.bottom - (rectF.height() / 4));
                path.lineTo(rectF.right, rectF.bottom);
                /** 左下角-->右下角 **/
                path.lineTo(rectF.right - (rectF.width() / 4), rectF.bottom);
                path.moveTo(rectF.left + (rectF.width() / 4), rectF.bottom);
                /** 左下角 **/
                path.lineTo(rectF.left, rectF.bottom);
                path.lineTo(rectF.left, rectF.bottom - (rectF.height() / 4));
                canvas.drawPath(path, paint);

                if (bean != null) {
                    // 画名字
                    paint.setTextSize((int) rectF.width() / 8);
                    paint.setFakeBoldText(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.FILL);
                    if (!TextUtils.isEmpty(bean.getName())) {
                        canvas.drawText(bean.getName(), rectF.left + (int) rectF.width() / 2, rectF.top - (int) rectF.width() / 8, paint);
                    }
                }
            }
        }
        // Posting releases the canvas; every path that locked one ends here.
        textureView.unlockCanvasAndPost(canvas);
    }


    @Override
    public void onTrackComplete(List<TrackerInfo> trackerInfos) {
        // Only the first entry's faceId decides whether the batch is new; an unseen batch is
        // appended whole, and the first entry's image bytes are what gets uploaded.
        if (trackerInfos == null || trackerInfos.size() == 0) return;
        int size = mTrackedList.size();
        boolean isExist = false;
        int tackId = trackerInfos.get(0).faceId;
        byte[] bmp = trackerInfos.get(0).getBitmapBytes();
        for (int i = 0; i < size; i++) {
            TrackerInfo trackerInfo = mTrackedList.get(i);
            if (trackerInfo.faceId == tackId) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            mTrackedList.addAll(trackerInfos);
        }
        // The student lookup runs even for ids already seen, so a student whose upload failed is
        // retried on a later result.
        StudentListBean bean = getStudentBeanFromFaceId(trackerInfos);
        if (bean == null) return;
        // 如果当前图片没有提交，并且未签到，开始调接口上传
        if (!bean.isPushImage() && TextUtils.equals(bean.getSignState(), "unSignIn")) {
            updateUserIcon(bean, bmp);
        }
    }

    private StudentListBean getStudentBeanFromFaceId(List<TrackerInfo> trackerInfos) {
        // Returns the first roster student, in list order, whose faceId equals any tracker userId;
        // TextUtils.equals treats two nulls as equal, and the result is null when nothing matches
        // or the roster is empty.
        for (StudentListBean item : list_student) {
            if (item == null) continue;
            Log.d(TAG, "----" + item.getFaceId());
            for (TrackerInfo info : trackerInfos) {
                if (TextUtils.equals(item.getFaceId(), info.getUserId())) {
                    return item;
                }
            }
        }
        return null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the result to MPermission, which calls the method annotated with the matching
        // request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        // Stops the running detector and rebuilds the camera and detector once permission is
        // granted; setting mDetectStoped lets onResume start it again.
        faceDetectManager.stop();
        mDetectStoped = true;
        initView(null);
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        // Without the camera and storage permissions the screen cannot work, so it closes.
        ToastUtil.show("获取权限失败了,请稍后再试");
        baseFinish();
    }

    /**
     * Holds the activity weakly so a pending delayed message does not keep a finished activity
     * alive; a cleared reference drops the message.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<IdentifyActivity> mWeakReference;

        public InnerHandler(IdentifyActivity mActivity) {
            this.mWeakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            IdentifyActivity mActivity = mWeakReference.get();
            if (mActivity == null) return;
            if (msg == null) return;
            // Only MSG_INITVIEW is handled, and it starts detection.
            if (msg.what == MSG_INITVIEW) {
                mActivity.start();
            }
        }
    }

    /**
     * 获取学生签到列表
     *
     * @param isIdentify
     */
    private void notifyStudentList(final boolean isIdentify) {
        // Each call observes the ViewModel result for courseId with this activity as lifecycle
        // owner; the isIdentify used in the callback is this parameter, not the field of the same
        // name.
        MemberViewModel memberViewModel = ViewModelProviders.of(IdentifyActivity.this).get(MemberViewModel.class);
        memberViewModel.studentSignInList(courseId)
                .observe(IdentifyActivity.this, new Observer<StudentSignInListBean>() {
                    @Override
                    public void onChanged(StudentSignInListBean studentSignInListBean) {
                        dismissLoading();
                        // A null result or missing list counts as failure: a toast is shown and
                        // the screen closes.
                        if (studentSignInListBean == null || studentSignInListBean.getList() == null) {
                            ToastUtil.show(R.string.tips_error);
                            baseFinish();
                            return;
                        }
                        list_student.clear();
                        // The header shows the signed count in blue over the total, for example
                        // 3/20.
                        setText(R.id.tv_sign_in_number, Html.fromHtml(String.format("已完成打卡<font color=\"#003DFF\">%s</font>/%s"
                                , studentSignInListBean.getSignNum()
                                , studentSignInListBean.getTotal())));
                        list_student.addAll(studentSignInListBean.getList());
                        // unSignIn students sort first; Collections.sort is stable, so order
                        // within each group follows the server list.
                        Collections.sort(list_student, new Comparator<StudentListBean>() {
                            @Override
                            public int compare(StudentListBean o1, StudentListBean o2) {
                                if (TextUtils.equals(o1.getSignState(), "unSignIn"))
                                    return TextUtils.equals(o2.getSignState(), "unSignIn") ? 0 : -1;
                                if (TextUtils.equals(o2.getSignState(), "unSignIn")) return 1;
                                return 0;
                            }
                        });
                        adapter_student.notifyDataSetChanged();
                        // Beeps and vibrates only after a face sign-in refresh (isIdentify true)
                        // that reports a positive signed count; signNum must parse as an int at
                        // this point.
                        if (isIdentify && !TextUtils.isEmpty(studentSignInListBean.getSignNum())
                                && Integer.parseInt(studentSignInListBean.getSignNum()) > 0) {
                            playBeepSoundAndVibrate();
                        }
                    }
                });
    }


    /**
     * 播放完成后回到开头
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinds after each play so the next start plays the clip from the beginning.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 初始化声音设置
     */
    private void initBeepSound() {
        // Creates the player once, and only while beeps are allowed; a failed load leaves it null,
        // so playBeepSoundAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource is read as an offset and length within the package file, and the
            // descriptor is closed once the player has been given it.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.media);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Left channel at 0.8, right channel muted.
                mediaPlayer.setVolume(0.8f, 0.0f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放提示音，同时进行震动
     */
    private void playBeepSoundAndVibrate() {
        // Sound needs beeps allowed and a prepared player; the 200 ms vibration needs the vibrate
        // flag and an available vibrator service.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * 更新用户头像信息
     *
     * @param bean
     * @param bmp
     */
    private void updateUserIcon(StudentListBean bean, byte[] bmp) {
        // Without image bytes there is no upload, and the flag stays false so a later tracker
        // result can retry.
        if (bmp == null) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        // Set before the request so further tracker results for this student do not start another
        // upload; each failure path clears it again.
        bean.setPushImage(true);
        UserApi.updateUserIcon("student_sign_face.jpg", bmp, new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String url, Headers headers, String[] object) {
                if (object == null || object.length == 0) {
                    ToastUtil.show("人脸上传失败了，请稍后重试");
                    bean.setPushImage(false);
                    return;
                }
                // The first returned URL becomes the sign-in photo.
                signIn(bean, object[0]);
            }

            @Override
            public void HttpFail(String url, String msg) {
                dismissLoading();
                bean.setPushImage(false);
            }
        });
    }

    /**
     * 签到请求
     */
    private void signIn(StudentListBean bean, String photo) {
        // A single face sign-in entry for this student, carrying the uploaded photo and, when
        // present, the address.
        List<StudentSignInParam> signInParams = new ArrayList<>();
        StudentSignInParam signInParam = new StudentSignInParam();
        signInParam.setStudent(bean.get_id());
        signInParam.setMethod("face");
        signInParam.setType("signIn");
        signInParam.setPhoto(photo);
        signInParams.add(signInParam);


        if (!TextUtils.isEmpty(location)) {
            signInParam.setAddr(location);
        }
        if (signInParams.isEmpty()) {
            baseFinish();
            return;
        }
        // On success the roster reloads with beeping enabled, and the new signState turns this
        // student's frame green; on failure the push flag is cleared so the upload can be retried.
        MemberApi.studentSignIn(courseId, signInParams, new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object object) {
                dismissLoading();
                notifyStudentList(true);
            }

            @Override
            public void HttpFail(String url, String msg) {
                dismissLoading();
                bean.setPushImage(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the shared SoundPool helper and the beep player; the player is set to null so
        // no later call uses a released instance.
        super.onDestroy();
        SoundPoolUtils.getInstance(this).release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_face_track;
    }
}
