/*
 * Answers HTTP GET and POST with an HTML page of SNMP query results. doGet reads host, community,
 * port, timeout and retries from request parameters, falling back to defaults, and builds one
 * SnmpConnection. serviceSnmp then sends a get request for all "get" parameter values and a
 * getnext request for all "getnext" values. Each outcome goes into a shared Hashtable under its
 * parameter name. outputResult renders every entry as a varbind table or an error message, with
 * text passed through escapeHtml.
 */
package mellator.examples;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mellator.asn1.Asn1Value;
import mellator.asn1.OID;
import mellator.snmp.io.SMI;
import mellator.snmp.io.SnmpConnection;
import mellator.snmp.io.SnmpException;
import mellator.snmp.io.SnmpPeer;
import mellator.snmp.io.Varbind;

/**
*  A simple SNMP query web service.
*/

public class Snmp extends HttpServlet {

	public void doPost (HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet (request, response);
	}

	public void doGet (HttpServletRequest request, HttpServletResponse response) throws IOException {

		Hashtable data = new Hashtable();

		String host = request.getParameter ("host");
		if (host == null)
			host = "127.0.0.1";
		String community = request.getParameter ("community");
		if (community == null)
			community = "public";
		int port = getParameterInt (request, "port", 161);
		int timeout = getParameterInt (request, "timeout", 1000);
		int retries = getParameterInt (request, "retries", 3);
		// Every retry gets the same timeout, so retries=3 and timeout=1000 give {1000, 1000,
		// 1000}, and retries=0 gives an empty array.
		int []timeouts = new int [retries];
		for (int i = 0; i < retries; i++)
			timeouts[i] = timeout;

		// If the host cannot be resolved, getByName throws UnknownHostException, an IOException,
		// and that exception leaves doGet.
		SnmpPeer peer = new SnmpPeer (host, InetAddress.getByName (host), port, timeouts, community);
		SnmpConnection connection = new SnmpConnection (peer);

		// Both requests share the connection and the data table; a query with neither parameter
		// leaves data empty, so the page has no sections.
		serviceSnmp (request, "get", SMI.GET_REQUEST_ID, data, connection);
		serviceSnmp (request, "getnext", SMI.GET_NEXT_REQUEST_ID, data, connection);

		PrintWriter out = response.getWriter();
		response.setContentType("text/html");
		outputResult (out, data);

	}

	void serviceSnmp (HttpServletRequest request, String parameter, int id, Hashtable data, SnmpConnection connection) throws IOException {
		try {
			String []names = request.getParameterValues (parameter);
			if (names != null && names.length > 0) {
				OID []oids = new OID [names.length];
				for (int i = 0; i < names.length; i++)
					oids[i] = new OID (names[i]);
				// id selects the PDU type to send; a null result adds no entry, so that section is
				// left out of the page.
				Varbind []result = connection.response (id, oids);
				if (result != null)
					data.put (parameter, result);
			}
		} catch (SnmpException e) {
			// The error message is stored in place of a Varbind array, and outputResult prints it
			// as escaped plain text.
			data.put (parameter, e.getMessage());
		}
	}

	static int getParameterInt (HttpServletRequest request, String name, int dflt) {
		String p = request.getParameter (name);
		// A value that is not a decimal int makes the Integer constructor throw
		// NumberFormatException, and nothing here catches it.
		if (p != null)
			return (new Integer (p)).intValue();
		else
			return dflt;
	}

	public static void outputResult (PrintWriter out, Hashtable data) throws IOException {
		// Hashtable key order is unspecified, so the get and getnext sections may appear in either
		// order.
		Enumeration e = data.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			out.println ("<H3>" + name + "</H3>");
			Object value = data.get (name);
			if (value instanceof Varbind[]) {
				Varbind [] varbinds = (Varbind[]) value;
				out.println ("<TABLE BORDER>");
				for (int i = 0; i < varbinds.length; i++) {
					out.print ("<TR><TD>");
					// Names and values are rendered by their own print method and then escaped,
					// since SNMP strings may contain markup characters.
					out.print (escapeHtml (printToString (varbinds[i].name)));
					out.print ("<TD>");
					out.print (escapeHtml (printToString (varbinds[i].value)));
					out.println();
				}
				out.println ("</TABLE>");
			} else
				out.println (escapeHtml (value.toString()));
		}
	}

	/**
	 * Captures the output of Asn1Value.print as a String; the flush pushes buffered text into the
	 * StringWriter before it is read.
	 */
	private static String printToString (Asn1Value value) throws IOException {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter (sw);
		value.print (pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;. The buffer starts at the input length because most characters are
	 * copied unchanged.
	 */
	private static String escapeHtml (String s) {
		StringBuffer sb = new StringBuffer (s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt (i);
			switch (c) {
				case '<': sb.append ("&lt;"); break;
				case '>': sb.append ("&gt;"); break;
				case '&': sb.append ("&amp;"); break;
				case '"': sb.append ("&quot;"); break;
				case '\'': sb.append ("&#39;"); break;
				default: sb.append (c);
			}
		}
		return sb.toString();
	}

}
