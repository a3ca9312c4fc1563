package com.hp.parmgr.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This task runs mxnodesecurity to find the WBEM login credentials for a system.
 */
public class WBEMCredentialsTask extends LoggedCommandParser {

	private static final String[] MXNODESECURITY_COMMAND = { "/opt/mx/bin/mxnodesecurity", "-l", "-p", "wbem" };

	// indexes for the tokens in one line of mxnodesecurity -l -p wbem output
	private static final int HOST = 0;
	private static final int PROTOCOL = 1;
	private static final int USER = 2;
	private static final int PASSWORD = 3;

	private static final String DEFAULT_CREDENTIALS = "@default1";

	private HashMap credentials = null;


	/**
	 * Create a new WBEMCredentials object.
	 */
	public WBEMCredentialsTask() {
		super (MXNODESECURITY_COMMAND);
	}


	/**
	 * Clears the cached output of the underlying command.
	 */
	public void clearCache() {
		this.credentials = null;
		super.clearCache();
	}


	/**
	 * Gets the WBEMCredentials for a particular host.
	 * @return the WBEMCredentials, or <code>null</code> if none exists
	 */
	public LoginCredentials get(String host) {

		// if not already computed, run the mxnodesecurity command
		if (this.credentials == null) {        
			// The map is built once on the first get and reused until clearCache. The host key
			// must match exactly.
			Object[] creds = getObjects();

			this.credentials = new HashMap();
			for (int i = 0; i < creds.length; i++) {
				LoginCredentials c = (LoginCredentials) creds[i];
				// A later line for the same host replaces the earlier entry.
				credentials.put(c.getWBEMHost(), c);
			}
			
			// If there is no entry for the local host, use the
			// @default1 credentials for it.
			try {
				// The default is used only under the local host name, and only when that name has
				// no entry. If the lookup fails, no default is added.
				String me = InetAddress.getLocalHost().getHostName(); 
				LoginCredentials c1 = (LoginCredentials)credentials.get(me);
				if (c1 == null) {
					c1 = (LoginCredentials)credentials.get(DEFAULT_CREDENTIALS);
					if (c1 != null)
						credentials.put(me, c1);
				}
			} catch (UnknownHostException e) {
			}
		}

		return (LoginCredentials) this.credentials.get(host);
	}


	/**
	 * Parses one line of mxnodesecurity output
	 */
	protected Object parseLine(String line) {
		LoginCredentials loginCreds = null;

		StringTokenizer st = new StringTokenizer(line);
		ArrayList tokens = new ArrayList(10);

		while (st.hasMoreTokens()) 
			tokens.add(st.nextToken());

		String ipaddr, user, password;

		try {
			// Lines whose first token is TARGET are skipped. Empty lines and lines with fewer than
			// four tokens yield null, and the protocol token is ignored.
			if (!"TARGET".equals(tokens.get(0))) {
				ipaddr = (String)tokens.get(HOST);
				user = (String)tokens.get(USER); 
				password = (String)tokens.get(PASSWORD);
				loginCreds = new LoginCredentials(ipaddr, user, password, null, null);
			}
		} catch (IndexOutOfBoundsException e) {
			// parsing difficulty; mark not found
		}

		return loginCreds;
	}

}
