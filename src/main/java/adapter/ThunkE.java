/*
 * Action that returns Thunks.Resolver.resolveE applied to the resolver captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkE implements Action {

  private final Thunks.Resolver target;

  public ThunkE(Thunks.Resolver target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveE(target);
  }
}
