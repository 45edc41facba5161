/*
 * Encodes and decodes ASN.1 values in BER with definite lengths. encode picks content octets by
 * the Java type of content, recursing into Vector elements for constructed values, then writes the
 * identifier and a short or long form length before them. decode reverses this, choosing the
 * content type by the identifier and reading a constructed value's children from its own slice of
 * octets. Because arrays become a Vector in the constructor, both paths share one form for
 * sequences.
 */
package mellator.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
* An ASN.1 value in BER: its identifier octet, and its content as a Java object
* (Integer or Long, String, byte[], OID, a Vector of Asn1Value, or null).
*/

public class Asn1Value {

	/**
	 * Universal tags; SEQUENCE_ID already carries the constructed bit 0x20, which decode tests to
	 * read children.
	 */
	public static final int INTEGER_ID      = 0x02;
	public static final int OCTET_STRING_ID = 0x04;
	public static final int NULL_ID         = 0x05;
	public static final int OID_ID          = 0x06;
	public static final int SEQUENCE_ID     = 0x30;

	/**
	 * Shared NULL value, encoded as 05 00 because a null content leaves the body empty.
	 */
	public static final Asn1Value Null = new Asn1Value (NULL_ID, null);

	public int identifier;
	public Object content;

	public Asn1Value (int identifier, Object content) {
		this.identifier = identifier;
		this.content = content instanceof Asn1Value[] ? new Vector (Arrays.asList ((Asn1Value[]) content)) : content;
	}

	public Asn1Value (OID oid) {
		this (OID_ID, oid);
	}

	/** A SEQUENCE of the values. */
	public Asn1Value (Asn1Value []values) {
		this (SEQUENCE_ID, values);
	}

	/** The identifier of a constructed, context-specific value, as an SNMP PDU. */
	public static int contextId (int n) {
		// Sets context-specific class and the constructed bit, so contextId(1) is 0xA1.
		return 0xA0 | n;
	}

	public static int applicationId (int n) {
		// Application class, primitive: applicationId(1) is 0x41.
		return 0x40 | n;
	}

	public Vector getVector() {
		return (Vector) content;
	}

	/** Returns the BER octets: identifier, length and content. */
	public byte[] encode() {
		byte []octets;
		// BigInteger gives minimal two's-complement octets, so 128 becomes 00 80 and -129 becomes
		// FF 7F.
		if (content instanceof Number)
			octets = new BigInteger (content.toString()).toByteArray();
		else if (content instanceof String)
			octets = ((String) content).getBytes (ISO_8859_1);
		else if (content instanceof byte[])
			octets = (byte[]) content;
		else {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (content instanceof OID) {
				long []arcs = ((OID) content).arcs;
				for (int i = 1; i < arcs.length; i++) {
					// The first two arcs share one subidentifier, 40 times the first plus the
					// second, so 1.3 becomes 43 and the loop starts at index 1.
					long arc = i == 1 ? arcs[0] * 40 + arcs[1] : arcs[i];
					int k = 0;
					// k counts extra 7-bit groups; 8072 gives k = 1 and is written BF 08, every
					// octet but the last carrying 0x80.
					while (k < 8 && arc >> 7 * (k + 1) != 0)
						k++;
					for (; k >= 0; k--)
						body.write ((int) (arc >> 7 * k) & 0x7f | (k > 0 ? 0x80 : 0));
				}
			} else if (content instanceof Vector)
				for (Enumeration e = ((Vector) content).elements(); e.hasMoreElements(); ) {
					byte []element = ((Asn1Value) e.nextElement()).encode();
					body.write (element, 0, element.length);
				}
			octets = body.toByteArray();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write (identifier);
		int n = octets.length, k = 0;
		// Short form up to 127 octets; otherwise k length octets follow 0x80|k, so 300 gives 82 01
		// 2C.
		while (n > 127 && k < 4 && n >> 8 * k != 0)
			k++;
		out.write (k > 0 ? 0x80 | k : n);
		while (k-- > 0)
			out.write (n >> 8 * k);
		out.write (octets, 0, n);
		return out.toByteArray();
	}

	/** Reads one BER value. */
	public static Asn1Value decode (InputStream in) throws IOException {
		int identifier = read (in);
		// In the long form, k is the count of length octets that follow.
		int length = read (in), k = length & 0x7f;
		if (length > 127)
			for (length = 0; k > 0; k--)
				length = length << 8 | read (in);
		// Every caller shown passes a byte-array stream, where available() is the number of octets
		// left, so a bad length fails here before allocating.
		if (length < 0 || length > in.available())
			throw new EOFException ("BER length " + length + " past the end of the data");
		byte []octets = new byte [length];
		in.read (octets);
		// Children are read from this copy, so a constructed value ends exactly at its own length.
		InputStream body = new ByteArrayInputStream (octets);
		// Identifiers not matched below, such as primitive application types, keep their raw
		// octets.
		Object content = octets;
		if (identifier == INTEGER_ID)
			content = new Long (decodeLong (body, length));
		else if (identifier == OCTET_STRING_ID)
			content = new String (octets, ISO_8859_1);
		else if (identifier == NULL_ID)
			content = null;
		else if (identifier == OID_ID) {
			long []arcs = new long [length + 2];
			int n = 1;
			for (int i = 0; i < length; i++) {
				// Each octet's low seven bits accumulate into the current subidentifier; an octet
				// below 0x80 ends it.
				arcs[n] = arcs[n] << 7 | octets[i] & 0x7f;
				if (octets[i] >= 0)
					n++;
			}
			// Splits the first subidentifier: 43 gives 1.3, while 130 gives 2.50 because the first
			// arc is capped at 2.
			arcs[0] = Math.min (arcs[1] / 40, 2);
			arcs[1] -= arcs[0] * 40;
			// Trimming to n drops unused slots and any unfinished last subidentifier.
			content = new OID (Arrays.copyOf (arcs, n));
		} else if ((identifier & 0x20) != 0) {
			Vector values = new Vector();
			while (body.available() > 0)
				values.addElement (decode (body));
			content = values;
		}
		return new Asn1Value (identifier, content);
	}

	/** Reads a two's-complement integer of length octets. */
	public static long decodeLong (InputStream in, int length) throws IOException {
		long value = 0;
		for (int i = 0; i < length; i++)
			value = i == 0 ? (byte) read (in) : value << 8 | read (in);
		return value;
	}

	private static int read (InputStream in) throws IOException {
		// End of stream becomes an EOFException, so -1 never enters a length or value.
		int b = in.read();
		if (b < 0)
			throw new EOFException ("BER value cut short");
		return b;
	}

	/** The content as text; octets that are not a string are shown as characters. */
	public String toString() {
		// A null content prints as "null" and a Vector as its elements' text.
		return content instanceof byte[] ? new String ((byte[]) content, ISO_8859_1) : String.valueOf (content);
	}

	public void print (PrintWriter out) throws IOException {
		out.print (toString());
	}

}
