/*
 * Builds RandomizedParameters through its factory from settings whose client.a.aK is copied from
 * the argument of make. It then checks that a named double keeps its default when aK is false.
 * When aK is true, the value falls within default ± spread and comes back the same on a second
 * read of that name.
 */
package com.google.android.apps.gmm.location.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.libraries.navigation.internal.agn.ClientParameters;
import com.google.android.libraries.navigation.internal.agn.UgcParameters;
import com.google.android.libraries.navigation.internal.gt.c_2;
import org.junit.Test;

/** The location pipeline's parameters: the defaults, or drawn within their range and stable per name. */
public class RandomizedParametersTest {
    /**
     * The factory gets the settings through a lambda cast to the hu r_2 type, and its result is
     * cast to RandomizedParameters.
     */
    private static RandomizedParameters make(boolean randomized) {
        ClientParameters client = new ClientParameters();
        client.a.aK = randomized;
        c_2 settings = new c_2(new UgcParameters(), client);
        return (RandomizedParameters) new RandomizedParametersFactory(
                (com.google.android.libraries.navigation.internal.hu.r_2) () -> settings).a();
    }

    @Test
    public void parametersStayAtTheirDefaultsUnlessRandomized() {
        assertEquals(25.0, make(false).getRandomizedDouble("accuracy", 25.0, 5.0), 0.0);

        RandomizedParameters drawn = make(true);
        double first = drawn.getRandomizedDouble("accuracy", 25.0, 5.0);
        // With default 25.0 and spread 5.0, the drawn value must lie between 20.0 and 30.0, both
        // ends included.
        assertTrue(first >= 20.0 && first <= 30.0);
        assertEquals(first, drawn.getRandomizedDouble("accuracy", 25.0, 5.0), 0.0);
    }
}
