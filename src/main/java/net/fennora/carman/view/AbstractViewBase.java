/*
 * Empty abstract class with no members, so subclasses inherit nothing from it.
 */
package net.fennora.carman.view;

public abstract class AbstractViewBase {
}
