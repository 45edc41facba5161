/*
 * Starts Jetty on the loopback address serving src/main/webapp, then checks the /snmp page for the
 * same parameters sent as a GET query string and as a POST body. start builds the URL from the
 * port Jetty actually bound, and stop shuts the server down after every test has run.
 */
package mellator.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Serves the webapp in Jetty; needs snmpd answering community public on 127.0.0.1:161. */
public class SnmpServletTest {

	static Server server;
	static String url;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port, read back from the first connector once
		// started.
		server = new Server (new InetSocketAddress ("127.0.0.1", 0));
		server.setHandler (new WebAppContext ("src/main/webapp", "/"));
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/snmp";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static String fetch (String query, boolean post) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL (post ? url : url + "?" + query).openConnection();
		if (post) {
			http.setDoOutput (true);
			http.getOutputStream().write (query.getBytes());
		}
		// The delimiter \A matches only at the start of input, so next() returns the whole body.
		return new Scanner (http.getInputStream()).useDelimiter ("\\A").next();
	}

	@Test
	public void getAndGetnext() throws Exception {
		String query = "get=1.3.6.1.2.1.1.5.0&get=1.3.6.1.2.1.1.1.0&getnext=1.3.6.1.2.1.1";
		for (String page : new String [] {fetch (query, false), fetch (query, true)}) {
			// (?s) lets . cross newlines; the pattern also requires the get rows in the order the
			// names were sent.
			assertTrue (page, page.matches ("(?s).*<H3>get</H3>\n<TABLE BORDER>\n<TR><TD>1.3.6.1.2.1.1.5.0<TD>[^\n]+\n"
				+ "<TR><TD>1.3.6.1.2.1.1.1.0<TD>Linux .*"));
			assertTrue (page, page.contains ("<H3>getnext</H3>\n<TABLE BORDER>\n<TR><TD>1.3.6.1.2.1.1.1.0<TD>Linux "));
		}
	}

	@Test
	public void errorMessageInThePage() throws Exception {
		// The expected text has the form SnmpConnection.decode gives an error status: the name
		// from ERROR_STATUS, then the error index, here 1.
		assertEquals ("<H3>get</H3>\nnoSuchName at index 1\n", fetch ("get=1.3.6.1.2.1.2.1.0", false));
	}

}
