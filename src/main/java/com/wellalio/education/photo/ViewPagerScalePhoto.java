/*
 * Full-screen pager for zoomable images: setList supplies the image addresses, then show() or
 * show(index) rebuilds the children as a ViewPager of PhotoView pages, a bottom shadow image and a
 * centred "n/total" counter. Each page loads its address through GlideLoadUtils and forwards taps
 * to the AdapterView listener with its position. setSize can fix the view's size, and
 * getCurrentImage reads back the address of the visible page.
 */
package com.wellalio.education.photo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellalio.education.R;
import com.wellalio.education.glide.GlideLoadUtils;

import java.util.List;

/**
 * 大图 可缩放图片查看器
 */
public class ViewPagerScalePhoto extends RelativeLayout {
    private List<String> list;
    private ViewPager viewPager;
    private AdapterView.OnItemClickListener onItemClickListener;
    //设置宽高  若没设置宽高 则自动填满父控件
    private int width = 0;
    private int height = 0;

    public ViewPagerScalePhoto(Context context) {
        super(context);
    }

    public ViewPagerScalePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置 宽高
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A width of 0 leaves the layout params as they are, so the view keeps filling its parent;
        // otherwise the view must already have layout params, for example from being placed in a
        // layout.
        if (width != 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /**
     * 设置资源数据
     */
    public void setList(List<String> list) {
        // The adapter and the counter read this list live, so it must be set, and not null, before
        // show().
        this.list = list;
    }

    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the views themselves, so the object returned by instantiateItem is removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh zoom-enabled PhotoView, fitted to the centre.
            PhotoView imageView = new PhotoView(getContext());
            imageView.enable();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            GlideLoadUtils.getInstance().load(getContext(), list.get(position), imageView);
            container.addView(imageView);

            imageView.setOnClickListener(new imageOnclick(position, imageView));

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // This matches instantiateItem, which returns the page view as its key.
            return arg0 == arg1;
        }
    }

    public void show(int index) {
        // show() first builds a new pager, so setCurrentItem targets that pager; ViewPager clamps
        // an out-of-range index.
        show();
        viewPager.setCurrentItem(index);
    }

    public void show() {
        // Each call discards the previous pager and overlays, so show() can be repeated after a
        // new setList.
        removeAllViews();
        if (list == null) {
            throw new RuntimeException("list 不能为NULL!");
        }

        viewPager = new ViewPager(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        // Keeps one page on each side of the visible one alive.
        viewPager.setOffscreenPageLimit(1);
        addView(viewPager);
        viewPager.setAdapter(new ViewPagerAdapter());

        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // params3 is shared by the shadow and the counter, so both sit full width at the bottom,
        // with the text, added later, drawn over the shadow.
        params3.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        ImageView imageView_shadow = new ImageView(getContext());
        imageView_shadow.setBackgroundResource(R.mipmap.icon_pic_shadow);
        imageView_shadow.setLayoutParams(params3);
        addView(imageView_shadow);

        final TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);

        textView.setLayoutParams(params3);
        addView(textView);


        final StringBuffer title = new StringBuffer();
        title.setLength(0);
        // The counter starts at 1/total, for example 1/5 for five images.
        title.append(1).append("/").append(list.size());
        textView.setText(title.toString());

        // The listener is registered here, so it is already in place when show(index) moves the
        // pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                title.setLength(0);
                // onPageSelected gets a 0-based index, so index 2 of 5 shows 3/5.
                title.append(position + 1).append("/").append(list.size());
                textView.setText(title.toString());
            }
        });
    }

    private class imageOnclick implements OnClickListener {

        private int position;
        private ImageView imageView;

        public imageOnclick(int position, ImageView iv) {
            this.position = position;
            imageView = iv;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The parent is null and the id is 0; only the page view and its position carry
                // information.
                onItemClickListener.onItemClick(null, imageView, position, 0);
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //返回当前显示的照片 地址
    public String getCurrentImage() {
        // Returns null before show() has run, when no list is set, or when the current page is
        // past the end of the list.
        if (viewPager != null && list != null && viewPager.getCurrentItem() < list.size()) {
            return list.get(viewPager.getCurrentItem());
        }
        return null;
    }
}
