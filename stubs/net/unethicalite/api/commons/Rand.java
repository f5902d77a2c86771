package net.unethicalite.api.commons;

import java.util.concurrent.ThreadLocalRandom;

// Stand-in for unethicalite's Rand.
public final class Rand {
    // From min, inclusive, to max, exclusive.
    public static int nextInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max);
    }
}
