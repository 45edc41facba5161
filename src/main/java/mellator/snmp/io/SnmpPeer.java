package mellator.snmp.io;

import java.net.InetAddress;

/** An SNMP agent: where it listens, its community, and how many ms each try waits for it. */
public class SnmpPeer {

	public String name;
	public InetAddress address;
	public int port;
	public int []timeouts;
	public String community;

	public SnmpPeer (String name, InetAddress address, String community) {
		this (name, address, 161, new int [] {1000, 1000, 1000}, community);
	}

	public SnmpPeer (String name, InetAddress address, int port, int []timeouts, String community) {
		this.name = name;
		this.address = address;
		this.port = port;
		this.timeouts = timeouts;
		this.community = community;
	}

}
