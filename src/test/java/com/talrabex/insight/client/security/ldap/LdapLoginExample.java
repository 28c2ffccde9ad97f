package com.talrabex.insight.client.security.ldap;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

/**
 * Example: logs in against an in-memory LDAP server on this machine, started from the
 * shipped ldap/people.ldif, once with the right password and once with a wrong one.
 */
public class LdapLoginExample {

	/**
	 * Also gives the example.com domain used for Active Directory style names.
	 */
	public static final String BASE_DN = "dc=example,dc=com";

	/** Bind requests the last started server received. */
	public static final AtomicInteger binds = new AtomicInteger();

	/**
	 * Starts an in-memory directory on the loopback address, on a free port.
	 * @param activeDirectory when true, a bind name "user@example.com" binds as uid=user,ou=people
	 */
	public static InMemoryDirectoryServer startServer(final boolean activeDirectory) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
		// Port 0 asks for any free port; authenticator reads the one chosen.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback", java.net.InetAddress.getLoopbackAddress(), 0, null));
		binds.set(0);
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				binds.incrementAndGet();
				SimpleBindRequest bind = request.getRequest();
				String name = bind.getBindDN();
				// Only names ending in @example.com are rewritten; every other bind goes through
				// unchanged.
				if (activeDirectory && name.endsWith("@example.com")) {
					String uid = name.substring(0, name.indexOf('@'));
					// The uid is the text before the first '@'; the password is carried over as
					// sent.
					request.setRequest(new SimpleBindRequest("uid=" + uid + ",ou=people," + BASE_DN, bind.getPassword().getValue()));
				}
			}
		});
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// true clears existing entries first; the LDIF is read from the test classpath.
		server.importFromLDIF(true, new LDIFReader(LdapLoginExample.class.getResourceAsStream("/ldap/people.ldif")));
		server.startListening();
		return server;
	}

	/** An authenticator pointed at the given server, without SSL. */
	public static LDAPAuthenticationSearchImpl authenticator(InMemoryDirectoryServer server) {
		LDAPAuthenticationSearchImpl auth = new LDAPAuthenticationSearchImpl();
		auth.setLdapURL("ldap://127.0.0.1:" + server.getListenPort());
		auth.setBaseDN(BASE_DN);
		// SSL is switched off because the listener speaks plain LDAP.
		auth.setLoginSSL(Boolean.FALSE);
		return auth;
	}

	public static void main(String[] args) throws Exception {
		InMemoryDirectoryServer server = startServer(false);
		try {
			LDAPAuthenticationSearchImpl auth = authenticator(server);
			// The staff pattern is tried first, so the printed principal shows which pattern
			// bound.
			auth.setLdapSecurityPrincipalList(Arrays.asList("uid={0},ou=staff," + BASE_DN, "uid={0},ou=people," + BASE_DN));
			String[][] logins = {{"alice", "alice-secret"}, {"alice", "wrong-password"}};
			for (String[] login : logins) {
				// A fresh buffer per login, so a refusal can't show the previous principal.
				StringBuffer principalUsed = new StringBuffer();
				boolean accepted = auth.authenticate(login[0], login[1], principalUsed);
				System.out.println("RESULT: login " + login[0] + " / " + login[1] + ": "
						+ (accepted ? "accepted as " + principalUsed : "refused"));
			}
		} finally {
			server.shutDown(true);
		}
	}
}
