/*
 * Lets a view inside a ConstraintLayout span a given fraction of its parent's width; any other
 * parent leaves it unchanged.
 */
package app.group

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * 设置控件的宽度占其父容器的百分比
 *
 * @param percentage 宽度百分比，范围为 0 到 1
 */
fun View.setPercentWidth(percentage: Float) {
    val parentLayout = this.parent
    if (parentLayout is ConstraintLayout) {
        val constraintSet = ConstraintSet()
        // Cloning first keeps all current constraints, so applyTo changes only this view's width.
        constraintSet.clone(parentLayout)
        constraintSet.constrainPercentWidth(this.id, percentage)
        constraintSet.applyTo(parentLayout)
    }
}
