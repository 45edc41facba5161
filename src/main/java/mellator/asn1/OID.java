/*
 * Holds an object identifier as an array of arcs, parsed from or printed as dotted decimal;
 * Asn1Value converts it to and from BER, and index returns a new OID without changing this one.
 */
package mellator.asn1;

import java.util.Arrays;
import java.util.StringTokenizer;

/** An ASN.1 object identifier, written dotted as 1.3.6.1. */
public class OID {

	public long []arcs;

	public OID (long []arcs) {
		this.arcs = arcs;
	}

	public OID (int first, int second) {
		this (new long [] {first, second});
	}

	public OID (String dotted) {
		StringTokenizer st = new StringTokenizer (dotted, ".");
		// StringTokenizer skips empty tokens, so "1..3" gives two arcs; a non-numeric arc throws
		// NumberFormatException.
		arcs = new long [st.countTokens()];
		for (int i = 0; i < arcs.length; i++)
			arcs[i] = Long.parseLong (st.nextToken());
	}

	/** Returns this OID one arc longer. */
	public OID index (int arc) {
		long []longer = Arrays.copyOf (arcs, arcs.length + 1);
		longer[arcs.length] = arc;
		return new OID (longer);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arcs.length; i++)
			sb.append (i > 0 ? "." : "").append (arcs[i]);
		return sb.toString();
	}

}
