/*
 * Extends BaseViewCallback with two view lifecycle hooks, onAttach2 and onDetach.
 */
package app.presenter;

import app.view.BaseViewCallback;

public interface ExtendedViewCallback extends BaseViewCallback {
    void onAttach2();
    void onDetach();
}
