package structure;

/**
 * A member of a type, as app.reflect's AbstractMember gives it; nothing calls a member of it.
 */
public interface MemberSource {
}
