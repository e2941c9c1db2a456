/*
 * Describes an editable field's text, button label, hint, input limits and finish callback.
 * syncView lets implementers sync an EditText and by default does nothing.
 */
package app.navi.ui;

import android.text.InputFilter;
import android.widget.EditText;

import net.fennora.carman.utils.BacKMirrorTools;

public interface InputEditView {

    String getText();

    String getBtnText();

    String getHint();

    void setFocus(boolean focus);

    int getInputType();

    InputFilter[] getFilters();

    int getMinLen();

    void onEditContentChange(String text, int start, int begin);

    BacKMirrorTools.EditFinishCallBack getCallBack();

    int getViewId();

    default void syncView(EditText view){}
}
