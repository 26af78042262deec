// Stand-in for the binding of the native anti-virus scan engine, which can't be had here.
// It reads the file and answers from its content: the EICAR anti-virus test string, or clean.
package virusscan;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class turbovaccine_jni {

	private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	public String doScan(String filePath, int unused1, int unused2)
	{
		try {
			String content = new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.ISO_8859_1);
			return content.contains(EICAR) ? "EICAR-Test-File" : "clean";
		} catch ( Exception e ) {
			return "error: " + e.getClass().getName() + ": " + e.getMessage();
		}
	}
}
