package unnamed;

/**
 * 16.16 fixed point arithmetic: 65536 is 1. Angles are radians in 16.16.
 */
public final class FixedMath {

    private FixedMath() {
    }

    public static int multiply(int a, int b) {
        return (int) ((long) a * b >> 16);
    }

    /**
     * Rounds up, so that a body moved back to a contact reaches the face instead of stopping
     * short of it and meeting it again.
     */
    public static int divide(int a, int b) {
        long n = (long) a << 16;
        return (int) (n / b + (n % b != 0 && (n ^ b) > 0 ? 1 : 0));
    }

    public static int sin(int angle) {
        return (int) Math.floor(Math.sin(angle / 65536.0) * 65536 + 0.5);
    }

    public static int cos(int angle) {
        return (int) Math.floor(Math.cos(angle / 65536.0) * 65536 + 0.5);
    }
}
