/*
 * Keeps the on-screen keyboard away from input fields: one method hides it for a given view's
 * window, and the other stops an EditText from raising it by changing both its Activity window and
 * the field itself.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

public abstract class KeyboardUtils {

    public static void suppressSoftKeyboard(EditText editText) {
        Context context = editText.getContext();
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                // Only runs when the field's context is an Activity with a window; with any other
                // context, such as the application, the keyboard is left as it is.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    // setShowSoftInputOnFocus(false) is looked up reflectively; any failure is
                    // logged, and the window flag set above still applies.
                    Method setShowSoftInputOnFocus = EditText.class.getMethod(
                            "setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editText, false);
                } catch (Exception e) {
                    L.e("KeyboardUtils", e);
                }
            }
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)
                AppContext.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
