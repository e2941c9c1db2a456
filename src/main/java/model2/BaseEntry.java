/*
 * Empty abstract base class with no state and only a no-argument constructor.
 */
package model2;

public abstract class BaseEntry {

	public BaseEntry() {
	}
}
