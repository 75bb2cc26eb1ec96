/*
 * Wraps Glide image loading behind overloads for View, Context, Activity and Fragment hosts,
 * several of which skip the request when the host is null or already destroyed, since Glide
 * rejects loads for a destroyed Activity. Overloads without RequestOptions pass null down to a
 * four-argument variant, and one lazily created instance serves all callers.
 */
package com.wellalio.education.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.wellalio.education.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/*
 * 使用glide加载图片
 * 如果是列表加载要使用RequestOptions为图片指定一个占位符
 * */
public class GlideLoadUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GlideLoadUtils instance;

    public static GlideLoadUtils getInstance(){
        if (instance == null){
            synchronized ((GlideLoadUtils.class)){
                if (instance == null){
                    instance = new GlideLoadUtils();
                }
            }
        }
        return instance;
    }

    public void load(View view,String url,ImageView imageView){
        load(view,url,imageView,null);
    }
    /**
     * With options, the View's context goes straight to Glide; without options, the call reroutes
     * to the Context overload, which also checks for a destroyed Activity.
     */
    public void load(View view,String url,ImageView imageView,RequestOptions options){
        if (view==null) return;
        if (options!=null)
            Glide.with(view.getContext()).load(url).apply(options).into(imageView);
        else
            load(view.getContext(),url,imageView,null);
    }

    public void load(Context context,String url,ImageView imageView){
        load(context,url,imageView,null);
    }

    /**
     * Falls back to the male or female avatar on error; this overload does no null or destroyed
     * check.
     */
    public void load(Context context,String url,ImageView imageView,boolean isMale){
        Glide.with(context).load(url).error(isMale ? R.mipmap.ic_avatar_male : R.mipmap.ic_avatar_female).into(imageView);
    }

    public void load(Context context,String url,ImageView imageView,RequestOptions options){
        if (context == null) return;
        // Only Activity contexts can be checked for destruction, so other contexts go straight to
        // Glide.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        if (options!=null)
            Glide.with(context).load(url).apply(options).into(imageView);
        else
            Glide.with(context).load(url).into(imageView);
    }

    public void load(Activity activity,String url,ImageView imageView){
        load(activity,url,imageView,null);
    }

    /**
     * error is a drawable resource id shown on failure; there is no null or destroyed check here.
     */
    public void load(Activity activity, String url, int error, ImageView imageView){
        Glide.with(activity).load(url).error(error).into(imageView);
    }

    public void load(Activity activity,String url,ImageView imageView,RequestOptions options){
        if (activity==null) return;
        if (activity.isDestroyed()) return;
        if (options!=null)
            Glide.with(activity).load(url).apply(options).into(imageView);
        else
            Glide.with(activity).load(url).into(imageView);
    }

    public void load(Fragment fragment, String url, ImageView imageView) {
        // A fragment that is detached, being removed, or whose activity is gone or destroyed is
        // skipped, so no load is bound to a finishing host.
        if (fragment == null || fragment.getActivity() == null) return;
        if (fragment.getActivity().isDestroyed() || fragment.isDetached() || fragment.isRemoving()) return;
        Glide.with(fragment).load(url).into(imageView);
    }
}
