package mellator.snmp.io;

/** The agent answered with an error status. */
public class SnmpResponseException extends SnmpException {

	public SnmpResponseException (String message) {
		super (message);
	}

}
