/*
 * Exercises the payment screen, opened either from the student info screen or directly by route,
 * with a class priced at ¥100 or ¥120 per hour. Hours, discounts and scholarship are entered on
 * small screens that each hand their result back through deliver. Assertions cover the amounts
 * shown, the order record the backend stores and the enrolment's pay state and hours. The stored
 * money fields are in hundredths of the shown amount, so ¥850.00 is stored as 85000.0.
 */
package com.wellalio.education.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.wellalio.education.R;
import com.wellalio.education.bean.StudentListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C10: recording a payment, and the totals PayDetails computes. */
public class PayTest extends ClassesFixture {

    @Test
    public void c10RecordAPaymentWithHoursAndCashDiscount() {
        String cls = klass(type("美术"), "美术一班", "100", "20");
        String ming = student("小明", "formal");
        invite(cls, ming);
        Activity info = routeWith("/App/Classes/ClassesStudentInfo", "classesId", cls, "studentId", ming);
        // An invited student who has not paid shows the pay link and an unpaid date.
        waitText(info, R.id.student_details_tv_pay_status, "去交费");
        assertEquals("未支付", text(info, R.id.student_details_tv_payDate));
        click(info, R.id.student_details_tv_pay_status);
        Activity pay = openNext();
        // Before any hours are entered the price reads ¥800.00, eight hours at the ¥100 unit
        // price.
        waitText(pay, R.id.pay_details_tv_price, "¥800.00");
        assertEquals("¥100.00/课时", text(pay, R.id.pay_details_tv_unitPrice));

        hours(pay, "10");
        assertEquals("10节课时", text(pay, R.id.pay_details_tv_classesHour));
        // 10 hours at ¥100 give the ¥1000.00 original price, and ¥100 cash off leaves ¥900.00.
        assertEquals("¥ 1000.00", text(pay, R.id.pay_details_tv_originalPrice));
        discount(pay, R.id.discount_btn_cash, R.id.pay_discount_et_cash, "100");
        assertEquals("抵扣 ¥100.00", text(pay, R.id.pay_details_tv_discount));
        assertEquals("¥900.00", text(pay, R.id.pay_details_tv_price));

        // PayBonus clamps an entry to what is left to pay
        click(pay, R.id.pay_details_btn_bonus);
        Activity bonus = openNext();
        type(bonus, R.id.pay_bonus_et, "2000");
        // The 2000 entry is cut to the 900 still left to pay after the cash discount.
        assertEquals("900", text(bonus, R.id.pay_bonus_et));
        type(bonus, R.id.pay_bonus_et, "50");
        click(bonus, com.xuebei.system.R.id.btn_confirm);
        deliver(bonus, pay);
        assertEquals("抵扣 ¥50.00", text(pay, R.id.pay_details_tv_bonus));
        // The ¥50 scholarship comes off the ¥900, leaving ¥850.00.
        assertEquals("¥850.00", text(pay, R.id.pay_details_tv_price));

        click(pay, R.id.pay_details_btn_alipay);
        // That button only shows a toast. The order checked below comes from the pay button.
        assertEquals("暂未开放", toast());
        click(pay, R.id.pay_details_btn_pay);
        confirmAlert();
        waitFor("the order", () -> backend.all("order").size() == 1);
        JsonObject order = backend.all("order").get(0);
        assertEquals("normal", order.get("type").getAsString());
        assertEquals("cash", order.get("payMethod").getAsString());
        assertEquals("10", order.get("classHour").getAsString());
        // ¥1000 before discount, ¥100 cash discount, ¥850 payable and ¥50 scholarship, each times
        // 100. The scholarship is written without a decimal point.
        assertEquals("100000.0", order.get("totalFee").getAsString());
        assertEquals("cash", order.getAsJsonObject("discount").get("type").getAsString());
        assertEquals("10000.0", order.getAsJsonObject("discount").get("value").getAsString());
        assertEquals("85000.0", order.get("discountFee").getAsString());
        assertEquals("5000", order.get("scholarship").getAsString());
        JsonObject e = enrol(cls, ming);
        assertEquals("paid", e.get("payState").getAsString());
        assertEquals(10, e.get("hours").getAsInt());
        // The payment screen closes after a successful order and then shows the success toast.
        waitFor("the screen closed", pay::isFinishing);
        assertEquals("操作成功", toast());
    }

    @Test
    public void rateDiscountACashOneChosenOnItsScreenAndADiscountLargerThanTheTotal() {
        String cls = klass(type("美术"), "美术一班", "100", "20");
        String ming = student("小明", "formal");
        invite(cls, ming);
        // Zero hours left and no old class is how the student info screen opens payment.
        Activity pay = openPay(cls, ming, "小明", 0, null);
        waitText(pay, R.id.pay_details_tv_price, "¥800.00");
        discount(pay, R.id.discount_btn_rate, R.id.pay_discount_et_rate, "8");
        assertEquals("8折", text(pay, R.id.pay_details_tv_discount));
        // A rate of 8 shows as 8折 and takes 800 × 0.8 = 640.
        assertEquals("¥640.00", text(pay, R.id.pay_details_tv_price));
        click(pay, R.id.pay_details_btn_discount);
        clickInDialog(R.id.discount_btn_rate);
        Activity d = openNext();
        click(d, R.id.pay_discount_btn_type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        type(d, R.id.pay_discount_et_cash, "50");
        click(d, com.xuebei.system.R.id.btn_confirm);
        deliver(d, pay);
        assertEquals("抵扣 ¥50.00", text(pay, R.id.pay_details_tv_discount));
        // 800 less the ¥50 cash discount.
        assertEquals("¥750.00", text(pay, R.id.pay_details_tv_price));
        // A cash discount of 1000 is larger than the ¥800 total, so it is dropped and the full
        // price comes back.
        discount(pay, R.id.discount_btn_cash, R.id.pay_discount_et_cash, "1000");
        assertEquals("无折扣", text(pay, R.id.pay_details_tv_discount));
        assertEquals("¥800.00", text(pay, R.id.pay_details_tv_price));
        click(pay, R.id.pay_details_btn_pay);
        confirmAlert();
        waitFor("the order", () -> backend.all("order").size() == 1);
        JsonObject order = backend.all("order").get(0);
        assertEquals("80000.0", order.get("discountFee").getAsString());
        JsonObject discount = order.getAsJsonObject("discount");
        // The stored order keeps the full ¥800 payable and a discount with no value.
        assertTrue(!discount.has("value") || discount.get("value").isJsonNull());
    }

    @Test
    public void transferToACheaperClassIsARefundCappedAtTheHoursLeft() {
        String art = type("美术");
        // The dearer class costs ¥120 an hour and the cheaper one ¥100.
        String dear = klass(art, "美术精品班", "120", "20"), cheap = klass(art, "美术普通班", "100", "20");
        String ming = student("小明", "formal");
        invite(dear, ming);
        // Five paid hours in the dearer class are worth 5 × 120 = 600, the old price shown below.
        pay(dear, ming, 5);
        // An old class id with five hours left opens the screen as a transfer.
        Activity pay = openPay(cheap, ming, "小明", 5, dear);
        // The ¥100.00 matches five hours at ¥100 (500) less the old 600, with 100 to refund.
        waitText(pay, R.id.pay_details_tv_price, "¥100.00");
        // In transfer mode with a cheaper class, the price tip and the pay button switch to refund
        // wording.
        assertEquals("应退：", text(pay, R.id.pay_details_tips_price));
        assertEquals("已退款", text(pay, R.id.pay_details_btn_pay));
        assertEquals("¥ 600.00", text(pay, R.id.pay_details_tv_classesPriceOld));

        hours(pay, "6");
        // Six hours exceed the five left, so a toast shows and the count stays at five.
        assertEquals("最多可调5节", toast());
        assertEquals("5节课时", text(pay, R.id.pay_details_tv_classesHour));
        // Zero hours are accepted on entry and rejected only when paying.
        hours(pay, "0");
        click(pay, R.id.pay_details_btn_pay);
        assertEquals("购买课时不能为0", toast());
        hours(pay, "3");
        assertEquals("¥300.00", text(pay, R.id.pay_details_tv_price));   // 3 × 100 less the 5 old hours' 600
        click(pay, R.id.pay_details_btn_pay);
        confirmAlert();
        waitFor("the order", () -> backend.all("order").size() == 2);
        // The second order stores the ¥300 refund as a negative fee.
        assertEquals("-30000.0", backend.all("order").get(1).get("discountFee").getAsString());
        // The transfer removes the enrolment in the old class and enrols the student in the new
        // one with the three hours bought.
        assertNull(enrol(dear, ming));
        assertEquals(3, enrol(cheap, ming).get("hours").getAsInt());
    }

    /** PayDetails as ClassesStudentInfo (no old class) or ClassesChange (old class, from_type_key 1) opens it. */
    static Activity openPay(String classId, String studentId, String name, int hoursLeft, String oldClassId) {
        StudentListBean st = new StudentListBean();
        st.set_id(studentId);
        st.setName(name);
        // The hours the student has left, which caps the hours a transfer can move.
        st.setResCourseHour(hoursLeft);
        com.alibaba.android.arouter.facade.Postcard p = ARouter.getInstance().build("/App/Pay/PayDetails")
                .withString("classesId", classId).withSerializable("studentBean", st);
        // Only a transfer carries the old class and the from_type_key flag.
        if (oldClassId != null) p.withString("oldClassesId", oldClassId).withInt("from_type_key", 1);
        p.navigation();
        // navigation only starts the screen, and openNext returns the activity it started.
        return openNext();
    }

    /** Enters the hours to buy through SchoolEditText. */
    static void hours(Activity pay, String hours) {
        click(pay, R.id.pay_details_btn_classesHour);
        Activity edit = openNext();
        type(edit, R.id.et, hours);
        // The edit screen returns its value only when its toolbar action is pressed.
        click(edit, R.id.toolbar_common_tv_right);
        deliver(edit, pay);
    }

    /** Picks rate or cash in DialogDiscount and enters the number in PayDiscount. */
    static void discount(Activity pay, int choice, int field, String number) {
        click(pay, R.id.pay_details_btn_discount);
        // choice is a button in the dialog the discount button opens, and picking it opens the
        // discount entry screen.
        clickInDialog(choice);
        Activity d = openNext();
        // field is the rate or cash input on that screen, matching the chosen type.
        type(d, field, number);
        click(d, com.xuebei.system.R.id.btn_confirm);
        deliver(d, pay);
    }
}
