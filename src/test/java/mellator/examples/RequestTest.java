/*
 * Runs the Request example's main with two OIDs against a local agent and checks that it prints
 * exactly one name = value line for each, naming the variable after that OID.
 */
package mellator.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Needs snmpd answering community public on 127.0.0.1:161. */
public class RequestTest {

	@Test
	public void printsTheNextVariables() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Standard output is captured and restored in finally, so a failing request does not leave
		// later tests printing into the buffer.
		System.setOut (new PrintStream (captured));
		try {
			Request.main (new String [] {"1.3.6.1.2.1.1", "1.3.6.1.2.1.1.5"});
		} finally {
			System.setOut (stdout);
		}
		// Splitting on an optional \r accepts either line ending.
		String []lines = captured.toString().split ("\r?\n");
		assertEquals (2, lines.length);
		assertTrue (lines[0], lines[0].startsWith ("1.3.6.1.2.1.1.1.0 = Linux "));
		assertTrue (lines[1], lines[1].matches ("1\\.3\\.6\\.1\\.2\\.1\\.1\\.5\\.0 = \\S+"));
	}

}
