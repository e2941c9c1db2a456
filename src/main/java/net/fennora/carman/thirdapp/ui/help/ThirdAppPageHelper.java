/*
 * Keeps one grid's state for the screens that use it. setEditMode stores the mode, turns the
 * shared config on or off to match, and has the adapter rebind its cells. A drag start hides the
 * cell and a drop shows it again. Page changes go to the listener together with the page count
 * read from AppInfoManager.
 */
package net.fennora.carman.thirdapp.ui.help;

import android.view.View;

import app.applist.AppInfoManager;
import net.fennora.carman.thirdapp.adapter.AppRecycleAdapter;

/**
 * The app grid's state across its cells: edit mode (1 on, 0 off), the cell being dragged, and the
 * pages that the home screen's indicator shows.
 */
public class ThirdAppPageHelper {

    public interface ThirdAppPageListener {
        void onPageChange(int pageCount, int pageIndex);
    }

    private final AppRecycleAdapter adapter;
    private ThirdAppPageListener pageListener;
    private int editMode;
    private View draggedView;

    public ThirdAppPageHelper(AppRecycleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPageListener(ThirdAppPageListener pageListener) {
        this.pageListener = pageListener;
        // Reports page 0 at once, so a newly attached indicator gets a page count before any
        // scroll.
        notifyPageChange(0);
    }

    public void notifyPageChange(int pageIndex) {
        if (pageListener != null) {
            // The count is read on every call, so it follows the current app list; with no
            // listener the call does nothing.
            pageListener.onPageChange(AppInfoManager.getInstance().getPageCount(), pageIndex);
        }
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
        // Only the value 1 enables the config; any other value, such as 2, counts as off.
        AppInfoManager.getInstance().getConfig().setEnabled(editMode == 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * The dragged cell hides while its shadow moves.
     */
    public void onDragStarted(View view) {
        draggedView = view;
        view.setVisibility(View.INVISIBLE);
    }

    public void onDragDropped() {
        // A drop with no started drag, or a second drop, does nothing; clearing the field stops a
        // later drop from showing the same cell again.
        if (draggedView != null) {
            draggedView.setVisibility(View.VISIBLE);
            draggedView = null;
        }
    }

    public void onAppMoved(int fromIndex, int toIndex) {
        adapter.refresh();
    }
}
