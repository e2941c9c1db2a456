// Stand-in for the Google Navigation SDK's own Navigator implementation (not served): here the
// navigator that NavigationApi hands out (SimulatedNavigator) is it.
package com.google.android.libraries.navigation.internal.turnguidance;

import com.google.android.libraries.navigation.Navigator;

public interface NavigatorImpl extends Navigator {
}
