/*
 * Source-only marker annotation for parameters and fields; it is discarded at compile time and
 * changes no value.
 */
package com.mideto.base.ui.binding_adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@interface DrawablesBindingAdapter$DP {
}
