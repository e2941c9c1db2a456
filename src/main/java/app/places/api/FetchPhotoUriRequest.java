/*
 * Abstract request for a photo URI from a PhotoMetadata, with optional max width, max height and
 * cancellation token. builder() creates a FetchPhotoUriRequestBuilderImpl holding the metadata,
 * and build() may fill in size limits before autoBuild() makes the request.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.internal.l31;
import tasks.CancellationToken;

public abstract class FetchPhotoUriRequest implements l31 {
  public static FetchPhotoUriRequestBuilder builder(PhotoMetadata paramPhotoMetadata) {
    FetchPhotoUriRequestBuilderImpl fetchPhotoUriRequestBuilderImpl = new FetchPhotoUriRequestBuilderImpl();
    fetchPhotoUriRequestBuilderImpl.setPhotoMetadata(paramPhotoMetadata);
    return fetchPhotoUriRequestBuilderImpl;
  }
  
  @Override
  public abstract CancellationToken a();
  
  public abstract Integer getMaxHeight();
  
  public abstract Integer getMaxWidth();
  
  public abstract PhotoMetadata getPhotoMetadata();
  
  public static abstract class FetchPhotoUriRequestBuilder {
    abstract FetchPhotoUriRequest autoBuild();
    
    public FetchPhotoUriRequest build() {
      // The metadata must be non-null whenever both limits are null, because g() is then called on
      // it.
      PhotoMetadata photoMetadata = getPhotoMetadata();
      // Without explicit limits, fall back to the photo's own dimensions.
      if (getMaxWidth() == null && getMaxHeight() == null) {
        // Defaults apply only when both limits are null, so setting one leaves the other null;
        // each of g() and f() is copied only if positive, e.g. g() 800 and f() 0 give maxWidth 800
        // and maxHeight null.
        int i = photoMetadata.g();
        if (i > 0)
          setMaxWidth(i); 
        i = photoMetadata.f();
        if (i > 0)
          setMaxHeight(i); 
      } 
      return autoBuild();
    }
    
    public abstract Integer getMaxHeight();
    
    abstract PhotoMetadata getPhotoMetadata();
    
    public abstract Integer getMaxWidth();
    
    public abstract FetchPhotoUriRequestBuilder setCancellationToken(CancellationToken param1CancellationToken);
    
    public abstract FetchPhotoUriRequestBuilder setMaxHeight(Integer param1Integer);
    
    public abstract FetchPhotoUriRequestBuilder setMaxWidth(Integer param1Integer);
  }
}
