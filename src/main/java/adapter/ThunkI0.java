/*
 * Action that returns Indexes.resolveI0 applied to the Indexes captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkI0 implements Action {

  private final Indexes target;

  public ThunkI0(Indexes target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Indexes.resolveI0(target);
  }
}
