/*
 * Wraps a data-bound EditText with a clear button, input-type presets and a layered back-press
 * response. The binding's after-text watcher and the text setter both apply one rule to
 * clear-button visibility, and both forward to afterTextChanged. Back presses first hide the
 * keyboard, then empty the field, and only then report the event as unhandled.
 */
package com.mideto.map.sdk.ui.view.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import androidx.databinding.adapters.TextViewBindingAdapter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ActivityUtils
import com.mideto.base.ui.binding_adapter.TextViewBindingAdapter2
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewClearEditTextBinding
import com.mideto.map.sdk.ui.view.CustomView
import app.group.EmojiInputFilter

class ClearEditTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : CustomView<ViewClearEditTextBinding>(context, attrs) {
    /**
     * This is assigned once in init and used by every as…Type method, so those methods work
     * straight after construction.
     */
    val editText: EditText
    var showClear = true
        set(value) {
            field = value
        }
    var afterTextChanged: TextViewBindingAdapter.AfterTextChanged? = null

    init {
        inflate(R.layout.view_clear_edit_text)
        initView()
        editText = mBinding.edtInput
    }

    private fun initView() {
        mBinding.textWatcher = TextViewBindingAdapter.AfterTextChanged {
            // The button shows only when showClear is on and there is text, so with showClear
            // false it stays hidden whatever is typed.
            mBinding.clearVisible = showClear && !it.isNullOrEmpty()
            afterTextChanged?.afterTextChanged(it)
        }
        mBinding.clearButton.setOnClickListener { this.clear() }
    }


    fun asPasscodeType() {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // Each preset passes its own number to EmojiInputFilter.createFilters and replaces any
        // filters set before.
        editText.setFilters(EmojiInputFilter.createFilters(4))
    }

    fun asNumberType() {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.setFilters(EmojiInputFilter.createFilters(10))
    }

    fun asCoordinateType() {
        // The signed and decimal flags allow values such as "-12.5".
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.setFilters(EmojiInputFilter.createFilters(10))
    }

    fun asEmailType() {
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    /**
     * Only the filters change here, and the current input type is kept.
     */
    fun asTextType() {
        editText.setFilters(EmojiInputFilter.createFilters(40))
    }

    fun clear() {
        mBinding.inputText = null
    }

    /**
     * The getter always reads the live EditText, so it is never null, and the backing field is not
     * read.
     */
    var text: String? = null
        get() = mBinding.edtInput.text.toString()
        set(value) {
            mBinding.inputText = value
            // Visibility is recomputed from the new value with the same rule the watcher uses.
            mBinding.clearVisible = showClear && !value.isNullOrEmpty()
            field = value
        }

    fun editTextDrawableLeft(
        drawableLeft: Drawable?,
        drawableLeftWidth: Float?,
        drawableLeftHeight: Float?,
        drawableLeftPadding: Float?
    ) {
        // Only the last four arguments, which carry the start drawable, get values; the other six
        // are passed as null.
        TextViewBindingAdapter2.bindStartDrawable(
            mBinding.edtInput,
            null,
            null,
            null,
            null,
            null,
            null,
            drawableLeft,
            drawableLeftWidth,
            drawableLeftHeight,
            drawableLeftPadding
        )
    }

    var hint: String? = null
        set(value) {
            field = value
            mBinding.hint = value
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cursor moves to the end of the existing text, so "abc" gives selection 3.
        text?.let {
            val length = it.length
            mBinding.edtInput.setSelection(length)
        }

    }

    /**
     * Successive presses hide the keyboard, then clear the text, and return true only when neither
     * step applies.
     */
    override fun onBackPressed(): Boolean {
        if (KeyboardUtils.isSoftInputVisible(ActivityUtils.getTopActivity())) {
                hideSoftInput(editText)
                return false

        } else if (!editText.text.isNullOrEmpty()) {
            clear()
            return false
        }
        return true
    }

    val isNotEmpty: Boolean
        get() = !editText.text.isNullOrEmpty()
}
