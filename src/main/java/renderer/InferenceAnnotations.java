/*
 * Singleton holding a fixed set of two AnnotationType values, kotlin.internal.NoInfer and
 * kotlin.internal.Exact, built once at class initialization; getAnnotations returns that same set
 * object on every call.
 */
package renderer;

import app.collections.CollectionSets;

import names.AnnotationType;

import java.util.Set;

public final class InferenceAnnotations {
    public static final InferenceAnnotations INSTANCE = new InferenceAnnotations();
    private static final Set annotations = CollectionSets.setOf(new AnnotationType[]{
            new AnnotationType("kotlin.internal.NoInfer"),
            new AnnotationType("kotlin.internal.Exact")
    });

    private InferenceAnnotations() {
    }

    public final Set getAnnotations() {
        return InferenceAnnotations.annotations;
    }
}
