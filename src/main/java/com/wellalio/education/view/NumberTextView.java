/*
 * TextView whose typeface is replaced, in every constructor chain, by the BEBAS.ttf font from the
 * app assets.
 */
package com.wellalio.education.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class NumberTextView extends TextView {

    public NumberTextView(Context context) {
        this(context,null);
    }

    public NumberTextView(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NumberTextView(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Each instance creates a new Typeface from the asset, and this runs after the XML
        // attributes are applied, so it overrides any typeface given in a layout.
        Typeface mFace= Typeface.createFromAsset(getContext().getAssets(), "BEBAS.ttf");
        setTypeface(mFace);
    }
}
