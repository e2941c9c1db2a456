/*
 * Action that returns Thunks.Resolver.resolveS applied to the resolver captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkS implements Action {

  private final Thunks.Resolver target;

  public ThunkS(Thunks.Resolver target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveS(target);
  }
}
