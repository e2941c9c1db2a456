// Stand-in for the Google Navigation SDK's minified event base (not served): what its event bus
// carries to the location pipeline's handlers.
package com.google.android.libraries.navigation.internal.ig;

public abstract class a_2 {
}
