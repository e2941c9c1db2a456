/*
 * Carries a Bluetooth error's numeric code and message across Binder as a Parcelable, taken from a
 * BleErrorCode when built.
 */
package net.fennora.carman.bluetooth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.ble2.BleErrorCode;

/**
 * A Bluetooth error reported through the Binder callbacks: the code and message of a
 * BleErrorCode.
 */
public class IErrorEvent implements Parcelable {

    public int code;
    public String message;

    /**
     * Takes both values from the error code; a null errorCode throws.
     */
    public IErrorEvent(BleErrorCode errorCode) {
        this.code = errorCode.code;
        this.message = errorCode.message;
    }

    /**
     * Reads in the order writeToParcel writes, code then message; changing one side means changing
     * the other.
     */
    protected IErrorEvent(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Binder rebuild events from a parcel.
     */
    public static final Creator<IErrorEvent> CREATOR = new Creator<IErrorEvent>() {
        @Override
        public IErrorEvent createFromParcel(Parcel in) {
            return new IErrorEvent(in);
        }

        @Override
        public IErrorEvent[] newArray(int size) {
            return new IErrorEvent[size];
        }
    };

    @Override
    public String toString() {
        return "IErrorEvent{code=" + code + ", message=" + message + "}";
    }
}
