/*
 * Draws a smoothed area line chart of dated counts inside a WebView that runs the ECharts page
 * from the app assets. The WebView is created lazily: the first setChart with a non-null list
 * calls init, which adds the view and loads the HTML page. Later calls post a javascript: URL to
 * the page that is already loaded. markOptions turns the stored list into an ECharts option
 * through the abel533 library and serializes it to JSON, and getChartJs wraps that JSON in a call
 * to installCustomChartsForOptions.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.DashboardInfoTrendViewBean;
import com.wellalio.education.print.LogUtils;
import com.github.abel533.echarts.axis.AxisLabel;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.PointerType;
import com.github.abel533.echarts.code.Trigger;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Line;
import com.github.abel533.echarts.style.AreaStyle;
import com.github.abel533.echarts.style.LineStyle;

import java.util.ArrayList;
import java.util.List;

public class EChartsDashboardView extends FrameLayout {

    /**
     * Stays null until the first setChart with a non-null list; whether it is null decides between
     * init and a direct redraw.
     */
    private WebView webView = null;
    /**
     * Shared state written by setChart and read later by the page-finished callback and the posted
     * redraw.
     */
    private List<DashboardInfoTrendViewBean> list_view;
    private boolean is_lesson;
    /**
     * markOptions reads this field rather than a parameter, so the period given to the latest
     * setChart controls the axis labels.
     */
    private String chart_period="month";

    public EChartsDashboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EChartsDashboardView(@NonNull Context context) {
        this(context,null);
    }

    public EChartsDashboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init(){
        // The WebView is built with the application instance, not with the context this view was
        // created with.
        webView = new WebView(BaseApplication.getInstance());
        webView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        // setNestedScrollingEnabled is only available from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setNestedScrollingEnabled(false);
        }
        addView(webView);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The client is installed before the page is loaded, so onPageFinished is called for that
        // first load.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first render happens here, after the HTML has loaded, and passes the
                // isLesson value stored by the latest setChart call.
                if(list_view==null)return;
                webView.loadUrl(getChartJs(list_view,is_lesson));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        // Loading is asynchronous, so on the first call nothing is drawn until the page-finished
        // callback runs.
        webView.loadUrl("file:///android_asset/js/echart.html");
    }

    public void setChart(List<DashboardInfoTrendViewBean> list,String chart_period,boolean isLesson){
        // The fields are stored before the null check, so a null list also clears list_view and a
        // later page-finished callback draws nothing.
        this.list_view = list;
        this.chart_period = chart_period;
        this.is_lesson = isLesson;
        if(list==null){
            return;
        }
        if(webView==null){
            init();
        }else{
            // Posting defers the redraw to the view's message queue; the lambda reads list_view
            // when it runs, so it draws whatever list the latest setChart stored.
            post(() -> webView.loadUrl(getChartJs(list_view,isLesson)));
        }
    }

    /**
     * The result has the form javascript:installCustomChartsForOptions('<json>'), and it is logged
     * before it is returned.
     */
    private String getChartJs(List<DashboardInfoTrendViewBean> list, boolean isLesson){
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("installCustomChartsForOptions('");
        sb.append(markOptions(list,isLesson));
        sb.append("')");
        LogUtils.logChat(sb.toString());
        return sb.toString();
    }

    public String markOptions(List<DashboardInfoTrendViewBean> list, boolean isLesson) {
        GsonOption option = new GsonOption();
        option.tooltip().trigger(Trigger.axis);
        option.tooltip().axisPointer().type(PointerType.none);
        Line line = new Line();


        List<Object> listX = new ArrayList<>();
        List<Object> listY = new ArrayList<>();

        // In "month" mode every date is a label. In any other mode only indexes 0, 5, 10 and so on
        // keep their date, e.g. 12 items give labels at 0, 5 and 10 and empty strings elsewhere.
        // listY always gets every count, so values stay aligned with their categories.
        if(TextUtils.equals(chart_period,"month")){
            for(DashboardInfoTrendViewBean item:list){
                listX.add(item.getDate());
                listY.add(item.getCount());
            }
        }else{
            // only every fifth date gets a label
            for (int i=0;i<list.size();i++) {
                if(i%5==0){
                    listX.add(list.get(i).getDate());
                }else{
                    listX.add("");
                }
                listY.add(list.get(i).getCount());
            }
        }

        CategoryAxis categoryAxis = new CategoryAxis();
        categoryAxis.data(listX.toArray());
        // boundaryGap(false) makes the line start and end on the axis edges instead of in the
        // middle of a category band.
        categoryAxis.boundaryGap(false);
        categoryAxis.splitLine().setShow(false);
        categoryAxis.axisTick().setShow(false);
        categoryAxis.axisLine().setLineStyle(new LineStyle().width(0));
        // interval(0) forces every category label to be drawn, which is why the non-month branch
        // thins them out with empty strings.
        categoryAxis.axisLabel(new AxisLabel().interval(0).color("#CFD8E3"));
        line.smooth(true);
        line.areaStyle(new AreaStyle().color("#F8FAFF").typeDefault());
        line.data(listY.toArray());
        option.xAxis(categoryAxis);

        ValueAxis valueAxis = new ValueAxis();
        valueAxis.axisTick().setShow(false);
        valueAxis.splitLine().setShow(false);
        // The y axis is drawn with no ticks, split lines, labels or visible line, so values are
        // shown only through the tooltip.
        valueAxis.axisLabel().show(false);
        valueAxis.axisLine().setLineStyle(new LineStyle().width(0));
        option.yAxis(valueAxis);
        option.series(line);
        option.grid().containLabel(true);
        option.grid().left("5%");
        option.grid().right("5%");
        option.grid().bottom("5%");
        option.grid().top("5%");
        option.color("#1386FD");
        // In the tooltip {c} is replaced by the point's value, e.g. 8 is shown as "8课时" for
        // lessons or "8人" otherwise.
        if(isLesson){
            option.tooltip().formatter("{c}课时");
        }else{
            option.tooltip().formatter("{c}人");
        }
        // The pretty-printed JSON is what getChartJs embeds in the javascript: URL.
        return option.toPrettyString();
    }
}
