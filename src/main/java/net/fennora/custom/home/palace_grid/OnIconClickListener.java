package net.fennora.custom.home.palace_grid;

/** Told when a grid item's icon (or its top-right badge) is tapped. */
public interface OnIconClickListener {
    boolean onClick();
}
