/*
 * Subclasses override only the key clicks they handle; the rest do nothing.
 */
package app.navi.ui;

public abstract class KeyClickHandler {
    public void onEnterClick() {
    }
    public void onCancelClick() {
    }
    public void onCenterEnterClick() {
    }
}
