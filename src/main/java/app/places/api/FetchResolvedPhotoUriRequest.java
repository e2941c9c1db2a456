/*
 * Immutable value class for a FetchResolvedPhotoUriRequestBase, holding max width, max height,
 * photo metadata and cancellation token. equals, hashCode and toString all use these same four
 * fields, so requests with equal fields compare and hash alike.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.PhotoMetadata;
import tasks.CancellationToken;

final class FetchResolvedPhotoUriRequest extends FetchResolvedPhotoUriRequestBase {
  private final CancellationToken cancellationToken;
  
  private final Integer maxHeight;
  
  private final Integer maxWidth;
  
  private final PhotoMetadata photoMetadata;
  
  /**
   * Width, height and token may be null; photoMetadata must not be, since equals, hashCode and
   * toString call methods on it directly.
   */
  FetchResolvedPhotoUriRequest(Integer paramInteger1, Integer paramInteger2, PhotoMetadata paramPhotoMetadata, CancellationToken paramCancellationToken, byte[] paramArrayOfbyte) {
    this.maxWidth = paramInteger1;
    this.maxHeight = paramInteger2;
    this.photoMetadata = paramPhotoMetadata;
    this.cancellationToken = paramCancellationToken;
  }
  
  @Override
  public final boolean equals(Object paramObject) {
    if (paramObject == this)
      return true; 
    // Matches any FetchResolvedPhotoUriRequestBase through its getters, not only this class.
    if (paramObject instanceof FetchResolvedPhotoUriRequestBase) {
      FetchResolvedPhotoUriRequestBase fetchResolvedPhotoUriRequestBase = (FetchResolvedPhotoUriRequestBase)paramObject;
      paramObject = this.maxWidth;
      // Width, height and token compare null-safely, so two nulls count as equal; metadata uses
      // plain equals.
      if ((paramObject == null) ? (fetchResolvedPhotoUriRequestBase.getMaxWidth() == null) : paramObject.equals(fetchResolvedPhotoUriRequestBase.getMaxWidth()))
        if ((this.maxHeight == null) ? (fetchResolvedPhotoUriRequestBase.getMaxHeight() == null) : this.maxHeight.equals(fetchResolvedPhotoUriRequestBase.getMaxHeight())) {
          if (this.photoMetadata.equals(fetchResolvedPhotoUriRequestBase.getPhotoMetadata())) {
            CancellationToken cancellationToken = this.cancellationToken;
            if ((cancellationToken == null) ? (fetchResolvedPhotoUriRequestBase.a() == null) : cancellationToken.equals(fetchResolvedPhotoUriRequestBase.a()))
              return true; 
          } 
        }  
    } 
    return false;
  }
  
  @Override
  public final int hashCode() {
    int widthHash;
    Integer integer = this.maxWidth;
    int i = 0;
    if (integer == null) {
      widthHash = 0;
    } else {
      widthHash = integer.hashCode();
    } 
    integer = this.maxHeight;
    if (integer != null)
      i = integer.hashCode(); 
    // Each step multiplies by 1000003 and XORs the next field's hash, nulls counting 0 and int
    // overflow wrapping; with width and height null, j starts at 1000003 and becomes 1000003 cubed
    // XOR the metadata hash before the token step.
    int j = 1000003 ^ widthHash;
    j = (j * 1000003 ^ i) * 1000003 ^ this.photoMetadata.hashCode();
    CancellationToken cancellationToken = this.cancellationToken;
    i = 0;
    if (cancellationToken != null)
      i = cancellationToken.hashCode(); 
    return j * 1000003 ^ i;
  }
  
  @Override
  public final String toString() {
    // Null width, height or token print as "null" via String.valueOf; the builder's capacity is
    // sized from the field strings so it rarely regrows.
    CancellationToken cancellationToken = this.cancellationToken;
    String str1 = this.photoMetadata.toString();
    String str2 = String.valueOf(cancellationToken);
    Integer integer1 = this.maxWidth;
    int i = String.valueOf(integer1).length();
    Integer integer2 = this.maxHeight;
    return (new StringBuilder(i + 50 + String.valueOf(integer2).length() + 16 + str1.length() + 20 + str2.length() + 1)).append("FetchResolvedPhotoUriRequest{maxWidth=").append(integer1).append(", maxHeight=").append(integer2).append(", photoMetadata=").append(str1).append(", cancellationToken=").append(str2).append("}").toString();
  }
  
  /**
   * a() exposes the stored cancellation token, which equals also reads from the other object.
   */
  @Override
  public final CancellationToken a() {
    return this.cancellationToken;
  }
  
  @Override
  public final Integer getMaxHeight() {
    return this.maxHeight;
  }
  
  @Override
  public final Integer getMaxWidth() {
    return this.maxWidth;
  }
  
  @Override
  public final PhotoMetadata getPhotoMetadata() {
    return this.photoMetadata;
  }
}
