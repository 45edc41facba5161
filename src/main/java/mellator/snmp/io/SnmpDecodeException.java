package mellator.snmp.io;

/** The agent's answer is not a BER-encoded SNMP message. */
public class SnmpDecodeException extends SnmpException {

	public SnmpDecodeException (String message) {
		super (message);
	}

}
