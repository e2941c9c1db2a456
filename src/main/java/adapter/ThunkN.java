/*
 * Action that returns Thunks.Resolver.resolveN applied to the resolver captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkN implements Action {

  private final Thunks.Resolver target;

  public ThunkN(Thunks.Resolver target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveN(target);
  }
}
