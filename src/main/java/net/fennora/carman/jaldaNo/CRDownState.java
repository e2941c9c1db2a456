package net.fennora.carman.jaldaNo;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The state of a dash-cam file's download: 1 waiting, 2 downloading, 3 done, 4 failed.
 */
@IntDef({1, 2, 3, 4})
@Retention(RetentionPolicy.SOURCE)
public @interface CRDownState {
}
