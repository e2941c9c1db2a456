/*
 * Runs LocationHelper.reverseGeocode against a local MapsApiServer whose URL reaches PlaceInit
 * through a system property. With two places registered, a point near the first resolves to that
 * place's id, its country code in lower case and a name made of number and street. A server with
 * no places gives null.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import google.navigation.PlaceInit;
import googlemapsapi.MapsApiServer;

/** The geocoding client (LocationHelper.reverseGeocode) against the Maps web services' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeocodingTest {
    private MapsApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new MapsApiServer();
        // The property must be set before PlaceInit.init so the client points at the local server;
        // tearDown clears it so later tests do not inherit it.
        System.setProperty(PlaceInit.SERVER_PROPERTY, server.url());
        PlaceInit.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(PlaceInit.SERVER_PROPERTY);
        server.close();
    }

    @Test
    public void positionIsNamedByTheNearestStreetAddress() {
        server.addPlace("p-blr", 12.9757, 77.6050, "12", "MG Road", "Bengaluru", "IN", "India");
        server.addPlace("p-ams", 52.3731, 4.8922, "1", "Dam", "Amsterdam", "NL", "Netherlands");
        // 12.97/77.60 lies within hundredths of a degree of the first place and tens of degrees
        // from the second, so the nearest-address rule picks p-blr.
        LocationHelper.PlaceInfo place = LocationHelper.reverseGeocode(RuntimeEnvironment.getApplication(), 12.97, 77.60);
        assertEquals("p-blr", place.placeId);
        assertEquals("in", place.countryCode);
        assertEquals("12 MG Road", place.name);
    }

    @Test
    public void noAddressGivesNoPlace() {
        // No place was added in this test, so there is no address to return.
        assertNull(LocationHelper.reverseGeocode(RuntimeEnvironment.getApplication(), 0.5, 0.5));
    }
}
