// Stand-in for the maker's framework class kairo.android.ui.Browser: opening a web page only prints
// its address.
package kairo.android.ui;

public final class Browser {
    private Browser() {
    }

    public static void open(String url) {
        System.out.println(url);
    }
}
