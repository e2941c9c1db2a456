// Stand-in for the Google Navigation SDK's view-model text check (not served): whether a text is
// there and not empty.
package com.google.android.libraries.navigation.internal.viewmodel

fun CharSequence?.isNotEmpty(): Boolean = this != null && this.length > 0
