/*
 * Hands a file path to turbovaccine_jni.doScan with fixed arguments 3 and 5, and returns its
 * string result.
 */
package virusscan;

public class ExeScan {
    public String ExcecuteScan(String filePath){
		turbovaccine_jni tjni = new turbovaccine_jni();
		return tjni.doScan(filePath, 3, 5);
	}
}
