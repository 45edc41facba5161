/*
 * Holds one SNMP name/value pair and converts it to and from Asn1Value form. The constructors
 * accept an OID, an Asn1Value or a loose Object, and fill a missing value with Asn1Value.Null.
 * encode builds an Asn1Value from a two-element array. decodeSequence and decode read received
 * structures back, first calling decodeSNMPSyntax to turn raw typed content into Java values.
 */
package mellator.snmp.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

import mellator.asn1.Asn1Value;
import mellator.asn1.OID;

/**
* A SNMP variable-binding.
*
*/

public class Varbind {

	/** Sets name and value. */
	private void set (Asn1Value name, Asn1Value value) {
		this.name = name;
		this.value = value;
	}

	public Varbind (Asn1Value name, Asn1Value value) {
		this.name = name;
		this.value = value;
	}

	public Varbind (OID name, Asn1Value value) {
		this (new Asn1Value (name), value);
	}

	public Varbind (OID name) {
		this (new Asn1Value (name));
	}

	public Varbind (Asn1Value name) {
		this.name = name;
		value = Asn1Value.Null;
	}

	/** Builds a varbind from a Varbind, an OID, a name/value array or a name. */
	public Varbind (Object v) {
		// The tests run in this order. The Varbind case shares the other object's name and value
		// instead of copying them, and an array contributes only its first two elements. Anything
		// else must be an Asn1Value, or the cast throws ClassCastException.
		if (v instanceof Varbind)
			set (((Varbind) v).name, ((Varbind) v).value);
		else if (v instanceof OID)
			set (new Asn1Value ((OID) v), Asn1Value.Null);
		else if (v instanceof Asn1Value[])
			set (((Asn1Value[]) v)[0], ((Asn1Value[]) v)[1]);
		else
			set ((Asn1Value) v, Asn1Value.Null);
	}

    public Asn1Value name;
    public Asn1Value value;

    public Asn1Value[] getArray() {
		return new Asn1Value[] {name, value};
	}

   public Asn1Value encode() {
		return new Asn1Value (getArray());
	}

   public static Vector decodeSequence (Asn1Value varbinds) {
		Vector decoded = new Vector();
		for (Enumeration e = varbinds.getVector().elements(); e.hasMoreElements(); )
			decoded.addElement (decode ((Asn1Value) e.nextElement()));
		return decoded;
	}

   public static Varbind decode (Asn1Value varbind) {
		Vector v = varbind.getVector();
		// Element 0 is the name and element 1 the value; the value is converted in place before it
		// is wrapped.
		Asn1Value val = (Asn1Value) v.elementAt (1);
		decodeSNMPSyntax (val);
		return new Varbind ((Asn1Value) v.elementAt (0), val);
	}

	public static void decodeSNMPSyntax (Asn1Value asn1) {
		if (asn1.identifier == SMI.IP_ADDRESS_ID) {
			byte[] content = (byte[]) asn1.content;
			asn1.content = charStr (content, 0) + "." +
							charStr (content, 1) + "." +
							charStr (content, 2) + "." +
							charStr (content, 3);
		} else if (asn1.identifier == SMI.COUNTER_ID ||
					 asn1.identifier == SMI.GAUGE_ID ||
					 asn1.identifier == SMI.TIME_TICKS_ID) {
			byte[] content = (byte[]) asn1.content;
			try {
				// If decodeLong throws IOException, the content stays a byte array.
				asn1.content = new Long (Asn1Value.decodeLong (new ByteArrayInputStream (content), content.length));
			} catch (IOException e) {}
		} else if (asn1.identifier == SMI.COUNTER64_ID) {
			if (asn1.content != null) {
				byte[] content = (byte[]) asn1.content;
				try {
					// BigInteger reads big-endian two's complement, so {0x01, 0x00} gives 256; an
					// empty array throws, the exception is caught, and the bytes are kept.
					asn1.content = new BigInteger (content);
				} catch (Exception e) {}
			}
		}
	}

	private static String charStr (byte[] s, int pos) {
		int ch = s[pos];
		// Java bytes are signed, so adding 256 maps -1 to 255.
		if (ch < 0)
			ch += 256;
		return String.valueOf (ch);
	}

	public String toString() {
		return name.toString() + " = " + value.toString();
	}

	public void print (PrintWriter out) throws IOException {
		name.print (out);
		out.print (" = ");
		value.print (out);
	}

}
