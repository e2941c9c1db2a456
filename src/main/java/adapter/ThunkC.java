/*
 * Action that returns Thunks.Resolver.resolveC applied to the resolver captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkC implements Action {

  private final Thunks.Resolver target;

  public ThunkC(Thunks.Resolver target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveC(target);
  }
}
