/*
 * Caps editable text at maxLength chars by trimming inserted text, and shows a toast when nothing
 * more fits.
 */
package com.melvabex.imbizcomponent.mapper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.melvabex.gsbasecomponent.ui.ToastUtil;

public class MaxLengthInputFilter implements InputFilter {

    private final int maxLength;
    private Context context;

    public int getMaxLength() {
        return maxLength;
    }

    public MaxLengthInputFilter(int max, Context context) {
        maxLength = max;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Example: with maxLength 10 and dest length 8, replacing 2 chars keeps 6, so 4 may be
        // inserted. A 6-char paste is cut to its first 4, or to 3 if the 4th is a high surrogate.
        // Returning null accepts the source as is; returning "" inserts nothing.
        int originalLength = dest.length();
        int replaceLength = dend - dstart;
        int keepOriginLength = originalLength - replaceLength;
        int insertAbleLength = maxLength - keepOriginLength;

        if (insertAbleLength <= 0) {
            ToastUtil.show("已超出字符数上限");
            return "";
        }

        if (insertAbleLength >= (end - start)) {
            return null;
        } else {
           int keepLength =  start + insertAbleLength;
           char preChar = source.charAt(keepLength - 1);
           // 不截断代理对，避免留下半个emoji
           if (Character.isHighSurrogate(preChar)) {
               keepLength--;
               if (keepLength== start) {
                   return "";
               }
           }
           return source.subSequence(start, keepLength);
        }
    }
}
