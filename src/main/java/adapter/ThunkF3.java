/*
 * Single-argument callback that casts its input to Frame and passes it to
 * Providers.Binding.resolveF3 after the captured binding and Providers. A non-Frame input throws
 * ClassCastException.
 */
package adapter;

import callbacks.ValueCallback;
import frames.Frame;

class ThunkF3 implements ValueCallback {

  private final Providers.Binding target;
  private final Providers argument;

  public ThunkF3(Providers.Binding target, Providers argument) {
    this.target = target;
    this.argument = argument;
  }

  @Override
  public Object invoke(Object p1) {
    return Providers.Binding.resolveF3(target, argument, (Frame) p1);
  }
}
