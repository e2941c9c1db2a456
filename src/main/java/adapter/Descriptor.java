/*
 * Extends the timed and described contracts with getters for a label, a clock, a codec and a
 * session.
 */
package adapter;

public interface Descriptor extends core.Timed, core.Described {

  Named getLabel();

  support.Clock getClock();

  support.Codec getCodec();

  sessions.Session getSession();

}
