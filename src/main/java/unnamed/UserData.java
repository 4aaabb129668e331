package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The user's favourite channels: slots 1..9 (the digit keys), each holding a
 * channel id or -1 when empty. The map is kept in the record store given to the
 * constructor and observers are notified whenever a slot changes. The same record
 * also keeps the language chosen on the settings screen (select).
 * <p>
 * Created by ServiceRegistry's constructor, so it must not use ServiceRegistry here.
 */
public class UserData extends Observable {

    /** Number of favourite slots (digit keys 1..9). */
    public static final int SLOT_COUNT = 9;

    /** Marks an empty slot / unknown channel. */
    public static final int NONE = -1;

    private final BinaryCodec storage;

    /** The translations holder; select(int) sets its locale. */
    private final Session session;

    /** Index of the chosen language in LocaleSupport.createLanguages(); kept after the slots. */
    private int language = 0;

    /** channelIds[slot - 1] is the channel id in that slot. */
    private final int[] channelIds = new int[SLOT_COUNT];

    /**
     * The session and the content switcher are handed in by the registry; the slot
     * map only needs the storage, the language choice also the session.
     */
    public UserData(Session session, RecordStoreStorage storage, ContentSwitcher switcher) {
        this.storage = storage;
        this.session = session;
        for (int i = 0; i < SLOT_COUNT; i++) {
            channelIds[i] = NONE;
        }
        load();
    }

    /** Channel id in the given slot (1..9), or -1 if the slot is empty or out of range. */
    public synchronized int getChannelId(int slot) {
        if (slot < 1 || slot > SLOT_COUNT) {
            return NONE;
        }
        return channelIds[slot - 1];
    }

    /** Slot (1..9) holding the given channel id, or -1 if the channel is no favourite. */
    public synchronized int slotOf(int channelId) {
        if (channelId == NONE) {
            return NONE;
        }
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (channelIds[i] == channelId) {
                return i + 1;
            }
        }
        return NONE;
    }

    /**
     * Puts the channel into the slot (1..9). A channel is kept in one slot only, so
     * it leaves any other slot it was in.
     */
    public void assign(int channelId, int slot) {
        if (slot < 1 || slot > SLOT_COUNT) {
            Log.log(16777216L, "Favourite slot out of range: " + slot);
            return;
        }
        synchronized (this) {
            for (int i = 0; i < SLOT_COUNT; i++) {
                if (channelIds[i] == channelId) {
                    channelIds[i] = NONE;
                }
            }
            channelIds[slot - 1] = channelId;
        }
        Log.log(16777216L, "Favourite " + slot + " -> channel " + channelId);
        save();
        notifyObservers();
    }

    /** Empties the slot (1..9). */
    public void removeAt(int slot) {
        if (slot < 1 || slot > SLOT_COUNT) {
            return;
        }
        synchronized (this) {
            channelIds[slot - 1] = NONE;
        }
        Log.log(16777216L, "Favourite " + slot + " removed");
        save();
        notifyObservers();
    }

    /** Index of the chosen language in LocaleSupport.createLanguages() (0, the first, by default). */
    public synchronized int getLanguage() {
        return language;
    }

    /**
     * The settings screen's choice: makes the language at this index of
     * LocaleSupport.createLanguages() the session's locale and keeps the choice.
     */
    public void select(int index) {
        synchronized (this) {
            language = index;
        }
        Log.log(128L, "Language " + index + " chosen");
        save();
        session.setLocale((MediaInfo) LocaleSupport.createLanguages().elementAt(index));
    }

    private void load() {
        byte[] data = storage.load();
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readInt();
            for (int i = 0; i < count && i < SLOT_COUNT; i++) {
                channelIds[i] = in.readInt();
            }
            if (in.available() >= 4) {
                int stored = in.readInt();
                if (stored >= 0 && stored < LocaleSupport.createLanguages().size()) {
                    language = stored;
                }
            }
            in.close();
        } catch (IOException e) {
            Log.logException(this, e);
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            synchronized (this) {
                out.writeInt(SLOT_COUNT);
                for (int i = 0; i < SLOT_COUNT; i++) {
                    out.writeInt(channelIds[i]);
                }
                out.writeInt(language);
            }
            out.close();
            storage.save(bytes.toByteArray());
        } catch (IOException e) {
            Log.logException(this, e);
        }
    }
}
