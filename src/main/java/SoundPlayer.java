/*
 * Saves and loads progress in a record store as one two-byte record: the saved level, then the
 * selected player. Each call opens the store, adds a default record of 0 and 1 when the store is
 * empty so that record 1 exists, acts on the mode and closes the store.
 */
import javax.microedition.rms.RecordStore;

final class SoundPlayer {
    static RecordStore store = null;

    // Mode 0 loads record 1, 1 stores it, 2 clears the saved level, 3 deletes the store.
    static void accessRecords(byte mode) {
        byte[] data = new byte[2];
        try {
            store = RecordStore.openRecordStore("DUKEREC", true);

            if (store.getNumRecords() == 0) {
                data[0] = 0;
                data[1] = 1;
                store.addRecord(data, 0, data.length);
            }

            switch (mode) {
            case 0:
                byte[] record = store.getRecord(1);

                GameState.savedLevel = record[0];
                GameState.selectedPlayer = record[1];
                store.closeRecordStore();
                break;
            case 1:
                data[0] = GameState.savedLevel;
                data[1] = GameState.selectedPlayer;
                store.setRecord(1, data, 0, data.length);
                store.closeRecordStore();
                break;
            case 2:
                data[0] = 0;
                data[1] = GameState.selectedPlayer;
                store.setRecord(1, data, 0, data.length);
                store.closeRecordStore();
                break;
            case 3:
                // The store is closed first because an open store cannot be deleted.
                store.closeRecordStore();
                if (RecordStore.listRecordStores() != null) {
                    RecordStore.deleteRecordStore("DUKEREC");
                }
                break;
            }
        } catch (Exception ex) {
            // Failures are printed and not thrown, so a caller can't tell a failed save; after a
            // failed load GameState keeps its old values.
            System.err.println(new StringBuffer().append("RSMsg: ").append(
                    ex.toString()).toString());
            // A failed read or write still closes the store it opened.
            try {
                store.closeRecordStore();
            } catch (Exception closeEx) {
            }
        }
    }
}
