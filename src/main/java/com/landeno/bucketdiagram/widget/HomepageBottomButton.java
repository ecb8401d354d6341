package com.landeno.bucketdiagram.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab of the home screen's bottom bar; its text colour follows the selected state.
 */
public class HomepageBottomButton extends TextView {

    public HomepageBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
