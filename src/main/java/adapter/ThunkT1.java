/*
 * Action that returns Thunks.Resolver.resolveT1 applied to the resolver captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkT1 implements Action {

  private final Thunks.Resolver target;

  public ThunkT1(Thunks.Resolver target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveT1(target);
  }
}
