/*
 * Runs each check against both TextViewInput, which wraps a TextView, and BufferTextInput, which
 * is built from a context and starting text, wherever both apply. The remaining checks use
 * TextViewInput alone: they act through the wrapper and read the wrapped EditText, or act on the
 * EditText and read through the wrapper.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text input reads and sets its field's selection, input type, focus, cursor and editability as asked. */
@RunWith(RobolectricTestRunner.class)
public class TextInputViewTest {

    @Test
    public void selectedRangeReadsStartAndEnd() {
        Context context = RuntimeEnvironment.getApplication();
        EditText editText = new EditText(context);
        TextInputView view = new TextViewInput(editText);
        TextInputView buffer = new BufferTextInput(context, "");
        // The same steps and expectations apply to both implementations.
        for (TextInputView input : new TextInputView[]{view, buffer}) {
            input.setText("hello");
            // On "hello" the range 1 to 3 covers "el", and start and end read back unchanged.
            input.setSelection(1, 3);
            assertEquals(1, input.getSelectionStart());
            assertEquals(3, input.getSelectionEnd());
        }
    }

    @Test
    public void setInputTypeSetsTheType() {
        Context context = RuntimeEnvironment.getApplication();
        TextInputView view = new TextViewInput(new EditText(context));
        TextInputView buffer = new BufferTextInput(context, "");
        for (TextInputView input : new TextInputView[]{view, buffer}) {
            input.setText("hello");
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        }
    }

    @Test
    public void isFocusedFollowsTheViewsFocus() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        TextInputView input = new TextViewInput(editText);
        // A fresh EditText has no focus, and the wrapper reads the view's own state.
        assertFalse(input.isFocused());
        // Focus is given on the view itself, not through the wrapper, and isFocused follows it.
        editText.requestFocus();
        assertTrue(input.isFocused());
    }

    @Test
    public void setCursorVisibleHidesTheCursor() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        new TextViewInput(editText).setCursorVisible(false);
        assertFalse(editText.isCursorVisible());
    }

    @Test
    public void nonEditableFieldTakesNoTyping() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText("ab");
        new TextViewInput(editText).setEditable(false);
        // The key is sent straight to onKeyDown. The text stays "ab", so the disabled editing
        // blocks the key.
        editText.onKeyDown(KeyEvent.KEYCODE_X, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        assertEquals("ab", editText.getText().toString());
    }

    @Test
    public void isEditableOnlyForAnEditableField() {
        // The TextView is put in a set-up activity, while the EditText never gets attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView label = new TextView(activity);
        activity.setContentView(label);
        // A plain TextView reports not editable.
        assertFalse(new TextViewInput(label).isEditable());
        TextInputView input = new TextViewInput(new EditText(activity));
        assertTrue(input.isEditable());
        // Once cleared through the wrapper, an EditText also reports not editable.
        input.setEditable(false);
        assertFalse(input.isEditable());
    }
}
