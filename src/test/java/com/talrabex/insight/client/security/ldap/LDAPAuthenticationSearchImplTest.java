package com.talrabex.insight.client.security.ldap;

import static com.talrabex.insight.client.security.ldap.LdapLoginExample.BASE_DN;
import static com.talrabex.insight.client.security.ldap.LdapLoginExample.authenticator;
import static com.talrabex.insight.client.security.ldap.LdapLoginExample.startServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

class LDAPAuthenticationSearchImplTest {

	private InMemoryDirectoryServer server;

	@AfterEach
	void stopServer() {
		// Null when the test failed before starting a server; true also closes open client
		// connections.
		if (server != null) server.shutDown(true);
	}

	@Test
	void activeDirectoryLoginBindsAsUserAtDomainFromBaseDN() throws Exception {
		server = startServer(true);
		LDAPAuthenticationSearchImpl auth = authenticator(server);

		assertTrue(auth.authenticate("alice", "alice-secret", new StringBuffer()));
		assertTrue(auth.getActiveDirectory());
		assertFalse(auth.authenticate("alice", "wrong", new StringBuffer()));
	}

	@Test
	void principalListLoginUsesFirstPatternThatBinds() throws Exception {
		server = startServer(false);
		LDAPAuthenticationSearchImpl auth = authenticator(server);
		// The null entry is passed over; alice binds only with the people pattern, which is
		// reported back.
		auth.setLdapSecurityPrincipalList(Arrays.asList("uid={0},ou=staff," + BASE_DN, null, "uid={0},ou=people," + BASE_DN));

		StringBuffer principalUsed = new StringBuffer();
		assertTrue(auth.authenticate("alice", "alice-secret", principalUsed));
		assertEquals("uid=alice,ou=people," + BASE_DN, principalUsed.toString());
		assertFalse(auth.getActiveDirectory());

		principalUsed.setLength(0);
		assertFalse(auth.authenticate("alice", "wrong", principalUsed));
		// A failed login leaves the buffer empty.
		assertEquals("", principalUsed.toString());

		// SSL and baseDN left unset: the list alone logs in
		auth.setLoginSSL(null);
		auth.setBaseDN(null);
		// A null buffer is accepted.
		assertTrue(auth.authenticate("alice", "alice-secret", null));
	}

	@Test
	void searchLoginBindsWithPrincipalBuiltFromSearchedAttributes() throws Exception {
		server = startServer(false);
		LDAPAuthenticationSearchImpl auth = authenticator(server);
		auth.setLdapUserAttribute("uid");
		// bob's entry is named by his cn, which only the search finds; the second search is chained on the first's dn
		auth.addFilter("(uid={0})", "uid");
		auth.addFilter("(&(objectClass=groupOfNames)(member={0}))", "dn");
		auth.setLdapSecurityPrincipal("cn={0},ou=staff," + BASE_DN);
		auth.setLdapSecurityPrincipalAttributes("cn");

		assertTrue(auth.authenticate("bob", "bob-secret", null));
		assertFalse(auth.authenticate("bob", "wrong", null));
		// A name the search finds no entry for is refused.
		assertFalse(auth.authenticate("nobody", "bob-secret", null));

		// without a principal to bind as, the password is never checked: refused
		auth.setLdapSecurityPrincipal(null);
		assertFalse(auth.authenticate("bob", "wrong", null));
	}

	@Test
	void refusals() throws Exception {
		server = startServer(true);
		LDAPAuthenticationSearchImpl auth = authenticator(server);

		// empty name or password: refused before anything is sent to the server
		assertFalse(auth.authenticate("", "alice-secret", null));
		assertFalse(auth.authenticate("alice", "", null));
		assertFalse(auth.authenticate(null, null, null));
		// startServer resets the counter, so zero means no bind request was sent.
		assertEquals(0, LdapLoginExample.binds.get());

		// an Active Directory bind is not enough once search filters are configured
		auth.addFilter("(uid={0})", "insightUser");
		assertFalse(auth.authenticate("alice", "alice-secret", null));
		// One bind reaches the server, yet the login is still refused.
		assertEquals(1, LdapLoginExample.binds.get());
	}
}
