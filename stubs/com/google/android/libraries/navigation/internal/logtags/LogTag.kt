// Stand-in for the Google Navigation SDK's log tags (not served): the tag that a log line is
// written under.
package com.google.android.libraries.navigation.internal.logtags

class LogTag(val name: String)
