/*
 * Action that returns Providers.resolveQ0 applied to the Providers captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkQ0 implements Action {

  private final Providers target;

  public ThunkQ0(Providers target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.resolveQ0(target);
  }
}
