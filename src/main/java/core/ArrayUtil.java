package core;

import java.util.Random;
import java.util.Vector;

/**
 * Small helpers on int arrays and on the game's random numbers.
 */
public final class ArrayUtil {
    private static final Random random = new Random();
    /**
     * The stat icon frame (sprite 13) of each score of Deck.scoreNames.
     */
    public static final int[] challengeIcons = {0, 1, 2, 3};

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

    public static void swap(int[] array, int i, int j) {
        int value = array[i];
        array[i] = array[j];
        array[j] = value;
    }

    public static int round(float value) {
        return Math.round(value);
    }

    /**
     * An arc over length ticks: from at tick 0 and at length, from + height half way, from after.
     */
    public static int curve(int from, int height, int length, int t) {
        if (t <= 0 || t >= length) {
            return from;
        }
        return from + height * 4 * t * (length - t) / (length * length);
    }
}
