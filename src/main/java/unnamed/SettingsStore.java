package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * data holds 178 bytes: byte 0 music, byte 1 sound, then one 22-byte block per pack 0..7 at 2
 * + pack * 22. Block layout: +0 highest level, +1 saved level (-1 when none), +2..+4 the saved
 * score, +5 the saved energy, +6 completed flag, +7..+21 five 24-bit high scores, highest first.
 */
public final class SettingsStore {
  /**
   * Default high scores, descending so the default table is already sorted.
   */
  private static final int[] DEFAULT_HIGH_SCORES = new int[] {
      30000, 20000, 15000, 7500, 3000
  };

  private int musicOn;
  private int soundOn;

  private byte[] data;
  private RecordStore recordStore;

  /**
   * Any value but "OFF" turns an option on. A null argument throws and is ignored; soundValue is
   * read first, so a null there leaves both options off.
   */
  public SettingsStore(String musicValue, String soundValue) {
    try {
      soundOn = soundValue.equals("OFF") ? 0 : 1;
      musicOn = musicValue.equals("OFF") ? 0 : 1;
    } catch(Exception e) {}
  }

  /**
   * Keeps an existing array and resets only the listed fields; bytes +2..+5 of each block keep
   * their content.
   */
  public void encodeDefaults() {
    if(data == null) {
      data = new byte[2 + (8 * 22)];
    }

    data[0] = (byte) musicOn;
    data[1] = (byte) soundOn;

    for(int i = 0, index = 0; i < 8; i++) {
      // reset the highest level, the saved level and the completion flag
      data[2 + index] = 0;
      data[3 + index] = -1;
      data[8 + index] = 0;

      // fill the high score table with the default scores
      for(int j = 0; j < 5; j++) {
        writeInt24(data, 9 + index + (j * 3), DEFAULT_HIGH_SCORES[j]);
      }

      index += 22;
    }
  }


  /**
   * Defaults are encoded first, so data holds them if the store cannot be read. On first run the
   * defaults become record 1; later runs replace data with record 1.
   */
  public void load() {
    encodeDefaults();

    try {
      recordStore = RecordStore.openRecordStore("SETTINGS", true);
      try {
        if(recordStore.getNumRecords() == 0) {
          recordStore.addRecord(data, 0, 178);
        } else {
          data = recordStore.getRecord(1);
        }
      } finally {
        recordStore.closeRecordStore();
      }
    } catch (Exception ex) {}
  }

  public void save() {
    try {
      recordStore = RecordStore.openRecordStore("SETTINGS", true);
      // Record 1 is expected to exist from load().
      try {
        recordStore.setRecord(1, data, 0, 178);
      } finally {
        recordStore.closeRecordStore();
      }
    } catch (Exception ex) {}
  }

  public boolean isMusicOn() {
    synchronized (data) { return data[0] == 1; }
  }

  public void setMusicOn(boolean enabled) {
    synchronized(data) { data[0] = (byte)(enabled ? 1 : 0); }
  }

  public boolean isSoundOn() { return data[1] == 1; }
  public void setSoundOn(boolean enabled) {
    data[1] = (byte)(enabled ? 1 : 0);
  }

  public int getHighestLevel(int index) {
    return data[2 + (index * 22)];
  }

  public void setHighestLevel(int index, int value) {
    // Only ever raises the stored value.
    if(value > getHighestLevel(index)) {
      data[2 + (index * 22)] = (byte) value;
    }
  }

  public int getSavedLevel(int index) {
    return data[3 + (index * 22)];
  }

  public void setSavedLevel(int index, int value) {
    // Stored as a signed byte, so -1 reads back as -1.
    data[3 + (index * 22)] = (byte) value;
  }

  public int getSavedScore(int index) {
    return readInt24(data, 4 + (index * 22));
  }

  public void setSavedScore(int index, int value) {
    writeInt24(data, 4 + (index * 22), value);
  }

  public int getSavedEnergy(int index) {
    return data[7 + (index * 22)];
  }

  public void setSavedEnergy(int index, int value) {
    data[7 + (index * 22)] = (byte) value;
  }

  public boolean isCompleted(int index) {
    return data[8 + (index * 22)] == 1;
  }

  public void markCompleted(int index) {
    data[8 + (index * 22)] = 1;
  }

  public int getHighScore(int pack, int index) {
    return readInt24(data, 9 + ((pack * 22) + (index * 3)));
  }

  /**
   * Keeps the scores in descending order. A score must be strictly greater than an entry to go
   * above it, so a tie lands below. Lower entries shift down one slot and the last is dropped;
   * e.g. for i = 1, 3 * (5 - 1 - 1) = 9 bytes move. A score not above any entry is not stored.
   */
  public void insertHighScore(int pack, int score) {
    // find a slot to insert the score
    for(int i = 0; i < 5; i++) {
      if(score > getHighScore(pack, i)) {
        // insert the score
        int scorePos = 9 + ((pack * 22) + (i * 3));

        System.arraycopy(data, scorePos, data, scorePos + 3, 3 * (5 - i - 1));
        writeInt24(data, scorePos, score);
        break;
      }
    }
  }

  /**
   * Result range is 0..16777215.
   */
  private int readInt24(byte[] b, int s) {
    // read a 24-bit big-endian value
    return ((b[s] & 0xFF) << 16) |
           ((b[s + 1] & 0xFF) << 8) |
           (b[s + 2] & 0xFF);
  }

  /**
   * Keeps only the low 24 bits; e.g. 30000 is written as 0x00, 0x75, 0x30.
   */
  private void writeInt24(byte[] b, int s, int v) {
    // write a 24-bit big-endian value
    b[s++] = (byte)(0xFF & (v >> 16));
    b[s++] = (byte)(0xFF & (v >> 8));
    b[s] = (byte)(0xFF & v);
  }
}
