// Stand-in for the maker's framework class kairo.android.ui.Resource (a loaded resource). The game
// only declares fields of this type, so it has no members here.
package kairo.android.ui;

public class Resource {
}
