package core;

import java.awt.GraphicsEnvironment;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * No sound files ship, so each sound id is played as a short synthesized tone whose pitch follows
 * the id. Without a screen (headless, as in the tests) nothing is played. A device that cannot play
 * is skipped, like a muted phone.
 */
final class Sound {
    private static final float RATE = 22050f;

    private Sound() {
    }

    static void play(final int id, final int millis, final int volume) {
        if (volume <= 0 || GraphicsEnvironment.isHeadless()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                tone(440.0 * Math.pow(2.0, (id % 24) / 12.0), millis, volume);
            }
        }, "sound");
        thread.setDaemon(true);
        thread.start();
    }

    private static void tone(double hz, int millis, int volume) {
        byte[] data = new byte[(int) (RATE * millis / 1000)];
        for (int i = 0; i < data.length; i++) {
            double fade = 1.0 - (double) i / data.length;
            data[i] = (byte) (Math.sin(2 * Math.PI * hz * i / RATE) * 12 * volume * fade);
        }
        try {
            SourceDataLine line = AudioSystem.getSourceDataLine(new AudioFormat(RATE, 8, 1, true, false));
            line.open();
            line.start();
            line.write(data, 0, data.length);
            line.drain();
            line.close();
        } catch (Exception ex) {
            // no audio device
        }
    }
}
