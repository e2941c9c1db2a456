/*
 * Runnable that also carries one Object parameter, read and replaced through a getter and setter.
 */
package net.fennora.carman;

public abstract interface ParameterTask extends Runnable {
    public abstract Object getParameter();
    public abstract void setParameter(Object param);
}
