/*
 * Action that returns Thunks.Resolver.resolveD, called with the resolver and the Thunks captured
 * at construction, in that order.
 */
package adapter;

import callbacks.Action;

class ThunkD implements Action {

  private final Thunks.Resolver target;
  private final Thunks argument;

  public ThunkD(Thunks.Resolver target, Thunks argument) {
    this.target = target;
    this.argument = argument;
  }

  @Override
  public Object invoke() {
    return Thunks.Resolver.resolveD(target, argument);
  }
}
