package net.fennora.carman.view.cover;

/**
 * The phone's navigation cover (shown while the car shows the route). showCover is set when a
 * navigation starts with a car linked, so the home screen puts the cover back when it resumes.
 */
public class CoverNiView {
    public static boolean showCover;
}
