/*
 * Creates builders that start from the shared TripMessage.defaultInstance, which is passed to the
 * bb_2 superclass.
 */
package routing;

import com.google.android.libraries.navigation.internal.aiz.bb_2;
import com.google.android.libraries.navigation.internal.aiz.cz;

/**
 * Builder for {@link TripMessage}.
 */
public final class DefaultTripMessage extends bb_2 implements cz {
    public DefaultTripMessage() {
        super(TripMessage.defaultInstance);
    }
}
