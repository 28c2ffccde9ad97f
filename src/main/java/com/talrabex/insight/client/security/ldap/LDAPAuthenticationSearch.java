package com.talrabex.insight.client.security.ldap;

/**
 * Logs a user in against an LDAP directory.
 */
public interface LDAPAuthenticationSearch {

	/**
	 * Checks the user's name and password against the directory.
	 * @param userName the username passed in
	 * @param userPassword the password for the user
	 * @param principalUsed receives the principal used in a successful bind, if not null
	 * @return true when the user is authenticated
	 */
	public boolean authenticate(String userName, String userPassword, StringBuffer principalUsed);
}
