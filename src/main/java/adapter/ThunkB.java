/*
 * Action that returns Providers.Listing.resolveB applied to the list captured at construction.
 */
package adapter;

import callbacks.Action;

import java.util.List;

class ThunkB implements Action {

  private final List target;

  public ThunkB(List target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.Listing.resolveB(target);
  }
}
