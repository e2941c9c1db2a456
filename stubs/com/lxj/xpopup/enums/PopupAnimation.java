// Stand-in for XPopup's PopupAnimation (com.lxj.xpopup, not served): the animation a popup shows with.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter, TranslateAlphaFromBottom, NoAnimation
}
