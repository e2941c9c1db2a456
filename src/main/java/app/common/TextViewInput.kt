/*
 * Adapts a live TextView to TextInputView by forwarding each call to the wrapped view, so callers
 * can drive a real widget and the in-memory buffer the same way. Reads come straight from the
 * view's current state. Selection and input-type changes reach the view only when it is an
 * EditText.
 */
package app.common

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView

/**
 * 输入框View
 */
class TextViewInput(private val view: TextView) : TextInputView {
    override fun isFocused(): Boolean = view.isFocused

    override fun setText(text: CharSequence) {
        view.text = text
    }

    override fun isEditable(): Boolean {
        // Reports editable only for an enabled text editor, so a read-only TextView is not.
        return view.isEnabled && view.onCheckIsTextEditor()
    }

    override fun getSelectionStart(): Int {
        return view.selectionStart;
    }

    /**
     * Requests focus on the view and leaves its text unchanged.
     */
    override fun clearText() {
        view.requestFocus()
    }

    override fun getSelectionEnd(): Int {
        return view.selectionEnd;
    }

    override fun setInputType(index: Int) {
        // Sets the input type of an EditText; a plain TextView ignores the call.
        if (view is EditText) view.inputType = index
    }

    override fun setCursorVisible(visible: Boolean) {
        view.isCursorVisible = visible
    }

    /**
     * Toggles the enabled flag, which isEditable also reads, so setEditable(false) makes
     * isEditable return false.
     */
    override fun setEditable(visible: Boolean) {
        view.isEnabled = visible
    }

    override fun setSelection(start: Int, end: Int) {
        // A plain TextView ignores the call, so its selection stays as it was.
        if (view is EditText) view.setSelection(start, end)
    }

    override fun getContext(): Context {
        return view.context
    }

    override fun getFilters(): Array<InputFilter> {
        return view.filters
    }

    /**
     * The hint may be null when the view has none set.
     */
    override fun getHint(): CharSequence? {
        return view.hint
    }

    override fun getId(): Int {
        return view.id
    }

    override fun getInputType(): Int {
        return view.inputType
    }

    override fun getText(): CharSequence {
        return view.text
    }
}
