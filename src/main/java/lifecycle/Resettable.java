package lifecycle;

/**
 * An interface used to indicate the object should be reset. It provides two event handlers {@link Resettable#flush} and {@link Resettable#reset}.
 */
public interface Resettable {

    /**
     * This interface fixes no call order between flush and reset.
     */
    public void flush();

    public void reset();
}
