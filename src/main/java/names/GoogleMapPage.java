package names;

/**
 * Where a declaration is looked up: a scope of declarations.
 */
public interface GoogleMapPage {
}
