package core;

/**
 * Arithmetic over whole tables of numbers.
 */
public final class Calc {
    private Calc() {
    }

    public static int sum(int[] values) {
        int total = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }
        return total;
    }
}
