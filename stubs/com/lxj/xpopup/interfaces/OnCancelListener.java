// Stand-in for XPopup's OnCancelListener (com.lxj.xpopup, not served): the cancel button was clicked.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
