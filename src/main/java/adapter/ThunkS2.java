/*
 * Single-argument callback that casts its input to Frame and returns Thunks.Mapper.resolveS2 for
 * the captured mapper and that frame.
 */
package adapter;

import callbacks.ValueCallback;
import frames.Frame;

class ThunkS2 implements ValueCallback {

  private final Thunks.Mapper target;

  public ThunkS2(Thunks.Mapper target) {
    this.target = target;
  }

  @Override
  public Object invoke(Object p1) {
    return Thunks.Mapper.resolveS2(target, (Frame) p1);
  }
}
