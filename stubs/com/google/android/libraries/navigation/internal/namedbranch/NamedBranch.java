// Stand-in for the Google Navigation SDK's named branch of a route (not served): the branch that a
// callout names; the callers only hold it.
package com.google.android.libraries.navigation.internal.namedbranch;

public class NamedBranch {
}
