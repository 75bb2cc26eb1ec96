/*
 * Shows the price breakdown for a student's class purchase or class change and records a cash
 * order once the staff confirm payment or refund. loadData reads the intent extras and asks
 * PayViewModel for the new class. If an old class id was passed, it then loads the old class
 * through ClassesViewModel and the course head counts, so setData runs only after oldClassesBean
 * is known. All amounts live as strings in the shared orderParam, in hundredths of the displayed
 * yuan. Each edit returned through onActivityResult updates orderParam and then calls notifyPrice,
 * which recomputes the amount due before createOrder sends it.
 */
package com.wellalio.education.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.PayApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesDetailsBean;
import com.wellalio.education.bean.ClassesInfoBean;
import com.wellalio.education.bean.CourseInfoBean;
import com.wellalio.education.bean.OrderParam;
import com.wellalio.education.bean.PayClassesBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.StudentTermInfoBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.ClassesViewModel;
import com.wellalio.education.ui.dialog.DialogDiscount;
import com.wellalio.education.ui.school.SchoolDetails;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.CircleImageView;

import okhttp3.Headers;

/**
 * des:支付Details
 */
@Route(path = "/App/Pay/PayDetails")
public class PayDetails extends BaseActivity implements View.OnClickListener {


    /**
     * 传值类型,当前页面为调课页面
     */
    public static final int FROM_TYPE_CLASS_CHANGE = 1;
    /**
     * 传值默认值
     */
    private static final int FROM_TYPE_DEFALUT_VALUE = -1;
    /**
     * 传值key
     */
    public static final String FROM_TYPE_KEY = "from_type_key";

    /**
     * Toolbar text button, used here as the "skip payment for now" action; hidden in class-change
     * mode.
     */
    private TextView btn_right;

    private CircleImageView pic_user;
    /**
     * Optional term info from the intent; when present, setData takes the remaining hours and the
     * formal/trial head counts from it instead of from the class bean.
     */
    StudentTermInfoBean studentTermInfoBean;
    private EditText et_remark;
    /**
     * Arrow beside the original price, hidden when the page is opened for a class change.
     */
    private ImageView payDetailImgOriginalPriceRight;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected String getPath() {
        return "支付详情";
    }

    /**
     * 学生
     */
    private StudentListBean studentBean;
    /**
     * 支付状态
     */
    private String payState;
    /**
     * 课程ID
     */
    private String classesId;

    //余额Scholarship奖学金 请求码
    private final int requestCode_discount = 3;
    /**
     * Result codes for the discount and balance pickers; the three text editors share the separate
     * code 666 and are told apart by the returned "type" extra.
     */
    private final int requestCode_bonus = 4;
    /**
     * 从源页面类型
     */
    private int fromTypeValue = FROM_TYPE_DEFALUT_VALUE;

    /**
     * 调课前的课程ID
     */
    private String oldClassesId;
    /**
     * 调课前的课程Bean
     */
    private ClassesInfoBean oldClassesBean;


    /**
     * 课程单价
     */
    private float unitPrice;
    /**
     * 订单参数包装类
     */
    private OrderParam orderParam = new OrderParam();


    @Override
    protected void prepareData(Bundle savedInstanceState) {
        super.prepareData(savedInstanceState);
        // Stays -1 when the caller passed no source type, so class-change-only behaviour (hidden
        // buttons, setSourceInfo) is off by default.
        fromTypeValue = getIntent().getIntExtra(FROM_TYPE_KEY, FROM_TYPE_DEFALUT_VALUE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // May be null; every later use checks it first.
        studentTermInfoBean = (StudentTermInfoBean) getIntent().getSerializableExtra("StudentTermInfoBean");
        pic_user = findViewById(R.id.pay_details_pic);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        et_remark = findViewById(R.id.pay_details_et_remark);
        payDetailImgOriginalPriceRight = findViewById(R.id.pay_detail_img_original_price_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        //调课时隐藏
        if (FROM_TYPE_CLASS_CHANGE == fromTypeValue) {
            // Hidden before the text and listener are set below; those calls do not change
            // visibility, so the button stays hidden.
            btn_right.setVisibility(View.GONE);
            payDetailImgOriginalPriceRight.setVisibility(View.GONE);
        }

        btn_right.setText("暂不支付");
        btn_right.setTextColor(Color.parseColor("#000000"));
        btn_right.setOnClickListener(this);

        findViewById(R.id.pay_details_btn_bonus).setOnClickListener(this);
        findViewById(R.id.pay_details_btn_discount).setOnClickListener(this);
        findViewById(R.id.pay_details_btn_alipay).setOnClickListener(this);
        findViewById(R.id.pay_details_btn_wechat).setOnClickListener(this);
        findViewById(R.id.pay_details_btn_classesHour).setOnClickListener(this);
        findViewById(R.id.pay_details_layout_classesHourOld).setOnClickListener(this);
        findViewById(R.id.pay_details_layout_classesPriceOld).setOnClickListener(this);
        findViewById(R.id.pay_details_tv_finish).setOnClickListener(this);
        findViewById(R.id.pay_details_btn_skip).setOnClickListener(this);
        findViewById(R.id.pay_details_btn_pay).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The page needs both a student and a class id; without them it shows an error and closes
        // before any network call.
        payState = getIntent().getStringExtra("payState");
        classesId = getIntent().getStringExtra("classesId");
        oldClassesId = getIntent().getStringExtra("oldClassesId");
        studentBean = (StudentListBean) getIntent().getSerializableExtra("studentBean");
        if (studentBean == null || TextUtils.isEmpty(classesId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        // A missing pay state is treated as "waitPay"; only "paid" changes behaviour later
        // (createOrder picks "renew").
        if (TextUtils.isEmpty(payState)) {
            payState = "waitPay";
        }
        setStudentData();
        getClassesInfo();

    }

    /**
     * 填充学生数据
     */
    private void setStudentData() {
        GlideLoadUtils.getInstance().load(this, studentBean.getAvatar(), pic_user);
        setText(R.id.pay_details_tv_name, studentBean.getName());
    }

    /**
     * 课程信息
     */
    private void getClassesInfo() {
        // The loading dialog opened here is closed by whichever callback ends the chain: this one
        // for a plain purchase, or getOldClassedInfo's callback for a class change.
        showLoading();
        ViewModelProviders.of(this)
                .get(PayViewModel.class)
                .classesInfo(classesId)
                .observe(this, new Observer<PayClassesBean>() {
                    @Override
                    public void onChanged(@Nullable PayClassesBean bean) {
                        // With no old class, the page can render now. Otherwise setData must wait
                        // for oldClassesBean, because the change branch reads its name and course
                        // fee.
                        if (TextUtils.isEmpty(oldClassesId)) {
                            setData(bean);
                            dismissLoading();
                        } else {
                            //拉取原课程信息
                            getOldClassedInfo(bean);
                        }
                    }
                });

    }

    /**
     * 原课程信息
     */
    private void getOldClassedInfo(final PayClassesBean classesBean) {
        ViewModelProviders.of(this)
                .get(ClassesViewModel.class)
                .classesDetails(oldClassesId, "class")
                .observe(this, new Observer<ClassesDetailsBean>() {
                    @Override
                    public void onChanged(@Nullable ClassesDetailsBean bean) {
                        // Closes the loading dialog opened in getClassesInfo. A null reply or a
                        // reply without class info ends the page, because the change pricing
                        // cannot be built without the old class.
                        dismissLoading();
                        if (bean == null || bean.getClassInfo() == null) {
                            ToastUtil.show(R.string.tips_error);
                            baseFinish();
                            return;
                        }
                        oldClassesBean = bean.getClassInfo();
                        setData(classesBean);
                        // Runs after setData so the head counts and name from courseInfo overwrite
                        // the ones setData filled in from the class bean.
                        getCourseInfoBean();
                    }
                });
    }

    /**
     * 调课,拉取课程人数等信息
     */
    private void getCourseInfoBean() {
        ViewModelProviders.of(this)
                .get(PayViewModel.class)
                .courseInfo(classesId)
                .observe(this, bean -> {
                    dismissLoading();
                    // Only a page opened with FROM_TYPE_CLASS_CHANGE shows these counts; a page
                    // that merely has an old class id keeps setData's values.
                    if (studentBean != null && PayDetails.FROM_TYPE_CLASS_CHANGE == PayDetails.this.fromTypeValue) {
                        PayDetails.this.setSourceInfo(bean);
                    }
                });
    }

    /**
     * 设置课程信息
     *
     * @param bean 一个课程的信息的类
     */
    private void setData(PayClassesBean bean) {
        // A null class reply closes the page; every later step assumes the class fields are set.
        if (bean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        orderParam.setClassType(bean.getClassType());

        // The course fee arrives in hundredths; for example, 5000 becomes a unit price of 50.00,
        // shown as ¥50.00/课时.
        unitPrice = bean.getCourseFee() / 100F;
        setText(R.id.pay_details_tv_classesName, bean.getName());
        setText(R.id.pay_details_tv_unitPrice, String.format("¥%.2f/课时", unitPrice));
        if (studentTermInfoBean != null) {
            setText(R.id.pay_details_tv_classesNumber, String.format("还有%s节课", studentTermInfoBean.getClassInfo().getRestHour()));
            setText(R.id.pay_details_tv_studentNumber, String.format("正式 %s 人/试课 %s 人", studentTermInfoBean.getClassInfo().getFormal(), studentTermInfoBean.getClassInfo().getTemp()));
        } else {
            setText(R.id.pay_details_tv_classesNumber, String.format("还有%s节课", bean.getHourTotal()));
        }

        // Both ends use the same yyyy.MM.dd pattern, for example 2020.01.01 - 2020.03.01.
        setText(R.id.pay_details_tv_classesDate, String.format("%1s - %2s", DateUtils.getRuleTime(bean.getStartTime(), "yyyy.MM.dd"), DateUtils.getRuleTime(bean.getEndTime(), "yyyy.MM.dd")));
        setText(R.id.pay_details_tv_coursePeriod, bean.getCoursePeriods());
        setText(R.id.pay_details_tv_address, bean.getAddr());

        String classDefaultHour;
        // Plain purchase: the change and old-class rows are hidden and the page defaults to buying
        // 8 hours.
        if (TextUtils.isEmpty(oldClassesId)) {
            setVisibility(R.id.pay_details_layout_change, View.GONE);
            setVisibility(R.id.pay_details_layout_old, View.GONE);
            setText(R.id.pay_details_title_price, "课程价格");
            setText(R.id.pay_details_title_classesHour, "购买课时：");
            setText(R.id.pay_details_title_originalPrice, "原价费用：");
            classDefaultHour = "8";
        } else {
            //调课
            setVisibility(R.id.pay_details_layout_change, View.VISIBLE);
            setVisibility(R.id.pay_details_layout_old, View.VISIBLE);
            setText(R.id.pay_details_tv_classesName_old, oldClassesBean.getName());
            setText(R.id.pay_details_tv_classesName_new, bean.getName());
            // In change mode, both the new hours and the old hours start at the student's
            // remaining hours, and the title caps each at that number.
            int currentResidueHour = studentBean.getResCourseHour();
            setText(R.id.pay_details_tv_classesHour, String.format("%s节课时", String.valueOf(currentResidueHour)));
            setText(R.id.pay_details_tv_classesHourOld, String.format("%s节课时", String.valueOf(currentResidueHour)));
            setText(R.id.pay_details_title_price, "新调课程费用");
            setText(R.id.pay_details_title_classesHour, String.format("调课课时：（最多可调%s节）", studentBean.getResCourseHour()));
            setText(R.id.pay_details_title_classesHour_old, String.format("原有课时：（最多抵扣%s节）", studentBean.getResCourseHour()));
            setText(R.id.pay_details_title_originalPrice, "调课费用：");
            // Both branches yield the remaining hours as text, so the default equals
            // getResCourseHour() even when it is 0.
            if (studentBean.getResCourseHour() == 0) {
                classDefaultHour = "0";
            } else {
                classDefaultHour = String.valueOf(studentBean.getResCourseHour());
            }
            // The credit for the old class is the remaining hours times the old class fee. For
            // example, 5 hours at 4000 gives "20000", which notifyPrice subtracts from the new
            // total.
            orderParam.setOriginHours(String.valueOf(currentResidueHour));
            orderParam.setOriginHoursFee(String.valueOf(currentResidueHour * oldClassesBean.getCourseFee()));
            orderParam.setOriginClass(oldClassesId);
        }

        setText(R.id.pay_details_tv_classesHour, String.format("%s节课时", classDefaultHour));
        orderParam.setClassHour(classDefaultHour);
        // The total is in hundredths. For example, unit price 50.0 × 100 × 8 hours gives
        // "40000.0", which notifyPrice shows as ¥ 400.00.
        orderParam.setTotalFee(String.valueOf(unitPrice * 100 * Integer.parseInt(classDefaultHour)));
        notifyPrice();
    }

    /**
     * 调课,填充课程信息数据
     *
     * @param bean PayViewModel.courseInfo()
     */
    private void setSourceInfo(CourseInfoBean bean) {
        // Overwrites the rest-hours, head-count and name fields that setData filled in, with the
        // values for the new class from courseInfo.
        setText(R.id.pay_details_tv_classesNumber, String.format("还有%s节课", bean.getRestHour()));
        setText(R.id.pay_details_tv_studentNumber, String.format("正式 %s 人/试课 %s 人", bean.getFormal(), bean.getTemp()));
        setText(R.id.pay_details_tv_classesName, bean.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar action and pay_details_btn_skip show the same confirmation; confirming
            // only closes the page and creates no order.
            case R.id.toolbar_common_tv_right:
                //暂不支付
                new AlertDialog.Builder(getContext())
                        .setMessage("确定暂不支付当前订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                baseFinish();
                            }
                        })
                        .show();
                break;
            case R.id.pay_details_btn_bonus:
                //余额, at most what is left to pay before it, in whole yuan
                float left = TextUtils.isEmpty(orderParam.getDiscountFee()) ? 0 : Float.parseFloat(orderParam.getDiscountFee());
                if (!TextUtils.isEmpty(orderParam.getScholarship())) left += Long.parseLong(orderParam.getScholarship());
                ARouter.getInstance().build("/App/Pay/PayBonus").withInt("maxPrice", (int) Math.max(0, left / 100)).navigation(this, requestCode_bonus);
                break;

            case R.id.pay_details_btn_discount:
                //点击折扣按钮
                new DialogDiscount(getContext(), new onPopupClickListener() {
                    @Override
                    public void onClick(int i) {
                        if (i == 0) { // 选中优惠-折扣
                            ARouter.getInstance().build("/App/Pay/PayDiscount")
                                    .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                                    .withSerializable("type", PayDiscount.DISCOUNT_TYPE.RATE)
                                    .navigation(PayDetails.this, requestCode_discount);
                        }
                        if (i == 1) { // 选中优惠-抵扣
                            ARouter.getInstance().build("/App/Pay/PayDiscount")
                                    .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                                    .withSerializable("type", PayDiscount.DISCOUNT_TYPE.CASH)
                                    .navigation(PayDetails.this, requestCode_discount);
                        }
                    }
                }).show();
                break;
            case R.id.pay_details_btn_alipay:
                ToastUtil.show("暂未开放");
                break;
            case R.id.pay_details_btn_wechat:
                ToastUtil.show("暂未开放");
                break;
            case R.id.pay_details_btn_classesHour:
                //购买课时
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.CLASSES_HOUR);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(bundle).withTransition(R.anim.layout_top_in, R.anim.unchanged).navigation(this, 666);
                break;
            case R.id.pay_details_layout_classesHourOld:
                //原有课时
                bundle = new Bundle();
                bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.CLASSES_OLD_HOUR);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(bundle).withTransition(R.anim.layout_top_in, R.anim.unchanged).navigation(this, 666);
                break;
            case R.id.pay_details_layout_classesPriceOld:
                //原课程费用
                bundle = new Bundle();
                bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.CLASSES_OLD_PRICE);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(bundle).withTransition(R.anim.layout_top_in, R.anim.unchanged).navigation(this, 666);
                break;
            case R.id.pay_details_tv_finish:
                //完成按钮
                baseFinish();
                break;
            case R.id.pay_details_btn_skip:
                //暂不支付
                new AlertDialog.Builder(getContext())
                        .setMessage("确定暂不支付当前订单吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                baseFinish();
                            }
                        })
                        .show();
                break;
            case R.id.pay_details_btn_pay:
                //已收款按钮
                if (TextUtils.isEmpty(orderParam.getClassHour()) || TextUtils.equals(orderParam.getClassHour(), "0")) {
                    ToastUtil.show("购买课时不能为0");
                    break;
                }
                new AlertDialog.Builder(getContext())
                        .setMessage(oldClassesBean == null ? "确定当前课程费用已收款吗？" : "确定当前调课费用已收款/退款吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createOrder();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data leave orderParam and the price unchanged.
        if (data == null || resultCode != RESULT_OK) return;
        String number;
        switch (requestCode) {
            case 666:
                SchoolDetails.TEXT_TYPE type = (SchoolDetails.TEXT_TYPE) data.getSerializableExtra("type");
                String text = data.getStringExtra("text");
                switch (type) {
                    case CLASSES_OLD_PRICE:
                        //原课程费用
                        orderParam.setOriginHoursFee(String.valueOf(Integer.parseInt(text) * 100L));
                        break;
                    case CLASSES_OLD_HOUR:
                        //原有课时
                        if (oldClassesBean == null) return;
                        if (Integer.parseInt(text) > studentBean.getResCourseHour()) {
                            ToastUtil.show(String.format("最多抵扣%s节", studentBean.getResCourseHour()));
                            return;
                        }
                        setText(R.id.pay_details_tv_classesHourOld, String.format("%s节课时", text));
                        orderParam.setOriginHours(text);
                        // Recomputes the credit from the entered hours at the old class fee,
                        // replacing any fee typed in earlier through CLASSES_OLD_PRICE.
                        orderParam.setOriginHoursFee(String.valueOf(oldClassesBean.getCourseFee() * Integer.parseInt(text)));
                        break;
                    case CLASSES_HOUR:
                        //购买课时
                        if (oldClassesBean != null && Integer.parseInt(text) > studentBean.getResCourseHour()) {
                            ToastUtil.show(String.format("最多可调%s节", studentBean.getResCourseHour()));
                            return;
                        }
                        setText(R.id.pay_details_tv_classesHour, String.format("%s节课时", text));
                        orderParam.setClassHour(text);
                        orderParam.setTotalFee(String.valueOf(unitPrice * 100 * Integer.parseInt(text)));
                        break;
                }
                notifyPrice();
                break;
            case requestCode_discount:
                // 折扣 返回
                number = data.getStringExtra("number");
                PayDiscount.DISCOUNT_TYPE discountType = (PayDiscount.DISCOUNT_TYPE) data.getSerializableExtra("type");
                setText(R.id.pay_details_tv_discount, discountType == PayDiscount.DISCOUNT_TYPE.RATE ? String.format("%s折", number) : String.format("抵扣 ¥%s.00", number));
                orderParam.getDiscount().setType(discountType == PayDiscount.DISCOUNT_TYPE.RATE ? "rate" : "cash");
                orderParam.getDiscount().setValue(String.valueOf(discountType == PayDiscount.DISCOUNT_TYPE.RATE ? Float.parseFloat(number) / 10 : Integer.parseInt(number) * 100));
                notifyPrice();
                break;
            case requestCode_bonus:
                // 余额 返回
                number = data.getStringExtra("number");
                setText(R.id.pay_details_tv_bonus, String.format("抵扣 ¥%s.00", number));
                // The balance arrives in whole yuan and is stored in hundredths; notifyPrice may
                // clear it again if it is larger than the amount left.
                orderParam.setScholarship(String.valueOf(Integer.parseInt(number) * 100));
                notifyPrice();
                break;
        }
    }

    /**
     * 重新计算总价并刷新价格
     */
    private void notifyPrice() {
        // Starts from the new class total, then subtracts the old class credit, so in change mode
        // the result can drop below zero and become a refund.
        if (!TextUtils.isEmpty(orderParam.getTotalFee()))
            setText(R.id.pay_details_tv_originalPrice, String.format("¥ %.2f", Float.parseFloat(orderParam.getTotalFee().trim()) / 100));
        float removeFee = TextUtils.isEmpty(orderParam.getTotalFee()) ? 0 : Float.parseFloat(orderParam.getTotalFee());
        if (!TextUtils.isEmpty(orderParam.getOriginHoursFee())) {
            removeFee -= Float.parseFloat(orderParam.getOriginHoursFee());
            setText(R.id.pay_details_tv_classesPriceOld, String.format("¥ %.2f", Float.parseFloat(orderParam.getOriginHoursFee()) / 100));
        }

        // The discount is tried on a copy first. Cash is subtracted, and a rate multiplies the
        // amount, so only a cash deduction can make it negative. For example, 5000 minus cash 8000
        // gives -3000, which is dropped below.
        float discountFee = removeFee;
        if (orderParam.getDiscount() != null) {
            //减法
            if (TextUtils.equals(orderParam.getDiscount().getType(), "cash") && !TextUtils.isEmpty(orderParam.getDiscount().getValue())) {
                discountFee = discountFee - Float.parseFloat(orderParam.getDiscount().getValue());
            }
            //乘法
            if (TextUtils.equals(orderParam.getDiscount().getType(), "rate") && !TextUtils.isEmpty(orderParam.getDiscount().getValue())) {
                discountFee = discountFee * Float.parseFloat(orderParam.getDiscount().getValue());
            }
        }

        //折扣后为负时不使用折扣
        if (discountFee < 0) {
            setText(R.id.pay_details_tv_discount, "无折扣");
            if (orderParam.getDiscount() != null)
                orderParam.getDiscount().setValue(null);
        } else {
            removeFee = discountFee;
        }
        //奖学金
        if (!TextUtils.isEmpty(orderParam.getScholarship())) {
            // A scholarship larger than what is left after the discount is removed completely
            // rather than partly used. For example, 10000 against 6000 resets the display and
            // clears the field.
            long bonus = Long.parseLong(orderParam.getScholarship());
            if (bonus > removeFee) {
                setText(R.id.pay_details_tv_bonus, String.format("抵扣 ¥0.00"));
                orderParam.setScholarship(null);
            } else {
                removeFee -= bonus;
            }
        }

        // The result is stored so the balance button can work out its cap and the order carries
        // the final amount. For example, 40000 × 0.8 − 10000 gives "22000.0".
        orderParam.setDiscountFee(String.valueOf(removeFee));
        // A negative result means money goes back to the student: the labels switch to 应退/已退款, and
        // the amount is shown without its sign.
        if (removeFee < 0) {
            setText(R.id.pay_details_tips_price, "应退：");
            setText(R.id.pay_details_btn_pay, "已退款");
        } else {
            setText(R.id.pay_details_tips_price, "应收：");
            setText(R.id.pay_details_btn_pay, "已收款");
        }

        setText(R.id.pay_details_tv_price, String.format("¥%.2f", Math.abs(Float.parseFloat(orderParam.getDiscountFee()) / 100)));
    }

    /**
     * 根据支付状态去处理相应布局
     */
    private void notifyPayState() {
        // Only "paid" shows the finish button; any other state shows the skip and pay buttons and
        // the toolbar action.
        if (TextUtils.equals(payState, "paid")) {
            //已支付
            btn_right.setVisibility(View.GONE);
            setVisibility(R.id.pay_details_tv_finish, View.VISIBLE);
            setVisibility(R.id.pay_details_btn_skip, View.GONE);
            setVisibility(R.id.pay_details_btn_pay, View.GONE);
        } else {
            //待支付
            btn_right.setVisibility(View.VISIBLE);
            setVisibility(R.id.pay_details_tv_finish, View.GONE);
            setVisibility(R.id.pay_details_btn_skip, View.VISIBLE);
            setVisibility(R.id.pay_details_btn_pay, View.VISIBLE);
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        showLoading();
        // Fills the remaining order fields just before the request; payment is always recorded as
        // cash.
        orderParam.setClassId(classesId);
        //默认的现金支付
        orderParam.setPayMethod("cash");
        //默认购课
        orderParam.setType("paid");
        // Order type follows the mode: "ajust" when an old class is loaded, otherwise "renew" when
        // the page was opened with payState "paid", otherwise "normal".
        if (oldClassesBean != null) {
            //调课
            orderParam.setType("ajust");
        } else {
            if (TextUtils.equals(payState, "paid")) {
                //续课
                orderParam.setType("renew");
            } else {
                //购课
                orderParam.setType("normal");
            }
        }
        orderParam.setStudent(studentBean.get_id());
        orderParam.setRemark(et_remark.getText().toString());
        // The server always gets a scholarship value, "0" when none was applied or notifyPrice
        // cleared it.
        orderParam.setScholarship(TextUtils.isEmpty(orderParam.getScholarship()) ? "0" : orderParam.getScholarship());
        PayApi.createOrder(orderParam, new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object data) {
                dismissLoading();

                // After a class change, the page clears the stack back to the screen named by the
                // student's router path, so that screen comes to the front, then closes itself.
                if (oldClassesBean != null && studentBean != null && !TextUtils.isEmpty(studentBean.getRouter_path())) {
                    ARouter.getInstance().build(studentBean.getRouter_path())
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .navigation(getContext());
                }
                baseFinish();
                ToastUtil.show("操作成功");
            }

            @Override
            public void HttpFail(String url, String message) {
                // On failure the page stays open with orderParam as it was, so the user can
                // confirm again.
                dismissLoading();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_details;
    }
}
