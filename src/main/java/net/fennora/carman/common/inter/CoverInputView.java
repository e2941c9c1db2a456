package net.fennora.carman.common.inter;

import android.util.Pair;

import java.util.ArrayList;

/**
 * A cover page with an input field (a search box): what the app can ask of it.
 */
public interface CoverInputView {
    void clearInputContent();

    void sendDatas(ArrayList<Pair<String, String>> datas);

    int getInputId();

    void setShadeState(boolean isShow);

    void showSoftInput();
}
