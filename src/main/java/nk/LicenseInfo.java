package nk;

/**
 * The SDK licence bundled with a host app (ec-sdk_license); it is read only to be logged.
 */
public class LicenseInfo {
}
