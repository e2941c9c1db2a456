/*
 * An empty abstract class: it cannot be instantiated, only extended, and adds no members.
 */
package net.fennora.carman.music;

public abstract class MusicBase {
}
