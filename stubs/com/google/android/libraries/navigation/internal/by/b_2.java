// Stand-in for the Google Navigation SDK's minified voice guidance (not served): the speech service
// whose tasks the guidance queue runs. No member is called by the files in the build.
package com.google.android.libraries.navigation.internal.by;

public interface b_2 {
}
