/*
 * Module method that assembles the WorkScheduler as a JobInfoScheduler. StoreProvider calls it and
 * null-checks the result. The Clock parameter is not used in building the scheduler.
 */
package app.di;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

public abstract class StoreModule {

    static WorkScheduler createStore(
            final Context context, final EventStore writer, final SchedulerConfig backend, final Clock config) {
        // Returns a new JobInfoScheduler on each call, built from context, writer and backend.
        return new JobInfoScheduler(context, writer, backend);
    }
}
