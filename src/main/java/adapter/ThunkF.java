/*
 * Action that returns Providers.Listing.resolveF applied to the listing captured at construction.
 */
package adapter;

import callbacks.Action;

class ThunkF implements Action {

  private final Providers.Listing target;

  public ThunkF(Providers.Listing target) {
    this.target = target;
  }

  @Override
  public Object invoke() {
    return Providers.Listing.resolveF(target);
  }
}
