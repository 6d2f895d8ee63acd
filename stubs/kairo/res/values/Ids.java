// Stand-in for the maker's framework class kairo.res.values.Ids: resource numbers.
package kairo.res.values;

public final class Ids {
    /** The cancel sound effect. */
    public static final int CANCEL = 2;

    private Ids() {
    }
}
