/*
 * Supplies a new TripRouteTranslator on each call of a(), giving it an h_2 obtained from the
 * provider passed at construction.
 */
package routing;

import com.google.android.libraries.navigation.internal.akl.f_2;
import com.google.android.libraries.navigation.internal.akl.k_2;
import com.google.android.libraries.navigation.internal.xa.h_2;
import com.google.android.libraries.navigation.internal.xa.i_2;

/**
 * Implementation class of factory responsible for creating route translators.
 */
public final class RouteTranslatorFactory implements f_2 {
    private final k_2 provider;

    public RouteTranslatorFactory(k_2 provider) {
        this.provider = provider;
    }

    @Override
    public final TripRouteTranslator a() {
        // The provider must be an i_2 at run time, otherwise this cast throws ClassCastException.
        h_2 tracer =
                ((i_2) this.provider).a();
        return new TripRouteTranslator(tracer);
    }
}
