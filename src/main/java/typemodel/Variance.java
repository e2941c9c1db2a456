/*
 * Three variance kinds; toString prints each one's presentation text instead of its constant name.
 */
package typemodel;

import org.jetbrains.annotations.NotNull;

public enum Variance {
    IN("in"),
    OUT("out"),
    INV("");

    @NotNull
    private final String presentation;

    Variance(String str) {
        this.presentation = str;
    }

    @Override
    public String toString() {
        return this.presentation;
    }
}
