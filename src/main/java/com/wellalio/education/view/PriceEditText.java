/*
 * Configures an EditText for entering prices. Every constructor funnels into init, which makes the
 * field focusable by touch, asks the keyboard for digits with a decimal point, and installs a
 * 20-character cap together with CashierInputFilter.
 */
package com.wellalio.education.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.wellalio.education.uitls.CashierInputFilter;

/**
 * 只输入价格
 * {@link InputFilter} inputType=number
 */
@SuppressLint("AppCompatCustomView")
public class PriceEditText extends EditText {

    public PriceEditText(Context context) {
        this(context, null);
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // setFilters replaces the whole filter array, including any length limit set from XML, so
        // both filters have to be listed here together.
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
                new CashierInputFilter()});
    }
}
