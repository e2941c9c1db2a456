package com.mideto.map.sdk.ui.view

import android.view.ViewGroup
import androidx.core.view.children

/**
 * Back presses in a container of stacked screens: the topmost CustomView takes the press. Both
 * answer true when nothing in the container took it (the caller goes on handling it) and false
 * when a screen did.
 */
fun ViewGroup.canHandleBack(): Boolean = dispatchBackPressed(0)

/** As canHandleBack, but the first [keep] children (the container's own content) never take it. */
fun ViewGroup.dispatchBackPressed(keep: Int): Boolean {
    if (childCount <= keep) return true
    val top = children.toList().drop(keep).lastOrNull { it is CustomView<*> } as CustomView<*>? ?: return true
    top.onBackPressed()
    return false
}
