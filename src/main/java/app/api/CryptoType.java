/*
 * Two named crypto choices, AES and Base64, with no behaviour attached to them here.
 */
package app.api;

public enum CryptoType {
    AES,
    Base64
}
