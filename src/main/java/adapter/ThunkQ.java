/*
 * Single-argument callback that casts its input to Frame and returns Thunks.Mapper.resolveQ for
 * the captured mapper and that frame.
 */
package adapter;

import callbacks.ValueCallback;
import frames.Frame;

class ThunkQ implements ValueCallback {

  private final Thunks.Mapper target;

  public ThunkQ(Thunks.Mapper target) {
    this.target = target;
  }

  @Override
  public Object invoke(Object p1) {
    return Thunks.Mapper.resolveQ(target, (Frame) p1);
  }
}
