/*
 * Joins core.Settings and Descriptor into one type and adds no members.
 */
package adapter;

public interface Configurable extends core.Settings, Descriptor {

}
