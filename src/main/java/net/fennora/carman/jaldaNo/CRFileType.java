package net.fennora.carman.jaldaNo;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The kind of a dash-cam file: 1 picture, 2 video.
 */
@IntDef({1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface CRFileType {
}
