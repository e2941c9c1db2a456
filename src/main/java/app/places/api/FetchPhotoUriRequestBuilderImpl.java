/*
 * Collects a photo's metadata, its size limits and a cancellation token, and at autoBuild captures
 * them into an anonymous FetchPhotoUriRequest whose getters return them. The builder's own getters
 * let code read the metadata and limits set so far, before building.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.PhotoMetadata;
import tasks.CancellationToken;

/**
 * The builder behind FetchPhotoUriRequest.builder; its size limits stay null until set.
 */
final class FetchPhotoUriRequestBuilderImpl extends FetchPhotoUriRequest.FetchPhotoUriRequestBuilder {
  private PhotoMetadata photoMetadata;

  private Integer maxWidth;

  private Integer maxHeight;

  private CancellationToken cancellationToken;

  /**
   * This setter is not an override and returns this class's own type. The metadata has no default
   * and stays null until this is called.
   */
  final FetchPhotoUriRequestBuilderImpl setPhotoMetadata(PhotoMetadata photoMetadata) {
    this.photoMetadata = photoMetadata;
    return this;
  }

  @Override
  final PhotoMetadata getPhotoMetadata() {
    return photoMetadata;
  }

  @Override
  public final Integer getMaxWidth() {
    return maxWidth;
  }

  @Override
  public final Integer getMaxHeight() {
    return maxHeight;
  }

  @Override
  public final FetchPhotoUriRequest.FetchPhotoUriRequestBuilder setCancellationToken(CancellationToken cancellationToken) {
    this.cancellationToken = cancellationToken;
    return this;
  }

  @Override
  public final FetchPhotoUriRequest.FetchPhotoUriRequestBuilder setMaxHeight(Integer maxHeight) {
    this.maxHeight = maxHeight;
    return this;
  }

  @Override
  public final FetchPhotoUriRequest.FetchPhotoUriRequestBuilder setMaxWidth(Integer maxWidth) {
    this.maxWidth = maxWidth;
    return this;
  }

  @Override
  final FetchPhotoUriRequest autoBuild() {
    // Reading the fields into locals first means setters called after autoBuild leave a request
    // already built unchanged. Each autoBuild call makes a new request.
    final PhotoMetadata photoMetadata = this.photoMetadata;
    final Integer maxWidth = this.maxWidth;
    final Integer maxHeight = this.maxHeight;
    final CancellationToken cancellationToken = this.cancellationToken;
    return new FetchPhotoUriRequest() {
      @Override
      public CancellationToken a() {
        return cancellationToken;
      }

      @Override
      public Integer getMaxHeight() {
        // This is null when setMaxHeight was never called on the builder, and so is the width
        // returned below.
        return maxHeight;
      }

      @Override
      public Integer getMaxWidth() {
        return maxWidth;
      }

      @Override
      public PhotoMetadata getPhotoMetadata() {
        return photoMetadata;
      }
    };
  }
}
