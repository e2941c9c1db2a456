/*
 * Action that returns Thunks.Mapper.resolveU, called with the mapper and the Thunks captured at
 * construction, in that order.
 */
package adapter;

import callbacks.Action;

class ThunkU implements Action {

  private final Thunks.Mapper target;
  private final Thunks argument;

  public ThunkU(Thunks.Mapper target, Thunks argument) {
    this.target = target;
    this.argument = argument;
  }

  @Override
  public Object invoke() {
    return Thunks.Mapper.resolveU(target, argument);
  }
}
