package members;

/**
 * The members (fields and methods) of a type.
 */
public interface MemberSource {
}
