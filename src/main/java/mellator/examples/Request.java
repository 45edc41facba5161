package mellator.examples;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Vector;

import mellator.asn1.OID;
import mellator.snmp.io.SnmpConnection;
import mellator.snmp.io.SnmpDecodeException;
import mellator.snmp.io.SnmpException;
import mellator.snmp.io.SnmpPeer;
import mellator.snmp.io.SnmpResponseException;
import mellator.snmp.io.Varbind;

public class Request {

public static void main(String args[]) throws IOException, SnmpDecodeException, SnmpResponseException {

	PrintWriter out = new PrintWriter(System.out);

	SnmpPeer peer = new SnmpPeer ("localhost", InetAddress.getByName ("127.0.0.1"), "public");
	SnmpConnection connection = new SnmpConnection (peer);
	Vector varbinds = new Vector();
	for (int i = 0; i < args.length; i++)
		varbinds.addElement (new OID (args[i]));
	try {
		Varbind []result = connection.getNextRequest (varbinds);
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				result[i].print (out);
				out.println();
			}
		} else
			out.println ("no response");
	} catch (SnmpException e) {
		out.print (e.getMessage());
	}
	// Closing flushes the buffered writer; without it the output may never reach standard output.
	out.close();

}

}
