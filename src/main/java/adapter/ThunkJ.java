/*
 * Action that returns Providers.Listing.resolveJ applied to the listing captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkJ implements Action {

  private final Providers.Listing target;

  public ThunkJ(Providers.Listing target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.Listing.resolveJ(target);
  }
}
