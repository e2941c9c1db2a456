/*
 * Action that hands the wrapped Action, unchanged, to Thunks.resolveK1 and returns its result.
 */
package adapter;

import callbacks.Action;

class ThunkK1 implements Action {

  private final Action target;

  public ThunkK1(Action target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.resolveK1(target);
  }
}
