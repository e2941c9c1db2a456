/*
 * Mutable holder that groups a channel id with a dpi value and a resolution width and height. Each
 * of the four values has a plain getter and setter and no checks.
 */
package net.fennora.carman.common.base;

public class ResolutionDpi {
    private String channelId;
    private int dpi;
    private int resolutionWidth;
    private int resolutionHeight;

    /**
     * All four values are stored exactly as given, with no checking of range or null.
     */
    public ResolutionDpi(String channelId, int dpi, int resolutionWidth, int resolutionHeight) {
        this.channelId = channelId;
        this.dpi = dpi;
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getDpi() {
        return dpi;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setResolutionHeight(int resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }
}
