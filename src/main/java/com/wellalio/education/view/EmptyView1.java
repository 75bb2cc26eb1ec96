/*
 * Empty-state view that inflates view_empty into itself and fills its icon, message and button
 * text from the constructor arguments. getButton hands the button to callers so they can attach
 * their own click handling.
 */
package com.wellalio.education.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wellalio.education.R;

public class EmptyView1 extends FrameLayout {
    String tips;
    int icon;
    String buttonText;

    TextView button;
    public EmptyView1(@NonNull Context context, String tips, int icon, String buttonText) {
        super(context);
        this.tips = tips;
        this.icon = icon;
        this.buttonText = buttonText;

        // The two-argument inflate with a non-null root attaches the layout to this view, so the
        // findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this);

        ImageView iconView = findViewById(R.id.icon);
        TextView contentView = findViewById(R.id.content);
        button = findViewById(R.id.buttonl);

        // icon must be a valid drawable resource id, because it is passed straight to
        // setImageResource.
        iconView.setImageResource(icon);
        contentView.setText(tips);
        button.setText(buttonText);
    }

    public TextView getButton() {
        return button;
    }
}
