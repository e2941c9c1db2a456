/*
 * Action that returns Providers.resolveP0 applied to the Providers captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkP0 implements Action {

  private final Providers target;

  public ThunkP0(Providers target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.resolveP0(target);
  }
}
