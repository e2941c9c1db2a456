/*
 * Annotation kept only in source; it declares no members and the compiler drops it from class
 * files.
 */
package net.fennora.carman.common.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SpeechConstant$ShowSpeechType {
}
