package virusscan;

import java.nio.charset.StandardCharsets;

public class ScanStatus {

	// runs a shell line and returns what it printed on standard output
	public String cmd_exec(String cmd) throws InterruptedException
	{
		String rtnv = "";
		try {
			Process p = new ProcessBuilder("/bin/sh", "-c", cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// Output is read to the end before waitFor, so a child that fills the pipe never
			// stalls.
			rtnv = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			p.waitFor();
		} catch ( java.io.IOException e ) {
			rtnv = e.getClass().getName() + ": " + e.getMessage();
		}
		return rtnv;
	}

	// the installed version: first line of the version file, empty when it is missing
	public String getVaccineVersion() throws InterruptedException
	{
		// trim drops the newline that head prints.
		return cmd_exec("head -n 1 /opt/turbovaccine/vaccine/version 2>/dev/null").trim();
	}
}
