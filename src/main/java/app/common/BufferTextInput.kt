/*
 * Keeps the text, selection and input type of a text field in memory instead of in a view, behind
 * the same TextInputView contract as a real widget. It always reports itself focused and editable,
 * and the selection starts as a caret after the last character of the initial text. Selection
 * offsets change only through setSelection, and the getters that log go through the tag field.
 * Cursor, editable and clearText calls have no effect here.
 */
package app.common

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import net.fennora.carman.utils.L

/**
 * 虚拟的输入框
 */
open class BufferTextInput constructor(private val context: Context, private var text: CharSequence) : TextInputView {

    private val tag: String = "InputVM2Object"
    private var selectionStart: Int = 0
    private var selectionEnd: Int = 0
    /**
     * TYPE_CLASS_TEXT until setInputType sets another type.
     */
    private var inputType: Int = InputType.TYPE_CLASS_TEXT
    override fun isFocused(): Boolean = true

    /**
     * Collapses the selection to a caret at the end; for text "abc" both start and end become 3.
     */
    init {
        L.d(tag, "init")
        selectionEnd = text.length
        selectionStart = selectionEnd
    }

    /**
     * Only the text is replaced; the stored selection is not moved, so offsets set before may lie
     * past the end of shorter new text.
     */
    override fun setText(text: CharSequence) {
        this.text = text
    }

    override fun isEditable(): Boolean {
        return true
    }

    /**
     * Logs each read; currentSelectionStart returns the same value silently.
     */
    override fun getSelectionStart(): Int {
        selectionStart.apply {
            L.d(tag, "getSelectionStart: mSelectionStart=$this")
            return this
        }
    }

    override fun clearText() {
    }

    override fun getSelectionEnd(): Int {
        selectionEnd.apply {
            L.d(tag, "getSelectionEnd: mSelectionEnd=$this")
            return this
        }
    }

    override fun setInputType(index: Int) {
        L.d(tag, "setInputType: index=$index")
        inputType = index
    }

    override fun setCursorVisible(visible: Boolean) {
    }

    override fun setEditable(visible: Boolean) {
    }

    // Returns the stored end offset without logging
    fun currentSelectionEnd(): Int {
        return selectionEnd
    }

    // Returns the stored start offset without logging
    fun currentSelectionStart(): Int {
        return selectionStart
    }

    /**
     * Stores both offsets as given, with no check that start is at most end or that either lies
     * within the text.
     */
    override fun setSelection(start: Int, end: Int) {
        L.d(tag, "setSelection: start=$start ,end=$end")
        selectionStart = start
        selectionEnd = end
    }

    override fun getContext(): Context {
        return context
    }

    /**
     * No filters and an empty hint are reported, so anything reading them sees no length or
     * character limits.
     */
    override fun getFilters(): Array<InputFilter> {
        return emptyArray()
    }

    override fun getHint(): CharSequence {
        return ""
    }

    override fun getId(): Int {
        return 98765
    }

    override fun getInputType(): Int {
        inputType.apply {
            L.d(tag, "getInputType: mInputType=$this")
            return this
        }
    }

    override fun getText(): CharSequence {
        return text
    }

    companion object
}
