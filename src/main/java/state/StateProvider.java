package state;

/**
 * What EcManager.getStateHolder hands out: the link's state holder, seen through the type that
 * its readers know. Its callers ask for no members.
 */
public interface StateProvider {
}
