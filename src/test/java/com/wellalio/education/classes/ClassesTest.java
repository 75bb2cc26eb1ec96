package com.wellalio.education.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.ClassesApi;
import com.wellalio.education.api.StudentApi;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** C1 to C4: class types and classes. */
public class ClassesTest extends AppHarness {

    @Before
    public void admin() {
        signInAdmin("13800000001");
    }

    @Test
    public void c1TypesShowCountsAndBadgesAndDelete() {
        String art = type("美术");
        type("书法");
        String cls = klass(art, "美术一班", "100", "20");
        invite(cls, student("小明", "formal"));
        Activity a = route("/App/Classes/ClassesManage");
        RecyclerView rv = view(a, R.id.recyclerView);
        waitFor("two types", () -> rows(rv) == 2);
        View row = row(rv, "美术");
        assertEquals("此分类有1个班", ((TextView) row.findViewById(R.id.classes_manage_item_tv_num)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_notice)).getText().toString());
        assertEquals(View.GONE, row(rv, "书法").findViewById(R.id.tv_notice).getVisibility());

        click(a, R.id.toolbar_common_img_right);
        clickInWindow(R.id.classes_manage_menu_btn_delete);
        assertTrue(row(rv, "书法").performClick());
        click(a, R.id.btn_delete);
        assertEquals("确定删除“书法”吗？", dialogText(R.id.delete_title));
        clickInDialog(R.id.two_btn_dialog_confirm);
        waitFor("one type left", () -> rows(rv) == 1 && backend.all("classType").size() == 1);
        assertEquals(art, backend.all("classType").get(0).get("_id").getAsString());
    }

    @Test
    public void c2CreateAndRenameType() {
        Activity a = route("/App/Classes/ClassesTypeCreate");
        assertEquals("创建", text(a, R.id.toolbar_common_tv_right));
        type(a, R.id.classes_type_create_et, "舞蹈");
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the type stored", () -> backend.all("classType").size() == 1);
        assertEquals("舞蹈", backend.all("classType").get(0).get("name").getAsString());
        waitFor("back to the list", () -> a.isFinishing());
        assertEquals("班级分类创建成功", ShadowToast.getTextOfLatestToast());

        Activity manage = openNext();
        RecyclerView rv = view(manage, R.id.recyclerView);
        waitFor("the new type", () -> rows(rv) == 1);
        click(manage, R.id.toolbar_common_img_right);
        clickInWindow(R.id.classes_manage_menu_btn_edit);
        assertTrue(row(rv, "舞蹈").performClick());
        click(manage, R.id.btn_edit);
        Activity edit = openNext();
        assertEquals("舞蹈", text(edit, R.id.classes_type_create_et));
        type(edit, R.id.classes_type_create_et, "现代舞");
        click(edit, R.id.toolbar_common_tv_right);
        waitFor("the type renamed", () -> "现代舞".equals(backend.all("classType").get(0).get("name").getAsString()));
    }

    // ---------------------------------------------------------------- fixtures

    static String id(String data) {
        try {
            return new JSONObject(data).getString("_id");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static String type(String name) {
        return id(call(l -> ClassesApi.classesTypeCreate(name, l)));
    }

    static String klass(String typeId, String name, String fee, String personNum) {
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("courseFee", fee);
        m.put("personNum", personNum);
        m.put("classType", typeId);
        return id(call(l -> ClassesApi.classesCreate(m, l)));
    }

    static String student(String name, String stuType) {
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("stuType", stuType);
        m.put("sex", "1");
        return id(call(l -> StudentApi.create(m, l)));
    }

    static void invite(String classId, String... students) {
        List<String> ids = new ArrayList<>();
        Collections.addAll(ids, students);
        call(l -> ClassesApi.classesAddStudent(classId, ids, l));
    }

    // ---------------------------------------------------------------- views

    /** Item rows laid out in the list (header, empty and load-more rows not counted). */
    static int rows(RecyclerView rv) {
        return items(rv).size();
    }

    static List<View> items(RecyclerView rv) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            int t = rv.getChildViewHolder(c).getItemViewType();
            if (t != 0x111 && t != 0x222 && t != 0x333 && t != 0x555) out.add(c);
        }
        return out;
    }

    /** The laid-out row that shows this text. */
    static View row(RecyclerView rv, String text) {
        for (View v : items(rv)) if (hasText(v, text)) return v;
        throw new AssertionError("no row shows " + text);
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Clicks a view in the newest window (a popup or dialog) that holds it. */
    static void clickInWindow(int id) {
        List<View> roots = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance"), "getWindowViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) {
                assertTrue(v.performClick());
                waitFor("the click handled", () -> true);
                return;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    static String dialogText(int id) {
        TextView v = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    static void clickInDialog(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        waitFor("the click handled", () -> true);
    }
}
