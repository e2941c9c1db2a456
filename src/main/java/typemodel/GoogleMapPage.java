package typemodel;

/**
 * The supertypes that a captured type is known to have.
 */
public interface GoogleMapPage {
}
