/*
 * Holds SNMP tag numbers, a prefix chain of standard OIDs and helpers that wrap plain values in
 * SMI-typed Asn1Values. PDU tags come from Asn1Value.contextId and value-type tags from
 * Asn1Value.applicationId. Varbind.decodeSNMPSyntax compares received identifiers against the
 * application tags to pick a conversion.
 */
package mellator.snmp.io;

import java.net.InetAddress;

import mellator.asn1.Asn1Value;
import mellator.asn1.OID;

public class SMI {

	public static final int GET_REQUEST_ID  = Asn1Value.contextId (0);
	public static final int GET_NEXT_REQUEST_ID = Asn1Value.contextId (1);
	public static final int GET_RESPONSE_ID = Asn1Value.contextId (2);
	public static final int SET_REQUEST_ID  = Asn1Value.contextId (3);
	public static final int TRAP_ID         = Asn1Value.contextId (4);

	public static final int IP_ADDRESS_ID   = Asn1Value.applicationId (0);
	public static final int COUNTER_ID      = Asn1Value.applicationId (1);
	public static final int GAUGE_ID        = Asn1Value.applicationId (2);
	public static final int TIME_TICKS_ID   = Asn1Value.applicationId (3);
	public static final int OPAQUE_ID       = Asn1Value.applicationId (4);
	public static final int COUNTER64_ID    = Asn1Value.applicationId (6);

	/**
	 * Each OID below is derived from the one above it through index, so changing org changes every
	 * later one.
	 */
	public static final OID org              = new OID (1,3);
	public static final OID dod              = org.index (6);
	public static final OID internet         = dod.index (1);
	public static final OID directory        = internet.index (1);
	public static final OID mgmt             = internet.index (2);
	public static final OID experimental     = internet.index (3);
	public static final OID privateOID       = internet.index (4);
	public static final OID enterprises      = privateOID.index (1);

	public static final String PUBLIC = "public";

	/**
	 * These factories are instance methods, so callers need an SMI object; each one pairs an
	 * application tag with a boxed Java value.
	 */
	public Asn1Value counter (int i) {
		return new Asn1Value (COUNTER_ID, new Integer (i));
	}

	public Asn1Value gauge (int i) {
		return new Asn1Value (GAUGE_ID, new Integer (i));
	}

	public Asn1Value timeTicks (long i) {
		return new Asn1Value (TIME_TICKS_ID, new Long (i));
	}

	public Asn1Value opaque (String octets) {
		return new Asn1Value (OPAQUE_ID, octets);
	}

	/**
	 * getAddress yields four bytes for IPv4 and sixteen for IPv6, and Varbind.decodeSNMPSyntax
	 * reads only the first four.
	 */
	public Asn1Value ipAddress (InetAddress address) {
		return new Asn1Value (IP_ADDRESS_ID, address.getAddress());
	}

}
