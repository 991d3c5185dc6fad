package unnamed;

import java.util.Random;

/**
 * Shift-based 64-bit Xorshift random number generator.
 */
public class FastRandom extends Random
{
    /** Seed value */
    private long seed;

    /** Seed generator from System.currentTimeMillis */
    public FastRandom()
    {
        setSeed(System.currentTimeMillis());
    }

    /** Return the given number of uniformly distributed random bits */
    public int next(int numberOfBits)
    {
        if (numberOfBits <= 0)
        {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        }
        // Keeps the low numberOfBits bits of the next 64-bit value.
        return (int) (nextLong() & ((1L << numberOfBits) - 1L));
    }

    /** Return a uniformly distributed 32-bit random int */
    public int nextInt()
    {
        return (int) nextLong();
    }

    /** Return a uniformly distributed 64-bit random long */
    public long nextLong()
    {
        // Xorshift step with shifts 21, 35 and 4; the result also becomes the new seed.
        final long x = seed;
        final long y = x ^ (x << 21);
        final long z = y ^ (y >>> 35);
        return seed = z ^ (z << 4);
    }

    /** Set the random seed; zero, which Xorshift never leaves, is replaced by a fixed non-zero seed */
    public void setSeed(long seed)
    {
        this.seed = seed != 0 ? seed : 0x9E3779B97F4A7C15L;
    }

    /** Return a uniformly distributed 32-bit random int between 0 (inclusive)
     * and range (exclusive). */
    public int nextInt(int range)
    {
        // range must be non-zero. Dropping the remainder's sign gives a result from 0 to |range| -
        // 1.
        return Math.abs(nextInt() % range); 
    }

    /** Returns a double uniformly distributed between 0 inclusive and 1
     * exclusive. */
    public double nextDouble()
    {
        // Joins 26 and 27 bits into a 53-bit integer and divides it by 2^53.
        return (((long) next(26) << 27) + next(27)) / (double) (1L << 53);
    }

    /** Returns a float uniformly distributed between 0 inclusive and 1
     * exclusive. */
    public float nextFloat()
    {
        return next(24) / ((float) (1 << 24));
    }
}
