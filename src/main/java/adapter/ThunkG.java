/*
 * Action that returns Providers.Binding.resolveG, called with the Providers and the Message bound
 * once at construction.
 */
package adapter;

import callbacks.Action;
import messages.Message;

class ThunkG implements Action {

  private final Providers target;
  private final Message argument;

  public ThunkG(Providers target, Message argument) {
    this.target = target;
    this.argument = argument;
  }

  @Override
  public Object invoke() {
    return Providers.Binding.resolveG(target, argument);
  }
}
