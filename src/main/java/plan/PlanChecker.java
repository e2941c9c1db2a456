package plan;

/**
 * The map page that EcManager holds as its map session: it answers whether the online map plan
 * (the paid map navigation) may be used.
 */
public interface PlanChecker {
    boolean isOnlinePlanValid();
}
