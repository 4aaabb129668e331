/*
 * Declares the playback operations a client controller must provide: start, stop, reset, seeking
 * by ticks, volume, mute, enabled state and index selection.
 */
package unnamed;

// ========================================================
//                   Client Controller
// ========================================================
public interface Controller
{
	abstract void reset();
	abstract void stop();
	abstract void setEnabled(boolean enabled);
	abstract void setVolume(int volume);
	abstract void setIndex(int index);
	abstract void start();
	abstract void seek(int ticks);
	abstract void setMuted(boolean muteValue);
}
