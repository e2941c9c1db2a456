package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text input reports the start and the end of a selected range as they are. */
@RunWith(RobolectricTestRunner.class)
public class TextInputViewTest {

    @Test
    public void selectedRangeReadsStartAndEnd() {
        Context context = RuntimeEnvironment.getApplication();
        EditText editText = new EditText(context);
        TextInputView view = new TextViewInput(editText);
        TextInputView buffer = new BufferTextInput(context, "");
        for (TextInputView input : new TextInputView[]{view, buffer}) {
            input.setText("hello");
            input.setSelection(1, 3);
            assertEquals(1, input.getSelectionStart());
            assertEquals(3, input.getSelectionEnd());
        }
    }
}
