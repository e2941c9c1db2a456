package app.places.api;

import android.net.Uri;

/**
 * The answer to a photo address request: the photo's address.
 */
abstract class FetchResolvedPhotoUriResponseBase {
  public abstract Uri getUri();
}
