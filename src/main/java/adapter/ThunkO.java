/*
 * Action that returns Thunks.Resolver.resolveO applied to the resolver captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkO implements Action {

  private final Thunks.Resolver target;

  public ThunkO(Thunks.Resolver target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveO(target);
  }
}
