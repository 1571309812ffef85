/*
 * Checks the app's utility classes from the outside. It covers LoadMethod's reflective call by
 * class and method name, Funct_XML's XPath and attribute lookups before and after a document
 * opens, HttpJalreVex's answer to a post that fails, and BasicFunction's padding, price, date and
 * bit-string helpers. The post test uses TestSupport.idleUntil to pump the Robolectric main
 * looper, because the listener's answer arrives there.
 */
package com.jalrevex.nc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoadMethod, Funct_XML and BasicFunction's text, price and date helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	/** LoadMethod's target: a public class with a public no-argument constructor. */
	public static class Target {
		public Target() {
		}

		/**
		 * Each converted argument prints with Java's own formatting, so the expected text shows
		 * the conversion: "TRUE" becomes true and "2.5" arrives as the double 2.5.
		 */
		public String join(String s, int i, double d, boolean b, float f) {
			return s + "|" + i + "|" + d + "|" + b + "|" + f;
		}
	}

	@Test
	public void loadMethodCallsByNameWithConvertedArguments() {
		String target = Target.class.getName();
		// The type names mix wrapper spellings and primitive spellings, so Load is expected to
		// accept both.
		String[] types = { "String", "Integer", "double", "Boolean", "float" };
		// class, method, arguments, result
		Object[][] cases = { { target, "join", new String[] { "x", "3", "2.5", "TRUE", "1.5" }, "x|3|2.5|true|1.5" },
				{ target, "join", new String[] { "x", " ", "2.5", "true", "1.5" }, null },
				{ target, "split", new String[] { "x", "3", "2.5", "true", "1.5" }, null },
				{ "com.jalrevex.nc.util.NoTarget", "join", new String[] { "x", "3", "2.5", "true", "1.5" }, null } };
		// Three cases expect null: a blank Integer argument, a method the class lacks, and a class
		// that does not exist.
		for (Object[] c : cases)
			assertEquals(c[1] + " " + c[0], c[3], new LoadMethod().Load((String) c[0], (String) c[1], types, (String[]) c[2]));
	}

	@Test
	public void xmlQueriesAndMisses() {
		Funct_XML none = new Funct_XML();
		// Before any document is opened, the queries are expected to give null, -1 or "" rather
		// than throw.
		assertNull(none.GetNodeSet("//city"));
		assertEquals(-1, none.GetXmlNodeSetCount("//city"));
		assertEquals("", none.GetXmlNodeText("title"));
		assertNull(none.GetNodeValueByAttr("福州"));
		assertNull(none.GetNodeValueByName("code"));

		Funct_XML xml = new Funct_XML();
		assertEquals(1, xml.OpenXmlFrmStr("<root><city name=\"福州\" value=\"350100\"/><city name=\"福州\" value=\"350101\"/>"
				+ "<city name=\"厦门\"/><title>车主</title><code value=\"7\"/></root>"));
		// A malformed document returns 0 but leaves the earlier document in place, as the three
		// city nodes counted next show.
		assertEquals(0, xml.OpenXmlFrmStr("<root><city>"));
		assertEquals(3, xml.GetNodeSet("//city").getLength());
		assertEquals(3, xml.GetXmlNodeSetCount("//city"));
		assertEquals(0, xml.GetXmlNodeSetCount("//town"));
		// A malformed XPath counts 0 instead of throwing; on the next line, a missing file opens
		// as 0, like the malformed string.
		assertEquals(0, xml.GetXmlNodeSetCount("//city["));
		assertEquals(0, xml.OpenXmlFrmFile("/no/such/file.xml"));
		assertEquals("车主", xml.GetXmlNodeText("title"));
		assertEquals("", xml.GetXmlNodeText("town"));
		assertEquals("350100", xml.GetNodeValueByAttr("福州"));
		// There are two 福州 nodes, so index 0 gives 350100 and index 1 gives 350101; -1 and 2 fall
		// outside and give null.
		assertEquals("350101", xml.GetNodeValueByAttrIndex("福州", 1));
		for (int bad : new int[] { -1, 2 })
			assertNull(xml.GetNodeValueByAttrIndex("福州", bad));
		// A matching node without a value attribute gives null here, while GetNodeValueByName
		// gives "" for the same lack.
		assertNull(xml.GetNodeValueByAttr("厦门"));
		assertNull(xml.GetNodeValueByAttr("北京"));
		assertEquals("7", xml.GetNodeValueByName("code"));
		assertEquals("", xml.GetNodeValueByName("title"));
		assertEquals("", xml.GetNodeValueByName("town"));
	}

	@Test
	public void failedPostStillAnswersTheListener() {
		String[] body = new String[1];
		// Port 1 on localhost refuses the connection, yet the listener is still expected to run,
		// on the main looper, with an empty body.
		HttpJalreVex.HttpPost("https://localhost:1/", new ArrayList<NameValuePair>(), (code, result) -> body[0] = result);
		TestSupport.idleUntil(() -> body[0] != null);
		assertEquals("", body[0]);
	}

	@Test
	public void textPriceAndDateHelpers() {
		// Six spaces pad "ab中" to width 10, so the CJK character takes two columns; text already
		// wider than the width gets no padding.
		assertEquals("      ", BasicFunction.GetPrinterSpaceNum(10, "ab中"));
		assertEquals("", BasicFunction.GetPrinterSpaceNum(3, "中文"));
		// larger, smaller, GetPriceSpread, getStrSubtraction
		String[][] spreads = { { "10.5", "3", "7.50", "0" }, { "10", "3", "7.00", "7" }, { "3", "10", "0.00", "0" },
				{ "8", "x", "8.00", "8" }, { "", "2", "0.00", "0" } };
		// GetPriceSpread gives the difference with two decimals, or 0.00 when it would be
		// negative. getStrSubtraction gives 0 once an input is not whole, as 10.5 shows. Both read
		// empty or unparsable text as 0, so "8" minus "x" is 8.
		for (String[] s : spreads) {
			assertEquals(s[2], BasicFunction.GetPriceSpread(s[0], s[1]));
			assertEquals(s[3], BasicFunction.getStrSubtraction(s[0], s[1]));
		}
		String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86_400_000L));
		assertEquals(3, BasicFunction.dayDist(threeDaysAgo));
		// Each character becomes its code point in binary with no leading zeros, followed by a
		// space: 'A' is 65, written 1000001, and 中 is U+4E2D.
		assertEquals("1000001 100111000101101 ", BasicFunction.StrToBinstr("A中"));
		assertEquals(8, BasicFunction.GetStringOneNumber("AA", "00"));
	}
}
