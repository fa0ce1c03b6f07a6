/*
 * Overrides the underline span's drawing, so the text it covers is painted black with no
 * underline.
 */
package com.ld.sdk.account.ui.dlg;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/** Keeps an agreement link black and without underline over its ClickableSpan. */
class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.BLACK);
        ds.setUnderlineText(false);
    }
}
