// Stand-in for XPopup's PopupInfo (com.lxj.xpopup, not served): the settings of a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDarkTheme = false;
    public float borderRadius = 15f;
}
