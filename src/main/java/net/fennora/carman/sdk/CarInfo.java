/*
 * Mutable holder for display parameters: pixel width, height, dpi, a Surface and a virtual display
 * size, all filled through setters. Only dpi and the virtual width and height can be read back,
 * and the virtual getters return 0 while no size is set.
 */
package net.fennora.carman.sdk;

import android.graphics.Point;
import android.view.Surface;

public class CarInfo {
    private int dpi;
    private int height;
    private Surface surface;
    private Point virtualDisplaySize;
    private int width;

    public int getDpi() {
        return this.dpi;
    }

    /**
     * Reads the y of the virtual size, or 0 when none is set; after setVirtualDisplaySize(new
     * Point(1280, 720)) this returns 720.
     */
    public int getVirtualHeight() {
        int y;
        if (this.virtualDisplaySize == null) {
            y = 0;
        } else {
            y = this.virtualDisplaySize.y;
        }
        return y;
    }

    /**
     * Same rule as the height getter: with a Point(1280, 720) this returns 1280, and with no size
     * set it returns 0.
     */
    public int getVirtualWidth() {
        int x;
        if (this.virtualDisplaySize == null) {
            x = 0;
        } else {
            x = this.virtualDisplaySize.x;
        }
        return x;
    }

    public void setDpi(final int dpi) {
        this.dpi = dpi;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setSurface(final Surface surface) {
        this.surface = surface;
    }

    public void setVirtualDisplaySize(final Point virtualDisplaySize) {
        this.virtualDisplaySize = virtualDisplaySize;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The surface is left out of the text, and the virtual size prints through Point's own
        // toString.
        return "CarInfo{width=" + this.width + ", height=" + this.height + ", dpi=" + this.dpi + ", virtualDisplaySize=" + this.virtualDisplaySize + '}';
    }
}
