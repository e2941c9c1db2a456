// Stand-in for the Google Navigation SDK's incident card strings (not served): the texts are the
// app's own, in res/values/strings_p12.xml.
package com.google.android.libraries.navigation.internal.incidentres;

import com.google.android.libraries.navigation.R;

public final class IncidentStrings {
    private IncidentStrings() {}

    public static final int emptyResultMessage = R.string.navi_incident_empty;
    public static final int loadErrorMessage = R.string.navi_incident_load_error;
}
