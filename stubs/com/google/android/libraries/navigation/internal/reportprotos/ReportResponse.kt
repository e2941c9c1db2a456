// Stand-in for the Google Navigation SDK's reply to a road report (not served): whether the vote
// was taken.
package com.google.android.libraries.navigation.internal.reportprotos

class ReportResponse(@JvmField val accepted: Boolean = true)
