/*
 * Declares no members of its own, only extending RxSource.
 */
package app.common3;

import app.rx.RxSource;

public interface ThirdAppExtension extends RxSource {
}
