// Stand-in for the number picker library's NumberPicker (com.travijuu.numberpicker, not served by
// any reachable registry): a row of "-", the value and "+"; the buttons step the value by one
// within the limits and tell the listener, setValue only shows the value. With no limits set the
// value runs on past any bound.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

public class NumberPicker extends LinearLayout {
    private final TextView display;
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    private int value;
    private ValueChangedListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> step(-1, ActionEnum.DECREMENT));
        display = new TextView(context);
        display.setGravity(Gravity.CENTER);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> step(1, ActionEnum.INCREMENT));
        addView(minus);
        addView(display, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus);
        display.setText(String.valueOf(value));
    }

    private void step(int by, ActionEnum action) {
        long next = (long) value + by;
        if (next < min || next > max)
            return;
        setValue((int) next);
        if (listener != null)
            listener.valueChanged(value, action);
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** Shows value, held within the limits; the listener is not told. */
    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        display.setText(String.valueOf(this.value));
    }

    public int getValue() {
        return value;
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }
}
