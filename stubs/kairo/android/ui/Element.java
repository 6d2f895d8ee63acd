// Stand-in for the maker's framework class kairo.android.ui.Element (a screen element). The game
// only declares fields of this type, so it has no members here.
package kairo.android.ui;

public class Element {
}
