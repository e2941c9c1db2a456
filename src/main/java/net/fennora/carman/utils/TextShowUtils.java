/*
 * Concatenates text pieces into a SpannableStringBuilder and marks pieces chosen by their array
 * position with a color and a ClickableSpan. The array-based overloads compute each piece's range
 * from the running length, and the two-string overload delegates to one of them with the second
 * piece marked.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

public class TextShowUtils {



    /**
     * [点击span 特定的颜色]
     *
     * @param colorId   筛选颜色id
     * @param texts     要显示的文字, 那些文字要特殊处理, 通过下标数组来指定
     */
    public static SpannableStringBuilder spanTextColorClick(Context context,  String[] texts,int[] index, int colorId, ClickableSpan[] clickableSpans) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        // len is the end offset of the text appended so far, so a piece covers [len - its length,
        // len). Example: texts {"Read ", "terms", " and ", "policy"} with index {1, 3} marks
        // "terms" at 5..10 and "policy" at 15..21.
        int len = 0;
        for (int i = 0; i < texts.length; i++) {
            textBuilder.append(texts[i]);
            len+=texts[i].length();
            // index[j] pairs with clickableSpans[j], so clickableSpans needs at least index.length
            // entries; a null entry gets the color only.
            for (int j = 0; j < index.length; j++) {
                if(i == index[j]){
                    if (clickableSpans[j] != null) {
                        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the
                        // piece outside the span.
                        textBuilder.setSpan(clickableSpans[j], len-texts[i].length(), len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)), len-texts[i].length(), len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return textBuilder;
    }

    /**
     * [点击span 特定的颜色]
     *
     * @param context   上下文
     * @param strData1  前半段文字
     * @param strData2  可点击的后半段文字
     * @param colorId   筛选颜色id
     * @param cs        点击事件
     */
    public static SpannableStringBuilder spanTextColorClick(Context context, String strData1, String strData2, int colorId, ClickableSpan cs) {
        String[] texts = new String[]{strData1, strData2};
        // Marks position 1, i.e. strData2. The called overload takes colorId before index, the
        // reverse of the array-based overload above.
        return spanTextColorClick(context, texts, colorId, 1, cs);
    }

    /**
     * [点击span 特定的颜色]
     *
     * @param context   上下文
     * @param texts     要显示的文字, 那些文字要特殊处理, 通过下标来指定
     * @param colorId   筛选颜色id
     * @param index     特殊处理的文字
     * @param cs        点击事件
     */
    public static SpannableStringBuilder spanTextColorClick(Context context, String[] texts, int colorId, int index, ClickableSpan cs) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        int len = 0;
        for (int i = 0; i < texts.length; i++) {
            textBuilder.append(texts[i]);
            len+=texts[i].length();
            // An index outside 0..texts.length-1 matches no piece, so plain concatenated text is
            // returned.
            if(i == index){
                textBuilder.setSpan(cs, len-texts[i].length(), len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)), len-texts[i].length(), len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return textBuilder;
    }
}
