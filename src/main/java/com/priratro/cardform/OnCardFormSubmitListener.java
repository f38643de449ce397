package com.priratro.cardform;

public interface OnCardFormSubmitListener {
    /**
     * Takes no arguments; the listener must read form values itself.
     */
    void onCardFormSubmit();
}
