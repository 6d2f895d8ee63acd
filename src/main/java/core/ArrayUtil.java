package core;

import java.util.Random;
import java.util.Vector;

/**
 * Small helpers on int arrays and on the game's random numbers.
 */
public final class ArrayUtil {
    private static final Random random = new Random();

    private ArrayUtil() {
    }

    /**
     * A random number from 0 up to but not including n.
     */
    public static int random(int n) {
        return random.nextInt(n);
    }

    /**
     * Copies a Vector of Integer into an int array of the same order.
     */
    public static int[] toArray(Vector list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) list.elementAt(i)).intValue();
        }
        return result;
    }

    /**
     * The first index holding value, or -1 when there is none.
     */
    public static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static void fill(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            array[i] = value;
        }
    }

    /**
     * A new array without the entry at index; the others keep their order.
     */
    public static int[] removeAt(int[] array, int index) {
        int[] result = new int[array.length - 1];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(array, index + 1, result, index, array.length - index - 1);
        return result;
    }

    /**
     * Puts value in front of a fixed-length history, so the array keeps the newest entries first
     * and the oldest one drops off the end.
     */
    public static void push(int[] array, int value) {
        System.arraycopy(array, 0, array, 1, array.length - 1);
        array[0] = value;
    }

    /**
     * Reads a comma-separated list of numbers from a data table cell; an empty cell gives an empty
     * array.
     */
    public static int[] parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return new int[0];
        }
        String[] parts = text.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }
}
