package mellator.snmp.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import mellator.asn1.Asn1Value;
import mellator.asn1.OID;

/** Sends SNMPv1 requests to a peer over UDP and returns the varbinds of its answer. */
public class SnmpConnection {

	static final String []ERROR_STATUS = {"noError", "tooBig", "noSuchName", "badValue", "readOnly", "genErr"};

	public SnmpPeer peer;
	int requestId;

	public SnmpConnection (SnmpPeer peer) {
		this.peer = peer;
	}

	/** Asks for the variables after each OID or Varbind name; null when the peer does not answer. */
	public Varbind[] getNextRequest (Vector varbinds) throws IOException, SnmpException {
		return request (SMI.GET_NEXT_REQUEST_ID, varbinds);
	}

	/** Sends a PDU of the given type for the names; null when the peer does not answer. */
	public Varbind[] response (int pduId, OID []names) throws IOException, SnmpException {
		return request (pduId, new Vector (Arrays.asList (names)));
	}

	Varbind[] request (int pduId, Vector names) throws IOException, SnmpException {
		int id = ++requestId;
		Vector varbinds = new Vector();
		for (Enumeration e = names.elements(); e.hasMoreElements(); )
			varbinds.addElement (new Varbind (e.nextElement()).encode());
		Asn1Value pdu = new Asn1Value (pduId, new Asn1Value [] {new Asn1Value (Asn1Value.INTEGER_ID, id),
			new Asn1Value (Asn1Value.INTEGER_ID, 0), new Asn1Value (Asn1Value.INTEGER_ID, 0),
			new Asn1Value (Asn1Value.SEQUENCE_ID, varbinds)});
		byte []message = new Asn1Value (new Asn1Value [] {new Asn1Value (Asn1Value.INTEGER_ID, 0),
			new Asn1Value (Asn1Value.OCTET_STRING_ID, peer.community), pdu}).encode();
		DatagramSocket socket = new DatagramSocket();
		try {
			DatagramPacket answer = new DatagramPacket (new byte [65535], 65535);
			for (int i = 0; i < peer.timeouts.length; i++) {
				socket.send (new DatagramPacket (message, message.length, peer.address, peer.port));
				socket.setSoTimeout (peer.timeouts[i]);
				try {
					while (true) {
						socket.receive (answer);
						Varbind []result = decode (answer, id);
						if (result != null)
							return result;
					}
				} catch (SocketTimeoutException e) {}
			}
			return null;
		} finally {
			socket.close();
		}
	}

	/** The varbinds of an answer to request id, or null when it answers another request. */
	static Varbind[] decode (DatagramPacket answer, int id) throws SnmpException {
		try {
			Asn1Value message = Asn1Value.decode (new ByteArrayInputStream (answer.getData(), 0, answer.getLength()));
			Vector pdu = ((Asn1Value) message.getVector().elementAt (2)).getVector();
			if (((Number) ((Asn1Value) pdu.elementAt (0)).content).intValue() != id)
				return null;
			int status = ((Number) ((Asn1Value) pdu.elementAt (1)).content).intValue();
			if (status != 0)
				throw new SnmpResponseException (ERROR_STATUS[status] + " at index " + pdu.elementAt (2));
			Vector varbinds = Varbind.decodeSequence ((Asn1Value) pdu.elementAt (3));
			Varbind []result = new Varbind [varbinds.size()];
			varbinds.copyInto (result);
			return result;
		} catch (IOException | RuntimeException e) {
			throw new SnmpDecodeException ("the answer does not decode: " + e);
		}
	}

}
