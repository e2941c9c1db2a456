package net.fennora.carman.utils;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import app.navi.ui.InputEditView;

/**
 * A field on the car's screen as the phone's input cover sees it: the cover reads its text, hint,
 * input type and selection, and writes the typed text back.
 */
public class EditTextBackMirror implements InputEditView {
    private final EditText editText;
    private final BacKMirrorTools.EditFinishCallBack callBack;

    public EditTextBackMirror(EditText editText, BacKMirrorTools.EditFinishCallBack callBack) {
        this.editText = editText;
        this.callBack = callBack;
    }

    @Override
    public String getText() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    @Override
    public String getBtnText() {
        CharSequence label = editText.getImeActionLabel();
        return label == null ? "" : label.toString();
    }

    @Override
    public String getHint() {
        return editText.getHint() == null ? "" : editText.getHint().toString();
    }

    @Override
    public void setFocus(boolean focus) {
        if (focus) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }

    @Override
    public int getInputType() {
        return editText.getInputType();
    }

    @Override
    public InputFilter[] getFilters() {
        return editText.getFilters();
    }

    @Override
    public int getMinLen() {
        return 0;
    }

    /** The text typed on the phone goes into the field, with the selection the cover has. */
    @Override
    public void onEditContentChange(String text, int selStart, int selEnd) {
        editText.setText(text, TextView.BufferType.EDITABLE);
        int length = editText.length();
        editText.setSelection(Math.max(0, Math.min(selStart, length)), Math.max(0, Math.min(selEnd, length)));
        if (callBack != null) {
            callBack.onTextChanged(text);
        }
    }

    @Override
    public BacKMirrorTools.EditFinishCallBack getCallBack() {
        return callBack;
    }

    @Override
    public int getViewId() {
        return editText.getId();
    }

    public int getSelectionStart() {
        return Math.max(0, editText.getSelectionStart());
    }

    public int getSelectionEnd() {
        return Math.max(0, editText.getSelectionEnd());
    }
}
