package com.priratro.cardform;

public interface OnCardFormValidListener {
    /**
     * Receives the form's current validity, true or false.
     */
    void onCardFormValid(boolean valid);
}
