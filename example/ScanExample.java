import virusscan.ExeScan;
import virusscan.Sqlite;

// Scans the file given, records the scan in the log and prints what the console would show.
public class ScanExample {

	/**
	 * Needs a file path as the first argument; without one args[0] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args)
	{
		Sqlite db = new Sqlite();
		db.createdb();
		String result = new ExeScan().ExcecuteScan(args[0]);
		db.log_insert("info", "수동 검사", args[0] + " : " + result);
		System.out.println("scan: " + result);
		System.out.println("log: " + db.log_select(1, 0, "", "", ""));
		System.out.println("info: " + db.SoftCamp_Info());
	}
}
