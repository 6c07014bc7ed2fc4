/*
 * Turns part of a text view's text, counted from its end, into a link that reports the view's id
 * through a callback.
 */
package com.ls.rxgame.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ls.rxgame.lisenter.rXGameCallBack;

public class CommonUtils {
    /**
     * Makes the characters from length-start to length-end of content's text clickable; a tap
     * calls back with content's id.
     */
    public static void setSpannable(View view, final TextView content, int start, int end, final rXGameCallBack.TextSpanCallback callback) {
        String text = content.getText().toString();
        SpannableString spannable = new SpannableString(text);
        // Offsets count back from the end, so start must exceed end. In a 20-character text, start
        // 6 and end 0 link characters 14 to 19. The reverse order puts the span's end before its
        // start, which setSpan rejects.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callback.callback(content.getId());
            }
        }, text.length() - start, text.length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannable);
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
