/*
 * Holds a user's id, nickname and avatar and implements Parcelable so it can be written to and
 * rebuilt from an Android Parcel. The three fields go in and come out in the same order.
 */
package com.mideto.group.bean.http

import android.os.Parcel
import android.os.Parcelable

data class LoginUser(
    val id:String,          //用户ID
    val nickName:String? = "",//用户名字
    val avatar:String? = "",  //用户头像
):Parcelable{
    /**
     * Reads the fields in the order writeToParcel writes them; if the id read back is null, the !!
     * throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nickName)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the CREATOR name to rebuild LoginUser objects and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LoginUser> {
        override fun createFromParcel(parcel: Parcel): LoginUser {
            return LoginUser(parcel)
        }

        override fun newArray(size: Int): Array<LoginUser?> {
            return arrayOfNulls(size)
        }
    }
}
