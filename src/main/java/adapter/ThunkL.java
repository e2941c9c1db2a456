/*
 * Action that returns Thunks.resolveL applied to the Thunks captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkL implements Action {

  private final Thunks target;

  public ThunkL(Thunks target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.resolveL(target);
  }
}
