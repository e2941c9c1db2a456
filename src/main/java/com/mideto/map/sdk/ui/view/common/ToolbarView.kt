/*
 * A toolbar view backed by ViewToolbarBinding. Most setters just write a binding variable that the
 * layout renders. init inflates the layout first and then caches the edit field and the right
 * buttons. The back listener is either set directly or taken from the grandparent CustomView when
 * the view attaches. showEditText installs the text watcher and, when midetoMapView supplies both
 * attach and detach callbacks, sends the field's focus and clicks to them. onThemeUpdate reloads
 * the stored right-image resource so it follows the current skin.
 */
package com.mideto.map.sdk.ui.view.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.adapters.TextViewBindingAdapter

import app.binding.ids.MapManager

import com.blankj.utilcode.util.KeyboardUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewToolbarBinding
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.skin.loader.SkinManager

class ToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CustomView<ViewToolbarBinding>(context, attrs) {

    /**
     * A value of 0 means no resource is stored; only positive ids are reloaded in onThemeUpdate.
     */
    var btnImageRightResId: Int = 0
    var editTextView: ClearEditTextView
    var rightImageButton: ImageButton
    var rightTextButton: TextView

    /**
     * This listener is called from the edit field's watcher only while showEditText(true) is in
     * effect.
     */
    var afterTextChanged: TextViewBindingAdapter.AfterTextChanged? = null

    /**
     * Only binding variables are reset here; listeners, underline visibility and right-icon
     * visibility keep their current state.
     */
    fun clear() {
        mBinding.setHint(null)
        mBinding.setTitle(null)
        mBinding.setBackIcon(null)
        mBinding.setEditTextVisible(false)
        mBinding.setRightText(null)
    }

    init {
        // This must run before the mBinding reads below, which fill the non-null view properties.
        inflate(R.layout.view_toolbar)
        editTextView = mBinding.edtInput
        rightImageButton = mBinding.btnImageRight
        rightTextButton = mBinding.btnTextRight
        mBinding.setUnderLineVisible(true)
    }

    fun setOnBackClickListener(listener: OnClickListener){
        // Storing the listener stops onAttachedToWindow from replacing it with the parent's
        // listener.
        toolbarBackClickListener = listener
        mBinding.btnBack.setOnClickListener(toolbarBackClickListener)
    }

    fun setOnBtnImageRightClickListener(listener: OnClickListener) {
        mBinding.btnImageRight.setOnClickListener(listener)
    }

    var toolbarBackClickListener: OnClickListener? = null
    /**
     * This toggles both the right container and its icon, whereas setBtnImageRightEnable toggles
     * only the icon.
     */
    fun setShowBtnImageRight(show: Boolean) {
        mBinding.setRightVisible(show)
        mBinding.setRightIconVisible(show)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The grandparent's backClickListener is used only when no listener was set and the
        // grandparent is a CustomView.
        if (toolbarBackClickListener == null && parent.parent is CustomView<*>) {
            toolbarBackClickListener = (parent.parent as CustomView<*>).backClickListener
        }
        if (toolbarBackClickListener != null) {
            mBinding.btnBack.setOnClickListener(toolbarBackClickListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        if (btnImageRightResId > 0) {
            setBtnImageRight(btnImageRightResId)
        }
    }

    fun setBackImage(drawable: Drawable?, drawablePressed: Drawable?) {
        mBinding.setLeftIcon(drawable)
        mBinding.setRightIcon(drawablePressed)
    }

    fun setEditText(text: String?, hint: String?) {
        mBinding.edtInput.asTextType()
        mBinding.edtInput.text = text
        mBinding.edtInput.hint = hint
    }

    fun setEditTextDrawableLeft(
        drawableLeft: Drawable?,
        drawableLeftWidth: Float?,
        drawableLeftHeight: Float?,
        drawableLeftPadding: Float?
    ) {
        mBinding.edtInput.editTextDrawableLeft(
            drawableLeft,
            drawableLeftWidth,
            drawableLeftHeight,
            drawableLeftPadding
        )
    }

    fun setSubTitle(subTitle: String?) {
        mBinding.setTitle(subTitle)
    }

    fun setTitle(title: String?) {
        mBinding.setHint(title)
    }

    fun showEditText(showEditText: Boolean) {
        mBinding.setEditTextVisible(showEditText)
        // When the field is hidden the watcher is set to null, so the clear button and
        // afterTextChanged stop updating.
        mBinding.edtInput.afterTextChanged = if (showEditText) {
            TextViewBindingAdapter.AfterTextChanged {
                // The clear button is shown only for text that is not blank; for example, "  "
                // hides it.
                mBinding.setClearVisible(it.isNotBlank())
                afterTextChanged?.afterTextChanged(it)
            }
        } else null

        if (showEditText) {
            //注入EditText
            if (midetoMapView?.editTextAttachCallback == null || midetoMapView?.editTextDetachCallback == null) {
                // Without both callbacks, the soft keyboard is opened, in a posted call, only
                // while locationTracking is on. The method then returns without adding focus or
                // click handlers.
                if(MapManager.locationTracking){
                    post {
                        KeyboardUtils.showSoftInput(mBinding.edtInput.editText)
                    }
                }
                return
            }
            // When the callbacks drive input, the view's own clear button is turned off.
            editTextView.showClear = false
            editTextView.editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // The attach callback receives the field, the right button's label, 0, and an
                    // action that clicks the right button. Losing focus calls the detach callback.
                    midetoMapView?.editTextAttachCallback?.invoke(
                        editTextView.editText,
                        rightTextButton.text.toString(),
                        0
                    ) {
                        rightTextButton.performClick()
                    }
                } else {
                    midetoMapView?.editTextDetachCallback?.invoke(editTextView.editText)
                }
            }
            // A click repeats the attach call, so tapping a field that already has focus, with no
            // focus change, still reaches the callback.
            editTextView.editText.setOnClickListener {
                midetoMapView?.editTextAttachCallback?.invoke(
                    editTextView.editText,
                    rightTextButton.text.toString(),
                    0
                ) {
                    rightTextButton.performClick()
                }
            }
        }
    }

    fun setTitle(@StringRes id: Int) {
        mBinding.setHint(resources.getString(id))
    }

    fun setBtnImageRightEnable(enabled: Boolean) {
        mBinding.setRightIconVisible(enabled)
    }

    fun setBtnImageRight(@DrawableRes resId: Int) {
        // The id is kept so that onThemeUpdate can reload the drawable from SkinManager after a
        // skin change.
        this.btnImageRightResId = resId
        mBinding.setBackIcon(SkinManager.getInstance().getDrawable(btnImageRightResId, null, resources))
    }

    /**
     * This overload does not change btnImageRightResId. If a positive id was stored earlier, the
     * next theme update loads that id and replaces this drawable.
     */
    fun setBtnImageRight(drawable: Drawable) {
        mBinding.setBackIcon(drawable)
    }

    fun setRightBtnText(btnText: String?) {
        mBinding.setRightText(btnText)
    }

    fun showUnderLine(show: Boolean) {
        mBinding.setUnderLineVisible(show)
    }

    companion object {
        private const val TAG = "ToolbarView"
    }
}
