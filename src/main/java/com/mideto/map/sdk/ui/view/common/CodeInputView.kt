/*
 * Collects a code across four one-digit number fields, moving focus forward as digits are typed
 * and backward on delete. Every non-empty edit calls focus() to select the first empty box, then
 * checkAndCommit() to rebuild mCode and pass the code and a full flag to onInputCallback.
 * focusEditText records the box these methods chose and is the target for showing and hiding the
 * keyboard.
 */
package com.mideto.map.sdk.ui.view.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewCodeInputBinding
import com.mideto.map.sdk.ui.view.CustomView
import net.fennora.carman.utils.L

class CodeInputView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : CustomView<ViewCodeInputBinding>(context, attrs) {

    init {
        inflate(R.layout.view_code_input)
        initView()
    }

    companion object {
        private const val TAG = "CodeInputView"
    }

    var onInputCallback: ((String, Boolean) -> Unit)? = null
    private lateinit var edts: List<EditText>
    lateinit var mCode:StringBuilder
    var focusEditText : EditText? = null

    private fun initView() {
        edts = arrayListOf(mBinding.edtInput1, mBinding.edtInput2, mBinding.edtInput3, mBinding.edtInput4)
        edts.forEach {
            it.inputType = InputType.TYPE_CLASS_NUMBER
            it.filters = arrayOf(InputFilter.LengthFilter(1))
            it.setEms(1)
            // Returning false still lets the EditText handle the delete key itself.
            it.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    backFocusAndDelete()
                    checkAndCommit()
                }
                false
            }
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    L.d(TAG, "$start $after")
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Edits that empty a box are skipped here, which is why the delete path calls
                    // checkAndCommit itself.
                    if (!s.isNullOrEmpty()) {
                        focus()
                        checkAndCommit()
                    }
                }
            })
            it.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // This reports any box gaining focus, including one the user taps.
                    focusEditTextChangeListener?.invoke(it)
                }
            }
        }
        // At start focusEditText is null, so if no box is empty the early return skips showing the
        // keyboard.
        postDelayed({
            focus()
            val editText = focusEditText ?: return@postDelayed
            focusEditTextChangeListener?.invoke(editText)
            KeyboardUtils.showSoftInput(editText)
        }, 200)
    }

    private fun checkAndCommit() {
        mCode = StringBuilder()
        var full = true
        edts.forEach {
            val string = it.text.toString()
            if (string.isEmpty()) {
                full = false
                // This skips only the empty box, so boxes "1", "", "3", "4" give code "134" with
                // full false.
                return@forEach
            }
            mCode.append(string)
        }
        if (full) {
            focusEditText?.let {
                KeyboardUtils.hideSoftInput(it)
            }
        }
        onInputCallback?.invoke(mCode.toString(), full)
    }

    /**
     * Setting null text does not pass the watcher's non-empty check, so no callback fires.
     */
    fun clear() {
        edts.forEach {
            it.text = null
        }
        edts[0].requestFocus()
        focusEditText = edts[0]
    }

    private fun focus() {
        for (editText in edts) {
            if (editText.text.isEmpty()) {
                editText.requestFocus()
                focusEditText = editText
                break
            }
        }
    }


    private fun backFocusAndDelete() {
        // The range 3 downTo 0 must match the four boxes in edts. With "1","2","","" the scan
        // focuses the second box with the cursor after its digit.
        for (i in 3 downTo 0) {
            if (edts[i].text.length == 1) {
                edts[i].requestFocus()
                edts[i].setSelection(1)
                focusEditText = edts[i]
                // Any filled box means checkAndCommit has already run from the watcher, so mCode
                // is set here.
                onInputCallback?.invoke(mCode.toString(), false)
                break
            }
        }
    }

    var focusEditTextChangeListener : ((EditText) -> Unit)? = null

    override fun onDetachedFromWindow() {
        focusEditText?.let {
            KeyboardUtils.hideSoftInput(it)
        }
        super.onDetachedFromWindow()
    }
}
