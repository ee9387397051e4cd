package com.mivonia.kannadakeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view of the main layout; MActivity and settings reach it through utils.kbv.
 */
public class myKeyboardView extends KeyboardView {

    public myKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
