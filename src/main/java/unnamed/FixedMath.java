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

    public static int divide(int a, int b) {
        return (int) (((long) a << 16) / b);
    }

    public static int sin(int angle) {
        return (int) Math.floor(Math.sin(angle / 65536.0) * 65536 + 0.5);
    }

    public static int cos(int angle) {
        return (int) Math.floor(Math.cos(angle / 65536.0) * 65536 + 0.5);
    }
}
