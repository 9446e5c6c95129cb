import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Lifecycle state that MainMidlet consults first. A false answer lets the MIDlet run its own
 * handler.
 */
public class AppState {

	public static boolean soundEnabled = true;
	private static MIDlet started;

	/** False on a MIDlet's first start, so it builds its screens; true when it resumes. */
	public static boolean onStart(MIDlet midlet) {
		if (started == midlet) return true;
		started = midlet;
		return false;
	}

	public static boolean onPause() {
		return false;
	}

	public static boolean onExit() {
		return false;
	}

	/** Keeps the flag as the single record of the record store named record. */
	public static void storeSetting(String record, boolean flag) {
		try {
			RecordStore store = RecordStore.openRecordStore(record, true);
			byte[] b = new byte[] { (byte) (flag ? 1 : 0) };
			if (store.getNumRecords() == 0) store.addRecord(b, 0, 1);
			else store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), b, 0, 1);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
