package app.places.api;

import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.internal.l31;

/**
 * A request for the address of a place's photo, at most the given size.
 */
abstract class FetchResolvedPhotoUriRequestBase implements l31 {
  public abstract Integer getMaxWidth();

  public abstract Integer getMaxHeight();

  public abstract PhotoMetadata getPhotoMetadata();
}
