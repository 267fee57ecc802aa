/*
 * Converts whole ints to and from the scaled form, and multiplies or divides through long
 * intermediates.
 */
package unnamed;

/**
 * 16.16 fixed-point arithmetic on ints.
 */
public final class FixedMath {
    private FixedMath() {
    }

    public static int toFixed(int value) {
        return value << 16;
    }

    public static int toInt(int fixed) {
        return fixed >> 16;
    }

    public static int mul(int a, int b) {
        // Example: 1.5 (98304) times 2.0 (131072) is 196608 after the shift, which is 3.0.
        return (int) ((long) a * b >> 16);
    }

    public static int div(int a, int b) {
        return (int) (((long) a << 16) / b);
    }
}
