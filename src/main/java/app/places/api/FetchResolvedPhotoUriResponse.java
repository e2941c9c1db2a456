/*
 * Immutable wrapper for a resolved photo Uri, equal to any FetchResolvedPhotoUriResponseBase whose
 * getUri() matches, with null treated as a value.
 */
package app.places.api;

import android.net.Uri;

final class FetchResolvedPhotoUriResponse extends FetchResolvedPhotoUriResponseBase {
  private final Uri uri;
  
  FetchResolvedPhotoUriResponse(Uri uri) {
    this.uri = uri;
  }
  
  @Override
  public final boolean equals(Object paramObject) {
    if (paramObject == this)
      return true; 
    if (paramObject instanceof FetchResolvedPhotoUriResponseBase) {
      FetchResolvedPhotoUriResponseBase fetchResolvedPhotoUriResponseBase = (FetchResolvedPhotoUriResponseBase)paramObject;
      Uri uri1 = this.uri;
      if ((uri1 == null) ? (fetchResolvedPhotoUriResponseBase.getUri() == null) : uri1.equals(fetchResolvedPhotoUriResponseBase.getUri()))
        return true; 
    } 
    return false;
  }
  
  @Override
  public final int hashCode() {
    Uri uri1 = this.uri;
    int i = 0;
    if (uri1 != null)
      i = uri1.hashCode(); 
    // A null uri hashes to 1000003 ^ 0, i.e. 1000003, which agrees with equals treating two null
    // uris as equal.
    return 1000003 ^ i;
  }
  
  @Override
  public final String toString() {
    // A null uri prints as "uri=null" through String.valueOf.
    String str = String.valueOf(this.uri);
    return (new StringBuilder(str.length() + 35)).append("FetchResolvedPhotoUriResponse{uri=").append(str).append("}").toString();
  }
  
  @Override
  public final Uri getUri() {
    return this.uri;
  }
}
