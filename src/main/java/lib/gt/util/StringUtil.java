/*
 * Returns true for null, empty, or text that trims to nothing.
 */
package lib.gt.util;

public class StringUtil {

	public static boolean isBlank(String data) {
		boolean isBlank = false;
		if (null==data 
				|| "".equals(data)
				|| "".equals(data.trim())) {
			isBlank = true;
		}
		return isBlank;
	}
	
}
