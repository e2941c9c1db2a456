/*
 * Marker interface that narrows TypeDescriptor further and declares no members.
 */
package typemodel;

public interface TypeRef extends TypeDescriptor {
}
