/*
 * Robolectric tests for the school switcher, the school details page and the one-field text editor
 * those pages open for a result. The school helper writes a school and a membership for the
 * signed-in user straight into the fake backend. refreshUser then reloads the login data so the
 * app sees the added memberships or roles. The row helper scrolls a RecyclerView position by
 * position to find a school row by its name, and rowText reads one of that row's text views.
 */
package com.wellalio.education.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.ui.MainActivity;
import com.wellalio.education.ui.account.SchoolCreate;
import com.wellalio.education.ui.school.SchoolChange;
import com.wellalio.education.ui.school.SchoolDetails;
import com.wellalio.education.ui.school.SchoolEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A10 and A11: switching school or identity, school information and its one-field editor. */
public class SchoolTest extends AppHarness {

    /**
     * Milliseconds in one day, used to turn a day count into an expiry timestamp.
     */
    private static final long DAY = 86_400_000L;

    /** A school the signed-in user is a member of, with these roles, state and time left. */
    private static JsonObject school(String name, String state, boolean trial, long daysLeft, String... roles) {
        JsonObject s = new JsonObject();
        s.addProperty("name", name);
        s.addProperty("state", state);
        s.addProperty("isTrial", trial);
        // The expiry is one minute short of daysLeft whole days from now. For example, daysLeft 10
        // gives now + 864 000 000 − 60 000 ms, which the list is expected to show as 10 days. A
        // negative count such as −3 gives an expiry in the past.
        s.addProperty("expireTime", System.currentTimeMillis() + daysLeft * DAY - 60_000);
        backend.insert("school", s);
        JsonObject m = new JsonObject();
        // Relies on backend.insert having given s an "_id", which links the membership to the
        // school.
        m.addProperty("school", s.get("_id").getAsString());
        m.addProperty("teacher", LoginHelper.getUserData().get_id());
        // The roles go into the membership as a JSON array, for example ["admin"].
        m.add("roles", new Gson().toJsonTree(Arrays.asList(roles)));
        backend.insert("member", m);
        return s;
    }

    private static void refreshUser() {
        // Without this reload the signed-in user's cached data would not reflect memberships or
        // roles changed directly in the backend.
        LoginHelper.updateUserData(call(UserApi::updateLoginData));
    }

    private static View row(RecyclerView list, String name) {
        // Each position is scrolled to and given time to lay out before its holder is read.
        // findViewHolderForAdapterPosition returns a holder only for rows that have been laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idleFor(50);
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            TextView t = v.findViewById(R.id.school_change_item_tv);
            // The match is on a name prefix because a closed school's label carries a suffix. The
            // null check skips the footer row, which has no name view.
            if (t != null && t.getText().toString().startsWith(name)) return v;
        }
        // Reached only when no row starts with the name.
        throw new AssertionError("no row " + name);
    }

    private static String rowText(RecyclerView list, String name, int id) {
        return ((TextView) row(list, name).findViewById(id)).getText().toString();
    }

    @Test
    public void switchesToAnotherSchool() {
        signInAdmin("13800138040");
        // Creates a second school through the API, then reads its id. Index 1 is the school
        // created after the one made at sign-in.
        call(l -> SchoolApi.create("第二学校", "", "", "", "", true, l));
        String second = backend.all("school").get(1).get("_id").getAsString();
        refreshUser();
        SchoolChange a = route("/App/School/SchoolChange");
        RecyclerView list = view(a, R.id.recyclerView);
        waitFor("the schools", () -> list.getAdapter().getItemCount() == 2); // the other school and the footer
        idleFor(100);
        // The header shows the current school, its 30 trial days left and the admin layout. The
        // list holds only the other schools.
        assertEquals("阳光培训学校", text(a, R.id.school_change_tv));
        assertEquals("还有 30 天试用期", text(a, R.id.school_change_end_time));
        assertEquals(View.VISIBLE, view(a, R.id.layout_admin).getVisibility());
        assertEquals("切换学校", text(a, R.id.btn_school));
        // Selecting the second school's row and confirming switches to it. The screen closes, a
        // toast appears and MainActivity starts.
        row(list, "第二学校").performClick();
        click(a, com.xuebei.system.R.id.btn_confirm);
        waitFor("the switch", a::isFinishing);
        assertEquals("切换学校成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The switch is stored as the user's last-login school in the backend.
        assertEquals(second, backend.all("user").get(0).get("lastLoginSchool").getAsString());

        // the footer opens another school's creation
        SchoolChange b = route("/App/School/SchoolChange");
        RecyclerView list2 = view(b, R.id.recyclerView);
        waitFor("the schools", () -> list2.getAdapter().getItemCount() == 2);
        idleFor(100);
        // Position 1 is the footer after the single other school. It is scrolled into view so its
        // holder exists.
        list2.scrollToPosition(1);
        idleFor(100);
        list2.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_add).performClick();
        Intent create = nextStarted();
        assertEquals(SchoolCreate.class.getName(), create.getComponent().getClassName());
        // The footer's add button starts SchoolCreate with isAddMore set to true.
        assertTrue(create.getBooleanExtra("isAddMore", false));
    }

    @Test
    public void switchesIdentityToTeacherAndBack() {
        signInAdmin("13800138041");
        // Giving the membership both "master" and "teacher" roles is what the identity button is
        // waited on for below.
        backend.all("member").get(0).add("roles", new Gson().toJsonTree(Arrays.asList("master", "teacher")));
        refreshUser();
        SchoolChange a = route("/App/School/SchoolChange");
        waitFor("the identity switch", () -> view(a, R.id.btn_identity).getVisibility() == View.VISIBLE);
        click(a, R.id.btn_identity);
        Ui.confirm();
        // After confirming, the role changes to "teacher" both in the cached user and in the
        // backend.
        waitFor("the teacher home", () -> "teacher".equals(LoginHelper.getUserData().getRole()));
        assertEquals("teacher", backend.all("user").get(0).get("role").getAsString());
        // A one-element array lets the lambda keep the intent it found. The wait drains started
        // intents until one opens the Flutter container, whose url is the teacher home page.
        Intent[] home = new Intent[1];
        waitFor("the teacher home", () -> (home[0] = nextStarted()) != null
                && home[0].getComponent().getClassName().equals(BoostFlutterActivity.class.getName()));
        assertEquals("teacher/teacher_home_page", home[0].getStringExtra("url"));

        // a teacher with two roles confirms the current school to switch back
        SchoolChange b = route("/App/School/SchoolChange");
        // While the role is teacher, the same screen offers a switch back to the admin workbench
        // and hides the admin layout.
        assertEquals("切换到管理工作台", text(b, R.id.btn_school));
        RecyclerView list = view(b, R.id.recyclerView);
        waitFor("the schools", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, view(b, R.id.layout_admin).getVisibility());
        // Confirming the current school and then the dialog restores the "master" role and starts
        // MainActivity again.
        click(b, com.xuebei.system.R.id.btn_confirm);
        Ui.confirm();
        waitFor("the admin role", () -> "master".equals(backend.all("user").get(0).get("role").getAsString()));
        waitFor("the admin home", () -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    @Test
    public void schoolRowsShowTrialUseClosedAndExpiredStates() {
        signInAdmin("13800138042");
        // Five seeded schools plus the one from sign-in. The list then holds the five others and
        // the footer, six items in all.
        school("长期学校", "available", false, 45, "admin");
        school("将到期学校", "available", false, 10, "admin");
        school("停用学校", "closed", false, 20, "admin");
        school("过期学校", "available", true, -3, "admin");
        school("审核学校", "failed", true, 30, "admin");
        SchoolChange a = route("/App/School/SchoolChange");
        RecyclerView list = view(a, R.id.recyclerView);
        waitFor("the schools", () -> list.getAdapter().getItemCount() == 6);
        // An available school counts "使用期" days, a trial school counts "试用期" days.
        assertEquals("还有 45 天使用期", rowText(list, "长期学校", R.id.school_change_end_time));
        assertEquals("还有 10 天使用期", rowText(list, "将到期学校", R.id.school_change_end_time));
        // A closed school gets "(已停用)" after its name and no time left.
        assertEquals("停用学校 (已停用)", rowText(list, "停用学校", R.id.school_change_item_tv));
        assertEquals(View.GONE, row(list, "停用学校").findViewById(R.id.school_change_end_time).getVisibility());
        // A trial that ended three days ago shows 0 days rather than a negative count.
        assertEquals("还有 0 天试用期", rowText(list, "过期学校", R.id.school_change_end_time));
        // A school with state "failed" hides its time left and shows the "审核失败" label instead.
        assertEquals(View.GONE, row(list, "审核学校").findViewById(R.id.school_change_end_time).getVisibility());
        assertEquals("审核失败", rowText(list, "审核学校", R.id.school_change_item_tv_state));
        assertEquals(View.VISIBLE, row(list, "审核学校").findViewById(R.id.school_change_item_tv_state).getVisibility());
        // the current school's trial days in the header
        assertEquals("还有 30 天试用期", text(a, R.id.school_change_end_time));
        // The header still shows the signed-in school's 30 trial days, and text_stop stays hidden.
        assertEquals(View.GONE, view(a, R.id.text_stop).getVisibility());
    }

    @Test
    public void schoolDetailsEditsFieldsAndPictures() {
        signInAdmin("13800138043");
        SchoolDetails a = route("/App/School/SchoolDetails");
        waitFor("the school", () -> "阳光培训学校".equals(text(a, R.id.school_tv_name)));
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        assertEquals("修改资料", text(a, R.id.toolbar_common_tv_right));
        assertEquals(View.GONE, view(a, com.xuebei.system.R.id.btn_confirm).getVisibility());
        assertEquals(View.VISIBLE, view(a, R.id.tips_card).getVisibility());
        // out of edit mode the fields do not open
        click(a, R.id.school_btn_name);
        // Outside edit mode, tapping the name row starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());

        // The toolbar button toggles edit mode. In edit mode it reads "取消编辑" and the confirm
        // button appears.
        click(a, R.id.toolbar_common_tv_right);
        assertEquals("取消编辑", text(a, R.id.toolbar_common_tv_right));
        assertEquals(View.VISIBLE, view(a, com.xuebei.system.R.id.btn_confirm).getVisibility());
        click(a, R.id.school_btn_name);
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // The name editor is opened with request code 666 and titled for the school name. Its
        // result updates the label on the page.
        assertEquals(666, edit.requestCode);
        SchoolEditText e = Robolectric.buildActivity(SchoolEditText.class, edit.intent).setup().get();
        assertEquals("机构名称", text(e, R.id.tv_title));
        assertEquals("阳光培训学校", text(e, R.id.et));
        type(e, R.id.et, "阳光艺术学校");
        click(e, R.id.toolbar_common_tv_right);
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("阳光艺术学校", text(a, R.id.school_tv_name));

        // Picks an ID-card picture, then picks and crops a logo. Each pick waits for its upload
        // answer.
        Ui.pick(a, R.id.pic_card);
        waitFor("the card upload", Ui::answered);
        Ui.pickAndCrop(a, R.id.pic);
        waitFor("the logo upload", Ui::answered);
        click(a, com.xuebei.system.R.id.btn_confirm);
        // The saved name and both uploaded file URLs are checked on the backend's first school.
        JsonObject s = backend.all("school").get(0);
        waitFor("the saved school", () -> "阳光艺术学校".equals(s.get("name").getAsString()));
        assertTrue(s.get("idCard").getAsString().endsWith("card.jpg"));
        assertTrue(s.get("logo").getAsString().endsWith("school_icon.jpg"));
        waitFor("the reload", () -> "修改资料".equals(text(a, R.id.toolbar_common_tv_right)));
        assertEquals("学校信息修改成功", ShadowToast.getTextOfLatestToast());
        // After saving, the page leaves edit mode, shows the success toast and hides tips_card.
        assertEquals(View.GONE, view(a, R.id.tips_card).getVisibility());
    }

    @Test
    public void schoolEditTextLimitsEachType() {
        signInAdmin("13800138044");
        // Each row lists a text type, the longest text its editor accepts and the title the editor
        // shows for it.
        Object[][] limits = {
                {SchoolDetails.TEXT_TYPE.SCHOOL_NAME, 50, "机构名称"},
                {SchoolDetails.TEXT_TYPE.COMPANY_NAME, 50, "机构所属公司名称"},
                {SchoolDetails.TEXT_TYPE.PHONE, 11, "学校联系电话"},
                {SchoolDetails.TEXT_TYPE.STUDENT_PHONE, 11, "家长联系电话"},
                {SchoolDetails.TEXT_TYPE.ADDRESS, 100, "详细地址"},
                {SchoolDetails.TEXT_TYPE.ROOM, 20, "请输入教室名称"},
                {SchoolDetails.TEXT_TYPE.CLASSES_HOUR, 20, "请输入购买课时数"},
                {SchoolDetails.TEXT_TYPE.CLASSES_OLD_HOUR, 20, "请输入原有课时数"},
                {SchoolDetails.TEXT_TYPE.CLASSES_OLD_PRICE, 20, "请输入可抵扣费用"},
                {SchoolDetails.TEXT_TYPE.REMARK, 500, "备注信息"},
                {SchoolDetails.TEXT_TYPE.MEMBER_NAME, 30, "姓名修改"},
        };
        // 600 digits, "0123456789" repeated, exceed the largest limit of 500, so each field keeps
        // exactly its limit. For example, PHONE keeps 11 characters.
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 600; i++) digits.append(i % 10);
        for (Object[] l : limits) {
            Intent i = new Intent(BaseApplication.getInstance(), SchoolEditText.class)
                    .putExtra("type", (SchoolDetails.TEXT_TYPE) l[0]).putExtra("text", "1").putExtra("index", 3);
            SchoolEditText e = Robolectric.buildActivity(SchoolEditText.class, i).setup().get();
            assertEquals(l[2], text(e, R.id.tv_title));
            type(e, R.id.et, digits.toString());
            // The assertion message is the type's name, so a failure shows which type broke.
            assertEquals(String.valueOf(l[0]), l[1], text(e, R.id.et).length());
        }
        // empty text is refused; a result carries text, type and index back
        Intent i = new Intent(BaseApplication.getInstance(), SchoolEditText.class)
                .putExtra("type", SchoolDetails.TEXT_TYPE.ROOM).putExtra("index", 3);
        SchoolEditText e = Robolectric.buildActivity(SchoolEditText.class, i).setup().get();
        click(e, R.id.toolbar_common_tv_right);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        type(e, R.id.et, "一号教室");
        click(e, R.id.toolbar_common_tv_right);
        // A non-empty save returns RESULT_OK, with the text, the same type and the index 3 passed
        // in.
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Intent r = shadowOf(e).getResultIntent();
        assertEquals("一号教室", r.getStringExtra("text"));
        assertEquals(SchoolDetails.TEXT_TYPE.ROOM, r.getSerializableExtra("type"));
        assertEquals(3, r.getIntExtra("index", 0));
        // without a type the screen closes
        SchoolEditText none = Robolectric.buildActivity(SchoolEditText.class,
                new Intent(BaseApplication.getInstance(), SchoolEditText.class)).setup().get();
        // An intent with no type extra makes the editor finish at once.
        assertTrue(none.isFinishing());
    }
}
