/*
 * Action that returns Providers.resolveX0 applied to the Providers captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkX0 implements Action {

  private final Providers target;

  public ThunkX0(Providers target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.resolveX0(target);
  }
}
