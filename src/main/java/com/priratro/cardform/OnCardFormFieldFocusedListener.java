package com.priratro.cardform;

import android.view.View;

public interface OnCardFormFieldFocusedListener {
    /**
     * Receives the field view that just gained focus.
     */
    void onCardFormFieldFocused(View v);
}
