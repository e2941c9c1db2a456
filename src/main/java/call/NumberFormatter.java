package call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import net.fennora.carman.utils.L;

/**
 * Phone numbers as the phone page keeps and dials them.
 */
public class NumberFormatter {
    private static final String TAG = "NumberFormatter";

    /**
     * Keeps what can be dialled: digits, '+', '*' and '#' ("+86 138-0000 0000" gives
     * "+8613800000000"). A null number gives "".
     */
    public static String format(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : number.toCharArray()) {
            if (Character.isDigit(c) || c == '+' || c == '*' || c == '#') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Calls the number, or opens the dialer with it when the app may not place calls. An empty
     * number does nothing.
     */
    public static void dial(Context context, String name, String number) {
        String dialNumber = format(number);
        if (TextUtils.isEmpty(dialNumber)) {
            return;
        }
        L.d(TAG, "dial " + name);
        boolean mayCall = context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", dialNumber, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
