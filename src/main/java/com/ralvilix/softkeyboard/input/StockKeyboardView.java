package com.ralvilix.softkeyboard.input;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The key area of the soft keyboard panel (layouts keyboardview_number and
 * keyboardview_character). It keeps the keyboard it shows, whose shift state the controller
 * reads, and the title styles of stock and other modes (-1: the title keeps its style).
 */
public class StockKeyboardView extends KeyboardView {
    Keyboard keyboard;
    int specialTitleStyle = -1;
    int standardTitleStyle = -1;

    public StockKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        super.setKeyboard(keyboard);
    }
}
