package credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.IdToken;

import parcels.ParcelReader;

public final class IdTokenCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		String accountType = null;
		String token = null;
		int endPosition = ParcelReader.readObjectHeader(parcel);
		while (parcel.dataPosition() < endPosition) {
			int pos = ParcelReader.readHeader(parcel);
			switch (ParcelReader.getFieldId(pos)) {
				case 1:
					accountType = ParcelReader.readString(parcel, pos);
					break;
				case 2:
					token = ParcelReader.readString(parcel, pos);
					break;
				default:
					ParcelReader.skipField(parcel, pos);
					break;
			}
		}
		ParcelReader.ensureAtEnd(parcel, endPosition);
		return new IdToken(accountType, token);
	}
	@Override
	public final Object[] newArray(int size) {
		return new IdToken[size];
	}
}
