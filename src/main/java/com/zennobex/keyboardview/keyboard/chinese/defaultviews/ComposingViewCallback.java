package com.zennobex.keyboardview.keyboard.chinese.defaultviews;

/** Opens and closes the more-candidates page, with or without its slide. */
public interface ComposingViewCallback {
    void showMorePage(boolean animated);

    void hideMorePage(boolean animated);
}
