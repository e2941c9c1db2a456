/*
 * Builds input filters for text fields that cap the length and strip characters judged to be
 * emoji. createFilters pairs Android's LengthFilter with a filter that copies each inserted range
 * char by char, dropping flagged chars.
 */
package app.group

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import net.fennora.carman.utils.L

object EmojiInputFilter {


    fun createFilters(maxLength: Int): Array<InputFilter> {
        // Android applies filters in array order, so the length cap acts first and emoji are
        // removed from what it lets through.
        return arrayOf(InputFilter.LengthFilter(maxLength), createFilter())
    }

    private fun createFilter(): InputFilter {
        return InputFilter { source, start, end, dest, dstart, dend ->
            filterText(source, start, end, dest, dstart, dend)
        }
    }

    private fun filterText(
        source: CharSequence?, start: Int, end: Int,
        dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence {
        val buffer = StringBuffer()
        // Works on UTF-16 chars, not code points. Each surrogate half lies outside the kept
        // ranges, so every character above U+FFFF is dropped.
        for (i in start until end) {
            val codePoint = source?.get(i)
            if (codePoint != null && !isEmoji(codePoint)) {
                buffer.append(codePoint)
            }
        }
        // Spanned input with nothing removed gets a SpannableString back, so spans are carried over instead of lost.
        if (source is Spanned && buffer.length == end - start) {
            val sp = SpannableString(buffer)
            TextUtils.copySpansFrom(source, start, end, null, sp, 0)
            return sp
        } else {
            // When anything was dropped, the plain buffer replaces the input and the input's spans
            // are not copied.
            return buffer
        }
    }

    // Listed symbols, and any char outside the valid text ranges, count as emoji
    private fun isEmoji(codePoint: Char): Boolean {
        L.e("terra", "codePoint.code =  ${codePoint.code}")
        // Besides the listed symbols, control chars other than 0x0, tab, LF and CR fail the range
        // test, so a typed 0x1B is dropped.
        return codePoint == 0x2639.toChar()
                || codePoint == 0x2620.toChar()
                || codePoint == 0x2615.toChar()
                || codePoint == 0x2763.toChar()
                || codePoint == 0x2603.toChar()
                || codePoint == 0x2728.toChar()
                || codePoint == 0x2708.toChar()
                || codePoint == 0x26F5.toChar()
                || codePoint == 0x26F4.toChar()
                || codePoint == 0x26FD.toChar()
                || codePoint == 0x26A0.toChar()
                || codePoint == 0x26C4.toChar()
                || codePoint == 0x00FE0F.toChar()
                || !(codePoint.code == 0x0 || codePoint.code == 0x9 || codePoint.code == 0xA || codePoint.code == 0xD
                || (0x20 <= codePoint.code && codePoint.code <= 0xD7FF)
                || (0xE000 <= codePoint.code && codePoint.code <= 0xFFFD)
                || (0x10000 <= codePoint.code && codePoint.code <= 0x10FFFF))
    }
}
