/*
 * Marker interface with no members of its own; implementers are also n0_2.
 */
package support;

import gg.n0_2;

public interface TypeMarker extends n0_2 {
}
