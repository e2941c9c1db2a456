/*
 * Declares a message type whose only state is unknownFields, with a single dispatch method, bq,
 * that answers requests by numeric code. The static initializer registers the shared default
 * instance with bi_2 when the class loads. The parser is built lazily on first request and then
 * shared across threads.
 */
package routing;

import com.google.android.libraries.navigation.internal.aid.mp;
import com.google.android.libraries.navigation.internal.aiz.bc_2;
import com.google.android.libraries.navigation.internal.aiz.bi_2;
import com.google.android.libraries.navigation.internal.aiz.bz;
import com.google.android.libraries.navigation.internal.aiz.cz;
import com.google.android.libraries.navigation.internal.aiz.dg_2;
import com.google.android.libraries.navigation.internal.aiz.dj_2;
import com.google.android.libraries.navigation.internal.aiz.dk_2;

public final class TripMessage extends bi_2 implements cz {
    private static volatile dg_2 parser;
    public static final TripMessage defaultInstance = new TripMessage();
    public bz unknownFields = dj_2.b;
    static {
        bi_2.y(TripMessage.class, defaultInstance);
    }

    private TripMessage() {
    }

    @Override
    public final Object bq(int methodToDispatch, Object arg) {
        // Codes are shifted down by one. Code 1 gives the byte 1, 3 the dk_2 built on the default
        // instance, 4 a new instance, 5 a new DefaultTripMessage, 6 the default instance, and 7
        // the parser.
        switch (methodToDispatch - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] pruneableFields = new Object[] { "", mp.class };
                return new dk_2(TripMessage.defaultInstance, "", pruneableFields);
            case 3:
                return new TripMessage();
            case 4:
                return new DefaultTripMessage();
            case 5:
                return TripMessage.defaultInstance;
            case 6:
                // This is double-checked locking: the volatile field is read again under the class
                // lock, so concurrent first calls create only one bc_2.
                dg_2 cachedParser = TripMessage.parser;
                if (cachedParser == null) {
                    synchronized (TripMessage.class) {
                        cachedParser = TripMessage.parser;
                        if (cachedParser == null) {
                            cachedParser = new bc_2(TripMessage.defaultInstance);
                            TripMessage.parser = cachedParser;
                        }
                    }
                }
                return cachedParser;
            default:
                // Code 2 and any code outside 1 to 7 end here, where throw null raises a
                // NullPointerException.
                throw null;
        }
    }
}
