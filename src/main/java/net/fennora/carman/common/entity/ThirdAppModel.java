package net.fennora.carman.common.entity;

/**
 * A third-party app on a page of the home screen.
 */
public class ThirdAppModel {
}
