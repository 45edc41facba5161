package mellator.snmp.io;

/** An SNMP request failed: the agent answered with an error, or its answer did not decode. */
public class SnmpException extends Exception {

	public SnmpException (String message) {
		super (message);
	}

}
