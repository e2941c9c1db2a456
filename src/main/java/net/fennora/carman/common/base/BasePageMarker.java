/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package net.fennora.carman.common.base;

public interface BasePageMarker {
}
