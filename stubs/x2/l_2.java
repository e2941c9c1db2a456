// Stand-in for the Google Navigation SDK's minified drawable ids (not served), under the top-level
// name that its copies use: u, the alert view's icon (the SDK's art can't be had: the app's plain
// error placeholder).
package x2;

public final class l_2 {
    public static final int u = com.google.android.libraries.navigation.R.drawable.navi_incident_error;

    private l_2() {}
}
