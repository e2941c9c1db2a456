/*
 * Empty abstract type that inherits all of its behaviour from SchedulerBase.
 */
package app.coroutines;

public abstract class DispatchedTask extends SchedulerBase {
}
