/*
 * Keeps save data in one record store as pairs: a name record at an odd id, and its data in the
 * next record. findRecord points currentRecord at a name, and every data read or write uses
 * currentRecord + 1. Each operation opens the store, creating it if it is absent, and closes it
 * again afterwards.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreManager {
  public static RecordStore recordStore;

  public static String storeName = "appName";

  public static int currentRecord = 0;

  public RecordStoreManager(String name, int mode) {
    if (!findRecord(name)) {
      openStore();
      try {
        // This predicts the id the new name record will get, if no record was ever deleted. For
        // example, with 4 records the name goes to id 5 and its empty data to id 6.
        currentRecord = recordStore.getNumRecords() + 1;
      } catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
      }
      addRecord(name);
      addRecord("");
      closeStore();
    }
  }

  /**
   * Compares only ids 1, 3, 5 and so on, the name slots. On a match, currentRecord is left
   * pointing at that name.
   */
  public static boolean findRecord(String match) {
    openStore();
    int index = 1;
    try {
      while (index < recordStore.getNumRecords() + 1) {
        String entry = readString(index);
        if (entry.equals(match)) {
          closeStore();
          currentRecord = index;
          return true;
        }
        index += 2;
      }
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    }
    closeStore();
    return false;
  }

  /**
   * currentRecord must already be set by findRecord or the constructor; errors are printed and
   * ignored.
   */
  public static void writeRecord(byte[] data) {
    openStore();
    try {
      recordStore.setRecord(currentRecord + 1, data, 0, data.length);
    } catch (Exception e) {
      e.printStackTrace();
    }
    closeStore();
  }

  public static void release() { closeStore(); }

  /**
   * Returns -1 when the data record cannot be read, for example if no entry was selected.
   */
  public static int getRecordSize() {
    openStore();
    try {
      int size = recordStore.getRecordSize(currentRecord + 1);
      closeStore();
      return size;
    } catch (Exception e) {
      e.printStackTrace();
      closeStore();
      return -1;
    }
  }

  public static void readRecord(byte[] buf) {
    openStore();
    try {
      recordStore.getRecord(currentRecord + 1, buf, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    closeStore();
  }

  private static void openStore() {
    try {
      recordStore = RecordStore.openRecordStore(storeName, true);
    } catch (Exception e) {
      System.out.println(e.toString());
    }
  }

  private static void addRecord(String name) {
    byte[] encoded = name.getBytes();
    try {
      recordStore.addRecord(encoded, 0, encoded.length);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static String readString(int recordId) {
    byte[] encoded = null;
    int length = 0;
    try {
      encoded = new byte[recordStore.getRecordSize(recordId)];
      length = recordStore.getRecord(recordId, encoded, 0);
    } catch (Exception e) {
      System.err.println("read record " + recordId + " " + e.toString());
    }
    return new String(encoded, 0, length);
  }

  /**
   * Close errors are ignored. The field is cleared so the next operation reopens the store.
   */
  private static void closeStore() {
    try {
      recordStore.closeRecordStore();
    } catch (Exception e) {}
    recordStore = null;
  }
}
