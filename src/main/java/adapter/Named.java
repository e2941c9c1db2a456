/*
 * Adds a name getter to the Identified contract and declares nothing else.
 */
package adapter;

import core.Identified;

public interface Named extends Identified {

  String getName();
  
}
