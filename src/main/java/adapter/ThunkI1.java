/*
 * Action that returns Providers.resolveI1 applied to the Providers captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkI1 implements Action {

  private final Providers target;

  public ThunkI1(Providers target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.resolveI1(target);
  }
}
