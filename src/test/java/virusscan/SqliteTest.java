/*
 * Checks the Sqlite class against real database files in a fixed install directory, and checks
 * ExeScan against two temporary files. Before each test, @Before deletes the database and version
 * files and requires createdb to succeed, so tests start from the same state in any order. Tests
 * add rows through log_insert, or through direct JDBC for the Qurantine table, and match the
 * JSON-like strings the select methods return for paging, filters, newest-first order and quote
 * escaping. Date checks use LocalDate.now(), so they expect rows stamped with today's date.
 */
package virusscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

public class SqliteTest {

	/**
	 * The directory is absolute, so the tests need write access to it, and they delete files
	 * there.
	 */
	static final Path DIR = Paths.get("/opt/turbovaccine/vaccine");
	final Sqlite db = new Sqlite();

	@Before
	public void newDatabases() throws Exception
	{
		Files.createDirectories(DIR);
		// Deleting the version file too means SoftCamp_Info starts with an empty version in every
		// test.
		for (String f : new String[] { "user.db", "turbovaccine.db", "temp.db", "version" })
			Files.deleteIfExists(DIR.resolve(f));
		assertEquals("createdb Opened database successfully", db.createdb());
	}

	@Test
	public void scanAnswersFromTheFile() throws Exception
	{
		// The temporary files are never deleted.
		Path eicar = Files.writeString(Files.createTempFile("eicar", ".com"),
				"X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
		Path clean = Files.writeString(Files.createTempFile("clean", ".txt"), "hello");
		assertEquals("EICAR-Test-File", new ExeScan().ExcecuteScan(eicar.toString()));
		assertEquals("clean", new ExeScan().ExcecuteScan(clean.toString()));
	}

	@Test
	public void serviceAnswers()
	{
		assertEquals("OK", db.test1());
	}

	@Test
	public void createdbAddsAdminOnce() throws Exception
	{
		assertEquals("ok", db.PasswdUpdate("admin", "admin1234", "changed"));
		// A second createdb must leave the changed admin password in place, so the login with
		// "changed" has to succeed.
		assertEquals("createdb Opened database successfully", db.createdb());
		assertEquals("loginok", db.loginselect("admin", "changed"));
		// The expected strings keep the trailing space that these methods return.
		assertEquals("{\"totalCount\":\"0\"} ", db.qurantine_totalcnt());
	}

	@Test
	public void loginChecksThePassword()
	{
		assertEquals("loginok", db.loginselect("admin", "admin1234"));
		assertEquals("loginfail", db.loginselect("admin", "wrong"));
		assertEquals("loginfail", db.loginselect("nobody", ""));
	}

	@Test
	public void insertedAdminLogsIn()
	{
		db.insertdata("kim", "pw1");
		assertEquals("loginok", db.loginselect("kim", "pw1"));
	}

	@Test
	public void passwordChangeNeedsTheOldOne() throws Exception
	{
		assertEquals("notagree", db.PasswdUpdate("admin", "wrong", "new1"));
		assertEquals("ok", db.PasswdUpdate("admin", "admin1234", "new1"));
		assertEquals("loginfail", db.loginselect("admin", "admin1234"));
		assertEquals("loginok", db.loginselect("admin", "new1"));
	}

	@Test
	public void passwordChangeRepairsABrokenDatabase() throws Exception
	{
		// Non-database bytes in user.db make PasswdUpdate return "error", and both temp.db and
		// user.db must still exist afterwards.
		Files.write(DIR.resolve("user.db"), "not a database".getBytes());
		assertEquals("error", db.PasswdUpdate("admin", "admin1234", "new1"));
		assertTrue(Files.exists(DIR.resolve("temp.db")));
		assertTrue(Files.exists(DIR.resolve("user.db")));
	}

	@Test
	public void logRowIsDatedNow()
	{
		db.log_insert("info", "수동 검사", "scan done");
		// The null information shows up later as an empty "infomation" value.
		db.log_insert("info", "수동 검사", null);
		db.log_insert("info", "수동 검사", "say \"hi\"");
		String top = db.log_top5select();
		// The two spaces before ,"date" are part of the expected output format.
		assertTrue(top, top.contains("\"taskname\":\"scan done\"  ,\"date\":\"" + LocalDate.now()));
		String page = db.log_select(1, 0, "", "", "");
		assertTrue(page, page.contains("\"infomation\":\"say \\\"hi\\\"\"") && page.contains("\"infomation\":\"\""));
	}

	@Test
	public void logPagesAreFilteredNewestFirst()
	{
		for (int i = 1; i <= 12; i++)
			db.log_insert("info", i % 2 == 0 ? "수동 검사" : "엔진 업데이트", "row" + i);
		String today = LocalDate.now().toString(), tomorrow = LocalDate.now().plusDays(1).toString();

		String all = db.log_select(1, 0, "", "", "");
		assertTrue(all, all.startsWith("{\"totalCount\":\"12\""));
		// With 12 rows and newest first, page 1 holds row12 down to row3 (10 rows). Matching
		// "row2\"" with its closing quote keeps row12 from counting as a match.
		assertTrue(all, all.indexOf("row12") < all.indexOf("row11") && all.contains("row3") && !all.contains("row2\""));
		// Offset 10 leaves only the two oldest rows, row2 and row1.
		String second = db.log_select(2, 10, "", "", "");
		assertTrue(second, second.contains("row2\"") && second.contains("row1\"") && !second.contains("row3"));

		// Only the even rows carry this task name, so today-to-today gives 6 rows. A start of
		// tomorrow excludes everything, and an empty start with an end of today keeps all 12.
		String scans = db.log_select(1, 0, today, today, "수동 검사");
		assertTrue(scans, scans.startsWith("{\"totalCount\":\"6\"") && !scans.contains("엔진 업데이트"));
		assertTrue(db.log_select(1, 0, tomorrow, "", "").startsWith("{\"totalCount\":\"0\""));
		assertTrue(db.log_select(1, 0, "", today, "").startsWith("{\"totalCount\":\"12\""));
	}

	@Test
	public void topFiveAreTheNewest()
	{
		for (int i = 1; i <= 6; i++)
			db.log_insert("info", "수동 검사", "row" + i);
		String top = db.log_top5select();
		// Of six rows, the top five run from row6 down to row2.
		assertTrue(top, top.indexOf("row6") < top.indexOf("row2") && !top.contains("row1"));
	}

	@Test
	public void taskNamesAreDistinctAndSorted()
	{
		db.log_insert("info", "예약 검사", "a");
		db.log_insert("info", "수동 검사", "b");
		db.log_insert("info", "예약 검사", "c");
		// The task name inserted twice appears only once, and the names come back sorted.
		assertEquals("{\"poiList\":[{ \"taskname\":\"수동 검사\" } , { \"taskname\":\"예약 검사\" }]} ", db.get_log_takename());
	}

	@Test
	public void quarantineIsCountedAndListedNewestFirst() throws Exception
	{
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + DIR.resolve("turbovaccine.db"));
				PreparedStatement st = c.prepareStatement("INSERT INTO Qurantine (backfilename,virusname,filename,storepath,date) VALUES (?,?,?,?,?)")) {
			for (String n : new String[] { "a.exe", "b.exe", "c.exe" }) {
				st.setString(1, n + ".bak");
				st.setString(2, "EICAR-Test-File");
				st.setString(3, n);
				// The quotes in the path check escaping in the output.
				st.setString(4, "/home/my \"files\"/" + n);
				st.setString(5, "2026-12-01 10:00:00");
				st.executeUpdate();
			}
		}
		assertEquals("{\"totalCount\":\"3\"} ", db.qurantine_totalcnt());
		// All three rows share one date, so listing c before b can only come from insertion order.
		// A count of 2 leaves a.exe out.
		String page = db.qurantine_select(0, 2);
		assertTrue(page, page.startsWith("{\"totalCount\":\"3\"") && page.indexOf("c.exe") < page.indexOf("b.exe") && !page.contains("a.exe"));
		assertTrue(page, page.contains("\"PATH\":\"/home/my \\\"files\\\"/c.exe\"") && page.contains("\"THREAT\":\"EICAR-Test-File\""));
	}

	@Test
	public void dashboardShowsLastUpdateAndScan()
	{
		db.log_insert("info", "엔진 업데이트", "updated");
		db.log_insert("info", "바이러스 검사", "scanned");
		String now = LocalDate.now().toString();
		String status = db.Main_Status();
		// Each timestamp must be today plus eight digits or colons.
		assertTrue(status, status.matches("\\{\"enginlateupdte\":\"" + now + " [0-9:]{8}\",\"scanlate\":\"" + now + " [0-9:]{8}\"}"));
	}

	@Test
	public void productInfoHasTheInstalledVersion() throws Exception
	{
		db.log_insert("info", "엔진 업데이트", "updated");
		db.log_insert("info", "예약 검사", "scanned");
		// With the version file missing, the version is an empty string.
		assertTrue(db.SoftCamp_Info().endsWith("\"currentlinuxVaccineVersion\":\"\"}"));
		// Only the first line, 2.1.0, becomes the version.
		Files.writeString(DIR.resolve("version"), "2.1.0\nbuild 7\n");
		String now = LocalDate.now().toString();
		String info = db.SoftCamp_Info();
		assertTrue(info, info.matches("\\{\"lastenginlateupdte\":\"" + now + " [0-9:]{8}\",\"lastscandate\":\"" + now + " [0-9:]{8}\",\"currentlinuxVaccineVersion\":\"2.1.0\"}"));
	}
}
