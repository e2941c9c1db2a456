/*
 * Implements RandomSource draws by delegating to the java.util.Random that subclasses return from
 * getRandom, which is called again on every draw.
 */
package random;

import java.util.Random;

public abstract class RandomBase extends RandomSource {
    
    public abstract Random getRandom();
    
    @Override
    public int nextIntMixed(int upperBound) {
        return RandomMixer.mix(getRandom().nextInt(), upperBound);
    }
    
    @Override
    public int nextInt2() {
        return getRandom().nextInt();
    }
    
    @Override
    public int nextIntBounded(int upperBound) {
        return getRandom().nextInt(upperBound);
    }
    
}
