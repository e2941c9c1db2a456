/*
 * Action that returns Providers.resolveH1 applied to the Providers captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkH1 implements Action {

  private final Providers target;

  public ThunkH1(Providers target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.resolveH1(target);
  }
}
