/*
 * Action that returns Thunks.Mapper.resolveP2, called with the mapper and the Thunks captured at
 * construction, in that order.
 */
package adapter;

import callbacks.Action;

class ThunkP2 implements Action {

  private final Thunks.Mapper target;
  private final Thunks argument;

  public ThunkP2(Thunks.Mapper target, Thunks argument) {
    this.target = target;
    this.argument = argument;
  }

  @Override
  public Object invoke() {
    return Thunks.Mapper.resolveP2(target, argument);
  }
}
