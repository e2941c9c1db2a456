/*
 * Empty abstract base class whose only member is a public no-argument constructor.
 */
package net.fennora.carman;

public abstract class AbstractMirrorBase {

    public AbstractMirrorBase(){
    }

}
