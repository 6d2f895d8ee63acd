// Stand-in for the maker's framework class behind a Layer's field audio: the music player. No music
// plays; the current track is 0.
package kairo.android.app;

public final class Audio {
    Audio() {
    }

    public int currentTrack() {
        return 0;
    }
}
