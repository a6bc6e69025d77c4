package unnamed;

import java.util.Random;

/**
 * A seeded random number source.
 */
public final class RandomSource extends Random {

    public RandomSource(long seed) {
        super(seed);
    }

    /**
     * A random value of the given number of bits, e.g. 16 bits give 0 to 65535.
     */
    public int nextBits(int bits) {
        return next(bits);
    }
}
