/*
 * Runs the app's place search client against a local MapsApiServer seeded with three places around
 * one point. setUp points PlaceInit at the server through a system property before init. tearDown
 * clears that property and closes the server. Requests return Play Services Tasks, which await
 * polls until they complete or ten seconds pass. The tests cover text search, nearby search,
 * autocompletion with type, country and area filters, fetching a place's details, and a failed
 * fetch for an unknown id.
 */
package app.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.CircularBounds;
import com.google.android.libraries.places.api.model.Place;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import app.location.PlaceCountryUtils;
import app.places.api.AutocompletePredictionRequest;
import app.places.api.AutocompleteRequest;
import app.places.api.NearbySearchRequest;
import app.places.api.PlaceSearchClient;
import app.places.api.TextSearchRequest;
import google.navigation.PlaceInit;
import googlemapsapi.MapsApiServer;

/** Places calls (PlaceInit's client) against the Maps web services' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * This is the search centre, and the expected distances below are measured from it.
     */
    private static final LatLng HERE = new LatLng(12.9716, 77.5946);
    /**
     * Fields requested by the searches and fetches below.
     */
    private static final List<Place.Field> FIELDS = Arrays.asList(Place.Field.ID, Place.Field.DISPLAY_NAME,
            Place.Field.FORMATTED_ADDRESS, Place.Field.LOCATION, Place.Field.ADDRESS_COMPONENTS);
    private MapsApiServer server;
    private PlaceSearchClient client;

    @Before
    public void setUp() throws Exception {
        server = new MapsApiServer();
        // Lies about 160 m from HERE (0.0014° north, 0.0004° east), so it falls inside every
        // circle used below.
        server.addPlace("p-fuel-near", "Indian Oil", 12.9730, 77.5950, "5", "Kasturba Road", "Bengaluru", "IN", "India", "gas_station");
        // Lies about 10.6 km from HERE, outside the 5 km circle, which is why nearby search
        // returns only the near station.
        server.addPlace("p-fuel-far", "Shell", 13.0500, 77.6500, "1", "Hebbal", "Bengaluru", "IN", "India", "gas_station");
        // Lies about 1.19 km from HERE: 0.0034° of latitude is about 380 m, and 0.0104° of
        // longitude at this latitude is about 1130 m. That explains the 1000 to 1200 m distance
        // check and why the cafe is absent inside 500 m.
        server.addPlace("p-cafe", "Indian Coffee House", 12.9750, 77.6050, "19", "MG Road", "Bengaluru", "IN", "India", "cafe");
        // Set before init and cleared in tearDown, so the property never points at a server closed
        // by another test.
        System.setProperty(PlaceInit.SERVER_PROPERTY, server.url());
        PlaceInit.init(RuntimeEnvironment.getApplication());
        client = PlaceInit.getClient();
    }

    @After
    public void tearDown() {
        System.clearProperty(PlaceInit.SERVER_PROPERTY);
        server.close();
    }

    /**
     * Polls every 20 ms for at most ten seconds. A task still incomplete at the deadline is not
     * successful, so a timeout also ends in the throw. A failed task's exception is wrapped in
     * ExecutionException, which unknownPlaceFails expects.
     */
    private static <T> T await(Task<T> task) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    /**
     * Keeps result order, so the assertions also check ranking.
     */
    private static List<String> ids(List<Place> places) {
        return places.stream().map(Place::getId).collect(Collectors.toList());
    }

    @Test
    public void searchesCompletesAndFetchesPlaces() throws Exception {
        // A 5 km circle around HERE. Text search and completion use it as a bias, and nearby
        // search uses it as its area.
        CircularBounds around = CircularBounds.newInstance(HERE, 5000);
        // text search: names with the text, nearest first
        assertEquals(Arrays.asList("p-fuel-near", "p-cafe"), ids(await(client.searchByText(
                TextSearchRequest.builder("indian", FIELDS).setLocationBias(around).setMaxResultCount(20).build())).getPlaces()));
        // nearby search: places of the type within the circle only
        assertEquals(Arrays.asList("p-fuel-near"), ids(await(client.searchNearby(
                NearbySearchRequest.builder(around, FIELDS).setIncludedTypes(Arrays.asList("gas_station"))
                        .setRankPreference(NearbySearchRequest.RankPreference.DISTANCE).build())).getPlaces()));
        // completion: the name, the rest of the address, the distance from the origin
        AutocompleteRequest completion = AutocompleteRequest.builder().setQuery("coffee").setLocationBias(around).setOrigin(HERE).build();
        // Takes the first prediction for "coffee", a word that only the cafe's name contains.
        com.google.android.libraries.places.api.model.AutocompletePrediction prediction =
                await(client.findPredictions(completion)).getAutocompletePredictions().get(0);
        assertEquals("Indian Coffee House", prediction.e(null).toString());
        // The cafe lies about 1.19 km from the origin, so its distance falls inside this window.
        assertTrue(prediction.getDistanceMeters() > 1000 && prediction.getDistanceMeters() < 1200);
        // details of the chosen place, as the screens fetch them
        Place place = await(PlaceInit.getNavigatorEnvironment().fetchPlace(
                AutocompletePredictionRequest.of(prediction.getPlaceId(), FIELDS))).getPlace();
        // The expected text joins the cafe's street number and street with a space, then adds city
        // and country with commas, as added in setUp.
        assertEquals("19 MG Road, Bengaluru, India", place.z());
        assertEquals(12.9750, place.L().latitude, 1e-9);
        // The country code comes back in lower case, although the place was added with "IN".
        assertEquals("in", PlaceCountryUtils.getCountryCode(place));
    }

    @Test
    public void completionKeepsToItsTypesCountriesAndArea() throws Exception {
        // Of the two "indian" matches, only the cafe has the cafe type, so the fuel station is
        // dropped.
        AutocompleteRequest cafes = AutocompleteRequest.builder().setQuery("indian").setTypesFilter(Arrays.asList("cafe")).build();
        assertEquals(Arrays.asList("p-cafe"), placeIds(await(client.findPredictions(cafes))));
        // All seeded places are in India, so restricting to FR leaves nothing.
        AutocompleteRequest france = AutocompleteRequest.builder().setQuery("indian").setCountries(Arrays.asList("FR")).build();
        assertEquals(Arrays.asList(), placeIds(await(client.findPredictions(france))));
        // A 500 m restriction keeps the fuel station at about 160 m and drops the cafe at about
        // 1.19 km. The far station never matches "indian".
        AutocompleteRequest near = AutocompleteRequest.builder().setQuery("indian")
                .setLocationRestriction(CircularBounds.newInstance(HERE, 500)).build();
        assertEquals(Arrays.asList("p-fuel-near"), placeIds(await(client.findPredictions(near))));
    }

    /**
     * Returns the predictions' place ids in response order.
     */
    private static List<String> placeIds(app.places.api.FindAutocompletePredictionsResponse response) {
        return response.getAutocompletePredictions().stream().map(p -> p.getPlaceId()).collect(Collectors.toList());
    }

    /**
     * The server has no p-none, so the task fails and await turns that failure into
     * ExecutionException.
     */
    @Test(expected = ExecutionException.class)
    public void unknownPlaceFails() throws Exception {
        await(client.fetchPlace(AutocompletePredictionRequest.of("p-none", FIELDS)));
    }
}
