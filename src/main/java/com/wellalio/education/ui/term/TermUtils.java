/*
 * Caches the school's term list and the chosen term as JSON strings in SPUtils preferences, under
 * "allTerms" and "termBean". refreshTermInfos fills the term cache from the server. getAllTerm
 * decodes that cache into a new list on every call, and the lookup and filter methods work on the
 * result. An empty string means "nothing stored" in both keys.
 */
package com.wellalio.education.ui.term;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TermUtils {

    /**
     * A null list and an empty list are both stored as an empty string, which getAllTerm reads
     * back as an empty list, so the two cases cannot be told apart later.
     */
    public static void saveAllTerm(ArrayList<TermBean> termBeans){
        if (termBeans == null || termBeans.isEmpty()){
            SPUtils.getInstance().put("allTerms", "");
        }else {
            SPUtils.getInstance().put("allTerms", GsonUtils.toJson(termBeans));
        }
    }

    /**
     * Scans the decoded cache in order and returns the first term whose id equals termId, or null
     * when the cache is empty or nothing matches; termId must not be null.
     */
    public static TermBean getTermById(String termId){
        ArrayList<TermBean> allTerms = getAllTerm();
        if (! allTerms.isEmpty()){
            for (TermBean allTerm : allTerms) {
                if (termId.equals(allTerm.getId())){
                    return allTerm;
                }
            }
        }
        return null;
    }

    public static ArrayList<TermBean> getAllTerm(){
        ArrayList<TermBean> list = new ArrayList<>();

        String termBeans = SPUtils.getInstance().getString("allTerms");
        if (! TextUtils.isEmpty(termBeans)){
            List<TermBean> termBeanList = GsonUtils.fromJson(termBeans, new TypeToken<List<TermBean>>() {
            }.getType());
            list.addAll(termBeanList);
        }
        return list;
    }

    /**
     * 获取未开始的学期
     */
    public static ArrayList<TermBean> getUnstartTermsFromAll(List<TermBean> termBeans){
        // Builds a new list from the given one and only reads the input; termBeans must not be
        // null.
        ArrayList<TermBean> list = new ArrayList<>();
        for (TermBean termBean : termBeans) {
            if ("unstart".equals(termBean.getState())){
                list.add(termBean);
            }
        }
        return list;
    }

    /**
     * 获取待显示的学期
     */
    public static ArrayList<TermBean> getVisibleTerms(){
        ArrayList<TermBean> list = new ArrayList<>();
        ArrayList<TermBean> all = getAllTerm();
        for (TermBean termBean : all) {
            // Every state other than "finished" counts as visible, including a null state, because
            // "finished".equals(null) is false.
            if (!"finished".equals(termBean.getState())){
                list.add(termBean);
            }
        }
        return list;
    }

    public static void saveTermInfo(TermBean termId){
        if (termId == null){
            SPUtils.getInstance().put("termBean", "");
        }else {
            SPUtils.getInstance().put("termBean", GsonUtils.toJson(termId));
        }
    }

    public static TermBean getTermInfo(){
        String termBean = SPUtils.getInstance().getString("termBean");
        // When no term has been chosen, the first visible cached term stands in; the result is
        // null only when nothing is cached or every cached term is finished.
        if (!TextUtils.isEmpty(termBean)){
            return GsonUtils.fromJson(termBean, TermBean.class);
        }else {
            ArrayList<TermBean> terms = getVisibleTerms();
            if (!terms.isEmpty()){
                return terms.get(0);
            }
        }

        return null;
    }

    public static void refreshTermInfos(){
        RetrofitHelper.sendRequest(
                RetrofitHelper.createService(SchoolService.class).getSchoolTermList(),
                new ResponseListener<DataResp<List<TermBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<TermBean>> resp) {
                        ArrayList<TermBean> list = new ArrayList<>();
                        // The fresh list replaces the whole cache, while the chosen term under
                        // "termBean" is left as it was.
                        list.addAll(resp.getData());
                        saveAllTerm(list);
                    }

                    // A failed request leaves both cached values unchanged.
                    @Override
                    public void onFail(String fcode, String message) {
                    }
                }
        );
    }
}
