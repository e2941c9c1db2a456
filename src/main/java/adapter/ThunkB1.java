/*
 * Action that returns Thunks.Resolver.resolveB1 applied to the resolver captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkB1 implements Action {

  private final Thunks.Resolver target;

  public ThunkB1(Thunks.Resolver target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveB1(target);
  }
}
