/*
 * Static helpers for binder code: they read and write booleans and nullable parcelables as int
 * flags, pass interfaces as strong binders, reject a parcel with unread bytes, build short
 * messages in presized StringBuilders and forward messages to Logger. No state is kept, but
 * writeParcelable and readParcelable must be paired across a transaction, since each relies on the
 * other's leading 0 or 1 marker.
 */
package com.google.android.libraries.navigation.internal.ipc;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.navigation.internal.logging.Logger;
import com.google.android.libraries.navigation.internal.logtags.LogTag;

public final class ParcelUtils {
    public static boolean readBoolean(Parcel in) {
        // Any nonzero int reads as true, so 1 and -1 both give true.
        return in.readInt() != 0;
    }

    public static Parcelable readParcelable(Parcel in,  Parcelable.Creator tCreator) {
        // A leading 0 is the null marker from writeParcelable; any other value means the creator
        // reads the body from the current position.
        if (in.readInt() == 0) {
            return null;
        }
        return (Parcelable) tCreator.createFromParcel(in);
    }

    public static void writeParcelable(Parcel dest,  Parcelable value) {
        if (value == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(1);
        value.writeToParcel(dest, 0);
    }

    public static void writeInterface(Parcel dest, IInterface iinterface) {
        // The cast succeeds only for objects that are themselves binders, such as RemoteStub
        // subclasses; any other IInterface throws ClassCastException here.
        dest.writeStrongBinder((IBinder) iinterface);
    }

    public static void enforceFullyConsumed(Parcel in) {
        // dataAvail counts the bytes between the read position and the end of the data, so it is
        // positive only when the reader stopped early.
        int avail = in.dataAvail();
        if (avail > 0) {
            // 45 is the length of the fixed message text; with 8 unread bytes the capacity is 1 +
            // 45 = 46.
            throw new BadParcelableException(concatInt((byte) 45, avail, "Parcel data not fully consumed, unread size: "));
        }
    }

    // literalLength is the combined length of the fixed text, used to size the builder.
    public static String concatInt(byte literalLength, int value, String prefix) {
        // The capacity only presizes the builder; the text is the same whatever its value, as long
        // as it is not negative. Prefix "id=" with literalLength 3 and value 120 gives capacity 6
        // and "id=120".
        int capacity = String.valueOf(value).length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static void logWithCause(LogTag tag, String message, char site, Throwable cause, Logger logger) {
        logger.at(tag).withCause(cause).withSite(site).log(message);
    }

    public static void logMessage(LogTag tag, String message, char site, Logger logger) {
        logger.at(tag).withSite(site).log(message);
    }

    public static String appendBraced(String last, String separator, String middle, StringBuilder sb, String first) {
        // Appends to whatever sb already holds and returns all of it; on an empty builder, first
        // "a", separator ", ", middle "b" and last "c" give "{a, b, c}".
        sb.append("{");
        sb.append(first);
        sb.append(separator);
        sb.append(middle);
        sb.append(separator);
        sb.append(last);
        sb.append("}");
        return sb.toString();
    }

    public static void logDefault(String message, char site) {
        // No tag is set here; Logger.DEFAULT is used directly.
        Logger.DEFAULT.withSite(site).log(message);
    }

    public static String surroundInt(int value, String prefix, byte literalLength, String suffix) {
        int capacity = String.valueOf(value).length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

    public static void logCause(LogTag tag, char site, Throwable cause, Logger logger) {
        // log is called without a message, so only the tag, site and cause are passed.
        logger.at(tag).withCause(cause).withSite(site).log();
    }

    public static String concatIntPair(int second, int first, byte literalLength, String prefix, String infix,
            String suffix) {
        // Parameters arrive second before first, but first is appended first: prefix "(", 3, infix
        // ", ", 40 and suffix ")" give "(3, 40)".
        int capacity = String.valueOf(first).length() + literalLength + String.valueOf(second).length();
        return new StringBuilder(capacity + 1).append(prefix).append(first).append(infix).append(second)
                .append(suffix).toString();
    }

    public static String concatFloat(byte literalLength, float value, String prefix) {
        int capacity = String.valueOf(value).length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String appendJoined(String fourth, String separator, StringBuilder sb, String third, String second,
            String first, String open, String close) {
        // Same pattern as appendBraced with four parts and caller-chosen delimiters: "<", "|" and
        // ">" around a, b, c, d give "<a|b|c|d>".
        sb.append(open);
        sb.append(first);
        sb.append(separator);
        sb.append(second);
        sb.append(separator);
        sb.append(third);
        sb.append(separator);
        sb.append(fourth);
        sb.append(close);
        return sb.toString();
    }

    public static String concatObjectPair(Object second, Object first, byte literalLength, String prefix,
            String infix) {
        // A null first throws NullPointerException from toString, while a null second is counted
        // and appended as "null"; ")" always closes the text.
        int capacity = first.toString().length() + literalLength + String.valueOf(second).length();
        return new StringBuilder(capacity + 1).append(prefix).append(first).append(infix).append(second)
                .append(")").toString();
    }

    public static String surroundString(char literalLength, String value, String prefix, String suffix) {
        // A null value is counted and appended as "null", so capacity and text agree.
        int capacity = String.valueOf(value).length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

    public static void logDefaultWithArg(String message, Object arg, char site) {
        Logger.DEFAULT.withSite(site).log(message, arg);
    }

    public static String concatString(byte literalLength, String value, String prefix) {
        int capacity = String.valueOf(value).length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String wrapInt(byte literalLength, int value, String prefix, String suffix) {
        int capacity = String.valueOf(value).length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

    public static String prefixInt(byte literalLength, int value, String prefix) {
        int capacity = String.valueOf(value).length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String labelInt(int value, String prefix, byte literalLength) {
        int capacity = String.valueOf(value).length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String concatBoolean(boolean value, String prefix, byte literalLength, String infix) {
        int valueLength = String.valueOf(value).length();
        int capacity = prefix.length() + literalLength + valueLength;
        // The capacity counts prefix.length() directly; the value goes last, so prefix "on", infix
        // "=" and true give "on=true".
        return new StringBuilder(capacity).append(prefix).append(infix).append(value).toString();
    }

    public static String concatIntAfter(byte literalLength, int value, String prefix, String infix) {
        int capacity = prefix.length() + literalLength + String.valueOf(value).length();
        return new StringBuilder(capacity).append(prefix).append(infix).append(value).toString();
    }

    public static String concatBooleanWithLength(int knownLength, byte literalLength, boolean value, String infix,
            String prefix) {
        // knownLength is added as given in place of measuring prefix; the text is still prefix,
        // infix, then "true" or "false".
        int capacity = knownLength + literalLength + String.valueOf(value).length();
        return new StringBuilder(capacity).append(prefix).append(infix).append(value).toString();
    }

    public static String surroundObject(byte literalLength, Object value, String prefix, String suffix) {
        // toString is called once and used for both the length and the append; a null value throws
        // NullPointerException.
        String text = value.toString();
        int capacity = text.length() + literalLength;
        return new StringBuilder(capacity).append(prefix).append(text).append(suffix).toString();
    }
}
