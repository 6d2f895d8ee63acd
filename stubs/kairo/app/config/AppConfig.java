// Stand-in for the maker's framework class kairo.app.config.AppConfig: settings of the application.
package kairo.app.config;

public final class AppConfig {
    /** Address of the application's store page. */
    public static final String storeLink = "https://studio.example/android/";

    private AppConfig() {
    }
}
