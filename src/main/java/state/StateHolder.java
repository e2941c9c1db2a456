package state;

/**
 * The state holder that EcManager keeps for the process; handed out as a StateProvider.
 */
public class StateHolder implements StateProvider {
}
