package sessions;

/**
 * A session that things happen in.
 */
public interface Session {
}
