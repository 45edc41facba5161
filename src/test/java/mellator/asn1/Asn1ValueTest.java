/*
 * Checks Asn1Value encodings against fixed octets and that decoding the encoding gives back the
 * content, for long-form lengths, negative and positive integers, and OID arcs needing several
 * octets.
 */
package mellator.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class Asn1ValueTest {

	static Asn1Value roundTrip (Asn1Value value) throws IOException {
		return Asn1Value.decode (new ByteArrayInputStream (value.encode()));
	}

	@Test
	public void lengthsInLongForm() throws IOException {
		String text = new String (new char [300]).replace ('\0', 'x');
		Asn1Value value = new Asn1Value (Asn1Value.OCTET_STRING_ID, text);
		// A length of 300 is 0x012C, so the long form needs 0x82 and then octets 1 and 44.
		assertArrayEquals (new byte [] {4, (byte) 0x82, 1, 44}, Arrays.copyOf (value.encode(), 4));
		assertEquals (text, roundTrip (value).content);
	}

	@Test
	public void integersInTwosComplement() throws IOException {
		assertArrayEquals (new byte [] {2, 2, (byte) 0xff, 0x7f}, new Asn1Value (Asn1Value.INTEGER_ID, -129).encode());
		// 128 needs a leading zero octet so its sign bit stays clear.
		assertArrayEquals (new byte [] {2, 2, 0, (byte) 0x80}, new Asn1Value (Asn1Value.INTEGER_ID, 128).encode());
		assertEquals (-129L, roundTrip (new Asn1Value (Asn1Value.INTEGER_ID, -129)).content);
		// Decoding yields a Long, so the expected values are long literals.
		assertEquals (-1L << 40, roundTrip (new Asn1Value (Asn1Value.INTEGER_ID, -1L << 40)).content);
	}

	@Test
	public void oidArcsOf128AndMore() throws IOException {
		OID oid = new OID ("1.3.6.1.4.1.8072.300000");
		// 1.3 packs into 0x2b, 8072 becomes BF 08, and 300000 becomes 92 A7 60.
		assertArrayEquals (new byte [] {6, 10, 0x2b, 6, 1, 4, 1, (byte) 0xbf, 8, (byte) 0x92, (byte) 0xa7, 0x60},
			new Asn1Value (oid).encode());
		assertEquals (oid.toString(), roundTrip (new Asn1Value (oid)).toString());
	}

}
