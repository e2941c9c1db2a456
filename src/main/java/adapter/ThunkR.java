/*
 * Action that returns Thunks.Resolver.resolveR applied to the resolver captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkR implements Action {

  private final Thunks.Resolver target;

  public ThunkR(Thunks.Resolver target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveR(target);
  }
}
