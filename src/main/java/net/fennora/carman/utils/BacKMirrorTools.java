package net.fennora.carman.utils;

import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.model.TaggedValue;
import net.fennora.carman.StopOverlayRunnable;

/**
 * Typing for a field on the car's screen happens on the phone: registering the field shows the
 * phone's input cover for it (event 1010 with the field), results go to that cover (1013) and
 * unregistering hides it (1012). Called as BacKMirrorTools.Companion.
 */
public class BacKMirrorTools {

    /** Told what happens in the phone's input cover of a car-side field. */
    public interface EditFinishCallBack {
        /** The user finished typing (the cover's search or done key). */
        void onEditDown();

        void onHideSoftInput();

        void setShadeState(boolean shown);

        boolean getShadeState();

        default void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        default void onTextChanged(String text) {
        }

        default void onSelectionChange(int selStart, int selEnd) {
        }

        default Void onLoadMore() {
            return null;
        }

        default Void onItemClick(int position) {
            return null;
        }
    }

    public static final class Companion {
        private static volatile EditTextBackMirror current;

        private Companion() {
        }

        /** Shows the phone's input cover for the field. */
        public static void registSoftInput(EditText editText, EditFinishCallBack callBack) {
            current = new EditTextBackMirror(editText, callBack);
            EventBus.getDefault().post(new TaggedValue(1010, current));
        }

        /** Hides the phone's input cover. */
        public static void unRegitSoftInput() {
            current = null;
            EventBus.getDefault().post(new TaggedValue(1012));
        }

        public static EditTextBackMirror getCurrent() {
            return current;
        }

        /** Shows search results in the input cover. */
        public static void sendListToCover(ArrayList<?> list) {
            EventBus.getDefault().post(new TaggedValue(1013, list));
        }

        /** Shows an empty result list in the input cover. */
        public static void sendNoResultToCover() {
            EventBus.getDefault().post(new TaggedValue(1013, new ArrayList<>()));
        }

        /** Drops the field's text selection, so its selection pop-up closes. */
        public static void hidePopSelect(EditText editText) {
            if (editText != null && editText.getSelectionStart() != editText.getSelectionEnd()) {
                editText.setSelection(editText.getSelectionEnd());
            }
        }

        /** Takes the safe-drive picture off the car's screen. */
        public static void stopSafeDriveOverlay() {
            new StopOverlayRunnable(Integer.MAX_VALUE).run();
        }
    }
}
