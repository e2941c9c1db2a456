/*
 * Keeps an expanded flag and an integer hint for a view that implements Expandable. It saves both
 * into a Bundle and reads them back. When the flag changes, it tells a parent CoordinatorLayout so
 * that dependent sibling views can react. setExpanded and restoreState are the only paths that
 * trigger that notification.
 */
package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * This class handles persisting the Expandable state in a Bundle and changes the expanded
 * state.
 */
public final class ExpandableStateHelper {

    private final View view;
    private boolean expanded = false;

    private int expandedComponentIdHint = 0;

    public ExpandableStateHelper(Expandable expandable) {
        // The Expandable must itself be a View, or this cast throws ClassCastException at
        // construction.
        view = (View) expandable;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public void setExpandedComponentIdHint(int hintId) {
        this.expandedComponentIdHint = hintId;
    }

    public void restoreState(Bundle savedState) {
        // Missing keys fall back to collapsed and hint 0; a null savedState throws here.
        expanded = savedState.getBoolean("expanded", false);
        expandedComponentIdHint = savedState.getInt("expandedComponentIdHint", 0);

        // Only a restored true value notifies dependents; restoring false stays silent, even if
        // the helper was expanded before.
        if (expanded) {
            notifyDependents();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    private void notifyDependents() {
        ViewParent parent = view.getParent();
        // A parent of any other type, or no parent at all, means nobody is notified.
        if (parent instanceof CoordinatorLayout) {
            // Notify CoordinatorLayout that there's a change that may affect other child views.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            coordinatorLayout.dispatchDependentViewsChanged(view);
        }
    }

    /**
     * @return true if the expanded state changed
     */
    public boolean setExpanded(boolean expanded) {
        // Setting the current value again does nothing: no notification is sent and false is
        // returned.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            notifyDependents();
            return true;
        }
        return false;
    }
}
