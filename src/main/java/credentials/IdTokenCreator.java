/*
 * Rebuilds an IdToken from a safe-parcel encoded Parcel by reading fields by id up to the object's
 * end position, then checking that reading stopped exactly there.
 */
package credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.IdToken;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IdTokenCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		String accountType = null;
		String token = null;
		int endPosition = SafeParcelReader.validateObjectHeader(parcel);
		while (parcel.dataPosition() < endPosition) {
			int pos = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(pos)) {
				case 1:
					accountType = SafeParcelReader.createString(parcel, pos);
					break;
				case 2:
					token = SafeParcelReader.createString(parcel, pos);
					break;
				// Fields with ids other than 1 and 2 are skipped, so a field that is absent leaves
				// its value null in the built IdToken.
				default:
					SafeParcelReader.skipUnknownField(parcel, pos);
					break;
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, endPosition);
		return new IdToken(accountType, token);
	}
	@Override
	public final Object[] newArray(int size) {
		return new IdToken[size];
	}
}
