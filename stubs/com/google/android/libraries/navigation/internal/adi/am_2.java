// Stand-in for the Google Navigation SDK's minified copy of Guava's ExecutionSequencer (not
// served): a(task, executor) starts each task on the executor only after the one before it has
// finished; Guava's ExecutionSequencer (served) does the work.
package com.google.android.libraries.navigation.internal.adi;

import com.google.common.util.concurrent.ExecutionSequencer;
import java.util.concurrent.Executor;

public final class am_2 {
    private final ExecutionSequencer sequencer = ExecutionSequencer.create();

    public <V> bk_2<V> a(s_2<V> task, Executor executor) {
        return bu.of(sequencer.submitAsync(task::a, executor));
    }
}
