/*
 * Parses the aapt-generated R.java named by the aapt.r system property and takes each nested class
 * and its hex int constants by regex. Each value is then compared through reflection with the same
 * field of the compiled R class. Requiring more than 300 checks stops a regex that matches nothing
 * from passing.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every id that aapt gives the resources matches the committed R class. */
public class ResourceIdsTest {
	@Test
	public void aaptIdsMatchCommittedR() throws Exception {
		String gen = new String(Files.readAllBytes(Paths.get(System.getProperty("aapt.r"))), "UTF-8");
		Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(gen);
		int checked = 0;
		while (type.find()) {
			Class<?> cls = Class.forName("com.bravatro.weibo.R$" + type.group(1));
			Matcher field = Pattern.compile("int (\\w+)\\s*=\\s*0x([0-9a-f]+);").matcher(type.group(2));
			while (field.find()) {
				// Parsed as a long and then cast, so a hex id above Integer.MAX_VALUE still
				// converts to its int bits.
				assertEquals(type.group(1) + "." + field.group(1), (int) Long.parseLong(field.group(2), 16),
						cls.getField(field.group(1)).getInt(null));
				checked++;
			}
		}
		assertTrue(checked > 300);
	}
}
