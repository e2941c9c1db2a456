// Stand-in for the data-binding runtime's TextViewBindingAdapter (androidx.databinding.adapters, not
// served): the text binding that the generated bindings call.
package androidx.databinding.adapters;

import android.text.Editable;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless the view already shows the same characters (so the cursor stays). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) return;
        if (text != null && oldText != null && text.toString().equals(oldText.toString())) return;
        view.setText(text);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }
}
