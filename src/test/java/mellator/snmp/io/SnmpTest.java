/*
 * Checks that SNMP typed values keep their text and identifier through a Varbind encode and
 * decode, and how a request ends without a usable answer. ask sends one GET to a local socket
 * acting as the agent with two 100 ms tries, and closes that socket afterwards. A silent agent
 * makes the request return null, and a malformed reply raises SnmpDecodeException.
 */
package mellator.snmp.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import mellator.asn1.Asn1Value;
import mellator.asn1.OID;

import org.junit.Test;

public class SnmpTest {

	static final InetAddress LOCALHOST = InetAddress.getLoopbackAddress();

	@Test
	public void typedValuesRoundTrip() throws Exception {
		SMI smi = new SMI();
		// A counter of 5 encodes as identifier 0x41, length 1, content 5.
		assertArrayEquals (new byte [] {0x41, 1, 5}, smi.counter (5).encode());
		// 4294967295 is 2^32 - 1, the largest value that fits in 32 unsigned bits.
		Asn1Value []values = {smi.counter (5), smi.gauge (7), smi.timeTicks (4294967295L), smi.opaque ("opaque"), smi.ipAddress (LOCALHOST)};
		String []expected = {"5", "7", "4294967295", "opaque", "127.0.0.1"};
		for (int i = 0; i < values.length; i++) {
			// Varbind.encode gives an Asn1Value, whose own encode gives the octets.
			byte []ber = new Varbind (SMI.enterprises, values[i]).encode().encode();
			Varbind varbind = Varbind.decode (Asn1Value.decode (new ByteArrayInputStream (ber)));
			assertEquals ("1.3.6.1.4.1 = " + expected[i], varbind.toString());
			assertEquals (values[i].identifier, varbind.value.identifier);
		}
	}

	static Varbind[] ask (DatagramSocket agent) throws Exception {
		try {
			SnmpPeer peer = new SnmpPeer ("test", LOCALHOST, agent.getLocalPort(), new int [] {100, 100}, "public");
			return new SnmpConnection (peer).response (SMI.GET_REQUEST_ID, new OID [] {SMI.enterprises});
		} finally {
			agent.close();
		}
	}

	@Test
	public void noAnswerGivesNull() throws Exception {
		// The socket is bound but never read, so both tries time out.
		assertNull (ask (new DatagramSocket (0, LOCALHOST)));
	}

	@Test (expected = SnmpDecodeException.class)
	public void answerThatDoesNotDecode() throws Exception {
		DatagramSocket agent = new DatagramSocket (0, LOCALHOST);
		new Thread (() -> {
			try {
				DatagramPacket packet = new DatagramPacket (new byte [1500], 1500);
				agent.receive (packet);
				// setData keeps the sender's address, so the reply returns to the requester; it
				// claims 5 content octets with only 2 present, which Asn1Value.decode rejects with
				// an EOFException.
				packet.setData (new byte [] {0x30, 5, 2, 1});
				agent.send (packet);
			} catch (Exception e) {}
		}).start();
		ask (agent);
	}

}
