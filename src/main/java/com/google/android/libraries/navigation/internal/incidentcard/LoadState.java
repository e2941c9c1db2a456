/*
 * Three states of an incident load: in progress, finished, failed.
 */
package com.google.android.libraries.navigation.internal.incidentcard;

public enum LoadState {
    LOADING,
    LOADED,
    ERROR
}
