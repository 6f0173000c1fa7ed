/*
 * A plain TextView subclass whose three constructors only forward to the superclass, letting
 * layout XML inflate it with attributes and a default style.
 */
package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 框架的文字控件，可在布局XML中使用
 */
public class TextView2 extends TextView {
    public TextView2(Context context) {
        super(context);
    }

    public TextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
