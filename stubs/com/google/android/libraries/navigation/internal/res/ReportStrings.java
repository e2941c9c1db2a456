// Stand-in for the Google Navigation SDK's minified string ids of the road reports (not served):
// the texts are the app's own, in res/values/strings_p12.xml.
package com.google.android.libraries.navigation.internal.res;

import com.google.android.libraries.navigation.R;

public final class ReportStrings {
    private ReportStrings() {}

    public static final int failureMessage = R.string.navi_incident_vote_failed;
}
