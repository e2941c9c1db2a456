// Stand-in for XPopup's PopupInfo (com.lxj.xpopup, not served): the settings of a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean isDarkTheme = false;
    public float borderRadius = 15f;
    public int maxWidth;
    public int offsetY;
    public boolean isCenterHorizontal;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean autoDismiss = true;
    public int animationDuration = 300;
    public PopupAnimation popupAnimation;
}
