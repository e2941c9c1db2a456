/*
 * Action that returns Providers.resolveG1 applied to the Providers captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkG1 implements Action {

  private final Providers target;

  public ThunkG1(Providers target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.resolveG1(target);
  }
}
