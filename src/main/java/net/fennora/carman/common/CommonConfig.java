package net.fennora.carman.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings shared by the car link: the client packages that an SDK build lets connect without a
 * flavour check.
 */
public abstract class CommonConfig {
    public static final Set<String> allowedPackages = new HashSet<>();
}
