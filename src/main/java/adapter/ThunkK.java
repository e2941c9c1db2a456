/*
 * Action that returns Providers.Scanning.resolveK applied to the Providers captured at
 * construction.
 */
package adapter;

import callbacks.Action;

class ThunkK implements Action {

  private final Providers target;

  public ThunkK(Providers target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.Scanning.resolveK(target);
  }
}
