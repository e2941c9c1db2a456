/*
 * SchedulerBase subclass whose constructor passes only false to its parent.
 */
package dispatch;

import internal.SchedulerBase;

public final class ScheduledDispatcher extends SchedulerBase {

    public ScheduledDispatcher() {
        super(false);
    }
}
