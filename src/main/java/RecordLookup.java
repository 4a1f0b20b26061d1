/*
 * Tells whether a named save entry exists by calling RecordStoreManager.findRecord.
 */
import java.io.IOException;

public final class RecordLookup {

  public static boolean recordExists(String key, int port) throws IOException { return RecordStoreManager.findRecord(key); }
}
