/*
 * Stand-in for JSR-135's javax.microedition.media.Manager, placed ahead of
 * MicroEmulator's on the class path. MicroEmulator 2.0.4 answers
 * createPlayer(String) with null, so there is no phone video player: here a
 * locator gets a StandInPlayer (keeps its state and volume, draws nothing, says on
 * standard output what it plays). The other members do what MicroEmulator's own
 * Manager does: sampled audio and MIDI from a stream, tones through its PCTone.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static PCTone pcTone = null;

    private Manager() {
    }

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    /** A player for the stream at the locator (e.g. rtsp://host/live/news). */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        Player player = new StandInPlayer(locator);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if ("audio/midi".equals(type)) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        if (pcTone == null) {
            pcTone = new PCTone();
        }
        pcTone.play(note, duration, volume);
    }
}
