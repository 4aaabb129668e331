/*
 * Stand-in for JSR-135's javax.microedition.media.Manager, placed ahead of
 * MicroEmulator's on the class path. MicroEmulator 2.0.4 answers
 * createPlayer(String) with null, so there is no phone video player: here the
 * stream's locator gets a StandInPlayer (keeps its state and volume, draws nothing,
 * says on standard output what it plays). The MIDlet calls nothing else of it
 * (PlayerService opens its players with createPlayer(String)).
 */
package javax.microedition.media;

import java.io.IOException;

import org.microemu.MIDletBridge;

public final class Manager {

    private Manager() {
    }

    /** A player for the stream at the locator (e.g. rtsp://host/live/news). */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        Player player = new StandInPlayer(locator);
        MIDletBridge.addMediaPlayer(player);    // MicroEmulator closes it when the MIDlet ends
        return player;
    }
}
