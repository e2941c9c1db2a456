/*
 * Declares the operations an editable text field offers: id, focus and editability, input type,
 * input filters, text and hint, the selection range and cursor visibility, and clearing. Code
 * written against it can work with text without depending on a concrete widget class.
 */
package app.common;

import android.content.Context;
import android.text.InputFilter;

/**
 * 文本输入视图接口
 *
 * 定义文本编辑时所需的基本操作方法
 */

public interface TextInputView {
    Context getContext();
    int getId();
    boolean isFocused();
    boolean isEditable();

    int getInputType();
    void setInputType(int type);

    InputFilter[] getFilters();

    CharSequence getText();
    CharSequence getHint();
    void setText(CharSequence text);
    int getSelectionStart();

    int getSelectionEnd();

    void setSelection(int start, int end);
    void setCursorVisible(boolean cursorVisible);
    void clearText();
    void setEditable(boolean enabled);
}
