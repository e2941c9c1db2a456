/*
 * Parsed server reply; success means status is exactly the string "1".
 */
package app.license;

import android.text.TextUtils;

public class LicenseResponse {
    public String message;
    public String payload;
    public String status;

    public boolean isSuccess() {
        return TextUtils.equals("1", status);
    }
}
