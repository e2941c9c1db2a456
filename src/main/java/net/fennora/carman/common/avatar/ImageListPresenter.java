/*
 * Keeps the view passed to its constructor in a field and defines no other behavior.
 */
package net.fennora.carman.common.avatar;

public class ImageListPresenter {
    private AvatarMarker view;

    public ImageListPresenter(AvatarMarker view) {
        this.view = view;
    }
}
