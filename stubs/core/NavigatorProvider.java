// Stand-in for the Mapbox Navigation SDK's navigator provider (MapboxNavigationProvider): holds the
// one navigator of the app.
package core;

import options.NavigationOptions;

public final class NavigatorProvider {
    private static Navigator navigator;

    private NavigatorProvider() {
    }

    /** A new navigator; one made before is destroyed. */
    public static synchronized Navigator create(NavigationOptions options) {
        destroy();
        navigator = new Navigator(options);
        return navigator;
    }

    public static synchronized void destroy() {
        if (navigator != null) {
            navigator.onDestroy();
            navigator = null;
        }
    }
}
