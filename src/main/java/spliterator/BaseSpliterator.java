package spliterator;

/**
 * The base of the spliterators over positions of a sized, ordered run of non-null values.
 */
public abstract class BaseSpliterator implements DoubleSpliterator {
    @Override
    public int characteristics() {
        return ORDERED | SIZED | SUBSIZED | NONNULL;
    }
}
