/*
 * Action that returns Providers.Binding.resolveH applied to the binding captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkH implements Action {

  private final Providers.Binding target;

  public ThunkH(Providers.Binding target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.Binding.resolveH(target);
  }
}
