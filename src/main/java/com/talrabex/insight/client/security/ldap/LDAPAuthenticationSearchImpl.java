/*
 * Authenticates a user name and password against an LDAP directory by trying up to three ways to
 * bind. The first is a direct bind as user@domain, where the domain is built from the DC/O parts
 * of baseDN. Failing that, it binds with each configured principal template in turn, or else runs
 * a chain of searches and then binds as a principal built from their results. authenticate drives
 * the choice. The configuration fields are set through the setters, the domain name is computed
 * once and cached, and the activeDirectory flag is raised after a successful direct bind.
 */
package com.talrabex.insight.client.security.ldap;

import com.sun.jndi.ldap.LdapCtxFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Rdn;

public class LDAPAuthenticationSearchImpl implements LDAPAuthenticationSearch {

	/**
	 * Attribute name passed into every SearchAttributes built here; it defaults to "insightUser"
	 * until setLdapUserAttribute replaces it.
	 */
	protected String ldapUserAttribute="insightUser";
 	protected String ldapURL = null, baseDN = null;
        protected Boolean loginSSL = null;
	protected String ldapSecurityPrincipal=null, ldapSecurityPrincipalAttributes=null;
	protected String trustStorePath = null;
        /**
         * MessageFormat templates tried in order by loginWithPrincipalList; {0} in each is
         * replaced by the escaped user name, and null entries are skipped.
         */
        protected List ldapSecurityPrincipalList = null;

	/**
	 * Parallel to ldapAttributes: filter i is paired with attribute i by addFilters, so the two
	 * lists must stay aligned in order and length.
	 */
	protected List ldapSearchFilters=null;
        protected List ldapAttributes=null;


	public LDAPAuthenticationSearchImpl() {
		// Group 1 captures the DC or O key in all-upper or all-lower case, group 2 its value;
		// "dc=example, dc=com" yields "example" and then "com".
		domianNamePattern = Pattern.compile("\\s*(DC|O|dc|o)\\s*=\\s*([a-zA-Z0-9\\-.]+)");
	}

        public List getLdapSecurityPrincipalList() {
            return this.ldapSecurityPrincipalList;
        }

        public void setLdapSecurityPrincipalList(List ldapSecurityPrincipalList) {
            this.ldapSecurityPrincipalList = ldapSecurityPrincipalList;
        }

	public void setLdapSearchFilters(List searchFilters) {
		ldapSearchFilters=searchFilters;
	}

	public List getLdapSearchFilters(){
		return ldapSearchFilters;
	}

	public void setLdapSearchAttributes(List searchAttributes) {
		ldapAttributes = searchAttributes;
	}

	public List getLdapSearchAttributes(){
		return ldapAttributes;
	}

	public void setLdapUserAttribute(String userAttribute) {
		this.ldapUserAttribute = userAttribute; // this represents the attribute name such as uid, or cn , etc.
	}
	public String getLdapUserAttribute() {
		return ldapUserAttribute;
	}
	public String getLdapURL() {
		return ldapURL;
	}
	public void setLdapURL(String ldapURL) {
		this.ldapURL = ldapURL;
	}
	
	public String getBaseDN() {
		return baseDN;
	}

	public Boolean getLoginSSL() {
		return this.loginSSL;
	}

	public void setLoginSSL(Boolean loginSSL) {
		this.loginSSL = loginSSL;
	}


	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}
	public String getLdapSecurityPrincipal() {
		return ldapSecurityPrincipal;
	}
	
	public void setLdapSecurityPrincipal(String ldapSecurityPrincipal) {
		this.ldapSecurityPrincipal = ldapSecurityPrincipal;
	}

	public String getLdapSecurityPrincipalAttributes() {
		return ldapSecurityPrincipalAttributes;
	}


	public void setLdapSecurityPrincipalAttributes(String ldapSecurityPrincipalAttributes) {
		this.ldapSecurityPrincipalAttributes = ldapSecurityPrincipalAttributes;
	}

	public void setTrustStorePath(String trustStorePath) {
		this.trustStorePath=trustStorePath;
	}


	public String getTrustStorePath() {
		return this.trustStorePath;
	}


        /**
         * Creates both lists on first use; the attribute is added only when the filter add
         * succeeds, which keeps the two lists the same length.
         */
        public boolean addFilter(String searchFilter, String searchAttribute) {
                if (ldapSearchFilters==null) {
                        ldapSearchFilters=new ArrayList();
                }

                debugOut("addFilter(..): ldapSearchFilter = " + searchFilter + ", ldapSearchAttribute = " + searchAttribute);
                boolean retVal=ldapSearchFilters.add(searchFilter);

                if (retVal) {
                        if (ldapAttributes==null) {
                		ldapAttributes = new ArrayList();
			}

                        retVal=ldapAttributes.add(searchAttribute);
                }

                return retVal;
        }


	protected boolean addSearchAttributes(List searchAttributesList, String ldapUser, String filter, String attribute) {
		return addSearchAttributes(searchAttributesList, new SearchAttributes(this.ldapUserAttribute, ldapUser, filter, attribute));
	}

	/**
	 * Does nothing when either list is null, or when there are more filters than attributes; extra
	 * attributes beyond the filter count are ignored. Pairs with a null side are skipped, so entry
	 * positions in the result can differ from configured positions.
	 */
	protected void addFilters(List searchAttributesList, String ldapUser, List searchFilters, List searchAttributes) {
		int i = 0;

		if (searchFilters == null || searchAttributes == null) {
			return;
		} else if (searchFilters.size() > searchAttributes.size()) {
			debugOut("Error: LDAP Filters / attributes inconsistent", 3);
			return;
		}

		for (i = 0; i < searchFilters.size(); i++) {
			Object filter = searchFilters.get(i);
			Object attribute = searchAttributes.get(i);

			if (filter == null || attribute == null) continue;
			
			addSearchAttributes(searchAttributesList, ldapUser, (String)filter, (String)attribute);
		}
	}

	public boolean addSearchAttributes(List searchAttributesList, SearchAttributes attr) {
		return searchAttributesList.add(attr);
	}

	public void setActiveDirectory(boolean activeDirectory) {
		this.activeDirectory = activeDirectory;
	}

	public boolean getActiveDirectory() {
		return this.activeDirectory;
	}


	/**
	 * Picks the second-to-last entry, not the last: a size of 3 gives index 1, and a size of 1 or
	 * 2 gives index 0. An empty list makes get(0) throw, which populateSearchConditions prevents
	 * by always adding an entry.
	 */
	protected SearchAttributes getLastSearchAttributes(List searchAttributesList) {

		int index = searchAttributesList.size() - 2;
		index = (index < 0) ? 0 : index;
		debugOut("getLastSearchAttributes(..) index = " + index);
		Object obj = null;
		if (searchAttributesList != null) {
			obj = searchAttributesList.get(index);
		}
		debugOut("getLastSearchAttributes(..): obj = " + obj);

		return (obj == null) ? null : (SearchAttributes)obj;
	}

	protected List getSearchAttributesList(List searchAttributesList) {
		return searchAttributesList;
	}

	/**
	 * Runs every entry's search over one context opened with the login environment, closing it in
	 * finally even when a search throws. Order matters: entry i takes its filter arguments from
	 * entry i-1's values, which must already have been filled in by the previous iteration.
	 */
	protected void precedingSearches(List searchAttributesList, Hashtable env) throws Exception {

		debugOut("precedingSearches(..)");
		SearchAttributes sa = null;
		InitialDirContext ctx = null;

		try {
			ctx = new InitialDirContext(env);			
			SearchControls searchCtls = new SearchControls();
			searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		        Object[] searchArgs = null;	  
			for (int i = 0; i < searchAttributesList.size(); i++) {
				sa = (SearchAttributes)searchAttributesList.get(i);
				if (sa.getSearchFilter() == null) {
					continue;
				}

				// The first entry has no predecessor, so it supplies its own values as arguments.
				if (i == 0) {
					 searchArgs = sa.values(sa.getSearchAttributes()); 
				} else {
					searchArgs = ((SearchAttributes)searchAttributesList.get(i-1)).values(sa.getSearchAttributes());
				}

				debugOut("precedingSearches(..): LdapSearchFilter_ " + i + " = " + sa.getSearchFilter());
				// Subtree search under baseDN; searchArgs fill the {n} placeholders of the filter,
				// and the results are stored back into the current entry.
				NamingEnumeration answer = ctx.search(baseDN, sa.getSearchFilter(), searchArgs, searchCtls);
				sa.populateAttributeValues(answer, baseDN);
			}
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}

	}

	/**
	 * Needs both the principal template and its attribute list, or it throws before binding.
	 * Opening the context is the bind itself, so reaching the next statement means the credentials
	 * were accepted; the context is closed at once.
	 */
	protected void searchWithCredential(List searchAttributesList, Hashtable env, boolean activeDirectory) throws Exception {
		debugOut("searchWithCredential(..): Security Settings: \n" +
				"ldapUserAttribute = " + this.ldapUserAttribute +
				", ldapURL = " + this.ldapURL +
				", loginSSL = " + this.loginSSL +
				", baseDN = " + this.baseDN +
				", ldapSecurityPrincipal = " + this.ldapSecurityPrincipal +
				", ldapSecurityPrincipalAttributes = " + this.ldapSecurityPrincipalAttributes);

		if (ldapSecurityPrincipal == null || ldapSecurityPrincipalAttributes == null) {
			debugOut("searchWithCredential(..): ldapSecurityPrincipal or ldapSecurityPrincipalAttributes not specified in the config.");
			throw new AuthenticationException("no ldapSecurityPrincipal to bind as the user");
		}
					
		InitialDirContext ctx = null;
		SearchAttributes sa = getLastSearchAttributes(searchAttributesList);

			try {
				// Template arguments come from the values gathered on the entry chosen by
				// getLastSearchAttributes.
				String principal = MessageFormat.format(ldapSecurityPrincipal, sa.values(ldapSecurityPrincipalAttributes));
				debugOut("searchWithCredential(..): bound with principal = " + principal);
				// For Active Directory the principal was already set to user@domain by
				// initEnvForLogin and is left in place.
				if (!activeDirectory)
					env.put(Context.SECURITY_PRINCIPAL, principal);
				ctx = new InitialDirContext(env);
				debugOut("searchWithCredential(..): login sueccessful");
			} catch (AuthenticationException ae) {
				debugOut("Checks the ldapAuthenticationSearch properties of the configuration.", 3);
                                throw ae;
			} finally {
                        	if (ctx != null) {
                                	ctx.close();
                      		}
                	}
	}

	/**
	 * The user name is RDN-escaped before substitution so characters such as commas cannot change
	 * the DN structure. Any failure returns false instead of throwing, and principalUsed is
	 * appended to, not replaced, only on success.
	 */
	protected boolean loginWithPrincipal(Hashtable env, String principal, String user, StringBuffer principalUsed) {
		
		boolean success = false;
		InitialDirContext ctx = null;

		principal = MessageFormat.format(principal, Rdn.escapeValue(user));

		try {
			debugOut("searchWithCredential(..): bound with principal = " + principal);
			// env is shared across calls from loginWithPrincipalList, so each call overwrites the
			// principal the previous one left.
			env.put(Context.SECURITY_PRINCIPAL, principal);
			ctx = new InitialDirContext(env);
			if (principalUsed != null) 
				principalUsed.append(principal);
			success = true;
			debugOut("loginWithPrincipal(..): login sueccessful");
		} catch (Exception e) {
			debugOut("loginWithPrincipal(..): could not login with: " + principal, 3);
		} finally {
			try {if (ctx != null) ctx.close();} catch (Exception e2) {}
		}
		
		return success;
	}

	/**
	 * Builds the environment once without the Active Directory principal, then stops at the first
	 * template that binds; it returns false when none do.
	 */
	protected boolean loginWithPrincipalList(String userName, String userPassword, StringBuffer principalUsed) {

		boolean success = false;

		Hashtable env = new Hashtable();
		initEnvForLogin(userName, userPassword, false, env);

		Object principal;
		for (int i = 0; i < ldapSecurityPrincipalList.size(); i++) {
			principal = ldapSecurityPrincipalList.get(i);
			if (principal == null) continue;
			success = loginWithPrincipal(env, principal.toString(), userName, principalUsed);
			if (success) {
				break;
			}
		}

		return success;
	}
	

	/**
	 * Sets a JVM-wide property, so it affects every later SSL connection in the process; a null or
	 * empty path leaves the current setting alone.
	 */
	protected void checkTrustStorePath() {
		if (trustStorePath != null && trustStorePath.length() > 0) {
			System.setProperty("javax.net.ssl.trustStore", trustStorePath);
		}
	}

	/**
	 * The fallback entry built from the user attribute and name ensures the list is never empty
	 * when searches and the final bind run.
	 */
	protected void populateSearchConditions(List searchAttributesList, String userName) {

		if (ldapSearchFilters != null && ldapSearchFilters.size() > 0) {
			addFilters(searchAttributesList, userName, ldapSearchFilters, ldapAttributes);
		}

		if (searchAttributesList.size() == 0) {
			SearchAttributes sa = new SearchAttributes(this.ldapUserAttribute, userName);
			addSearchAttributes(searchAttributesList,sa);
		}
	}

	/**
	 * Uses loginActiveDirectory, loginWithPrincipalList and loginWithSearch
	 * to see if the given user can be authenticated.
	 *
	 *	- first tries to bind to Active Directory; on success the user is accepted
	 * 		 only if no ldapSearchFilters are configured.
	 * 	- otherwise tries to log in with ldapSecurityPrincipals if any are configured.
	 * 	- otherwise tries a combination of several searches if ldapSearchFilters are configured.
	 * @param userName the username passed in
	 * @param userPassword the password for the user
	 * @param principalUsed receives the principal used in a successful bind with
	 *               the principal list, if not null
	 * @returns boolean indicates if authentication was successful
	 */
	public boolean authenticate(String userName, String userPassword, StringBuffer principalUsed) {
		
		boolean success = false;
		// Runs before input checks, so the trust store is set even for rejected calls.
		checkTrustStorePath();

		if (userName == null || userName.length() == 0) {
			return false;
		} else if (userPassword == null || userPassword.length() == 0) {
			return false;
		}

		// Always tried first on every call; a failed bind only logs and falls through to the other
		// methods.
		boolean useAD = loginActiveDirectory(userName, userPassword);
		if (useAD == true) {
			// Active Directory bind succeeded; it is accepted only when no search filters are configured
			if (ldapSearchFilters != null && ldapSearchFilters.size() != 0) {
				success = false;
			} else {
                                 success = true;
			}
	       	} else {
			if (ldapSecurityPrincipalList != null && ldapSecurityPrincipalList.size() > 0) {
				success = loginWithPrincipalList(userName, userPassword, principalUsed);
			} else if (ldapSearchFilters != null && ldapSearchFilters.size() != 0) {
				// useAD is always false on this branch, so loginWithSearch never receives the
				// Active Directory principal from here.
				success = loginWithSearch(userName, userPassword, useAD);
			} else {
				success = false;
			}
		}

		return success;
	}

        /**
         * Both overloads print to standard output; the level argument is ignored.
         */
        public static void debugOut(String data) {
                	System.out.println(data); 
	}

        public static void debugOut(String data, int level) {
                        System.out.println(data);            
	}

	/**
	 * The password is always stored as credentials, but the principal is set only when useAD is
	 * true; otherwise callers set it before binding. Referrals are followed.
	 */
	protected void initEnvForLogin(String userName, String userPassword, boolean useAD, Hashtable env) {

		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// Check if we are going to talk SSL and set it in the context Env
		if (Boolean.TRUE.equals(this.loginSSL)) {
			env.put(Context.SECURITY_PROTOCOL, "ssl");
		}
		env.put(Context.PROVIDER_URL, this.ldapURL);
		
		if (useAD) {
			prepareActiveDirectoryEnv(env, userName, userPassword);
		}

		env.put(Context.SECURITY_CREDENTIALS, userPassword);
		env.put(Context.REFERRAL, "follow");
	}

	/**
	 * Uses a fresh search list per call, so no search results carry over between logins. Success
	 * means every search and the final bind completed without an exception.
	 */
	protected boolean loginWithSearch(String userName, String userPassword, boolean useAD) {

		debugOut("loginWithSearch");
		boolean success = false;
		Hashtable env = new Hashtable();
		List sal = new ArrayList();

		populateSearchConditions(sal, userName);
		initEnvForLogin(userName, userPassword, useAD, env);
		
		try {
			precedingSearches(sal, env);
			searchWithCredential(sal, env, useAD);
			success = true;
		} catch (Exception e) {
			System.out.println("LDAPAuthenticationSearchImpl: authenticate(..): Error: message = " + e.getMessage());
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Only the principal is set here; callers add the credentials and the other settings.
	 */
	protected void prepareActiveDirectoryEnv(Hashtable env, String userName, String userPassword) {
		createDomainName();
		env.put(Context.SECURITY_PRINCIPAL, userName + '@' + domainNameForActiveDirectory);
	}

	// builds the dotted domain name from the DC / O components of baseDN
	protected void createDomainName() {

		// Guards the lazy build so concurrent first calls do not both append to the name. Once
		// non-null, the name is never rebuilt, even if baseDN changes later. If nothing matches,
		// it stays null and is tried again on the next call.
		synchronized(this) {
			if (this.domainNameForActiveDirectory == null) {

				if (this.baseDN == null) {
					System.out.println("Error: baseDN is not specified.");
				} 

				Matcher matcher = domianNamePattern.matcher(this.baseDN == null ? "" : this.baseDN);
				while (matcher.find()) {
			
					if (matcher.group(1) == null || matcher.group(2) == null) {
						System.out.println("Error: incorrect baseDN = " + baseDN);
					} else if (this.domainNameForActiveDirectory != null 
							&& this.domainNameForActiveDirectory.length() > 0) {
						// Joins components with dots in DN order, so "dc=corp,dc=example,dc=com"
						// becomes "corp.example.com".
						this.domainNameForActiveDirectory = this.domainNameForActiveDirectory + '.' + matcher.group(2).trim();
					} else {
						this.domainNameForActiveDirectory = matcher.group(2).trim();
					}
				}
			}
		}

		debugOut("Domain name: " + this.domainNameForActiveDirectory);
	}

	/**
	 * Set true by a successful loginActiveDirectory and otherwise changed only through the setter.
	 */
	protected boolean activeDirectory = false;
	protected Pattern domianNamePattern = null;
	protected String domainNameForActiveDirectory=null;


	/**
	 * Calls LdapCtxFactory directly with the URL plus a trailing slash, so no initial context
	 * factory entry is needed. Success is judged only by the bind not throwing a NamingException.
	 */
	protected boolean loginActiveDirectory (String userName, String userPassword) {
		boolean authenticateFromAD = false;

		Hashtable env = new Hashtable();
		prepareActiveDirectoryEnv(env, userName, userPassword);
		env.put(Context.SECURITY_CREDENTIALS, userPassword);

		if (Boolean.TRUE.equals(this.loginSSL)) {
			env.put(Context.SECURITY_PROTOCOL, "ssl");
		}

		env.put(Context.REFERRAL, "follow");

		DirContext ctx = null;
		try {
			ctx = LdapCtxFactory.getLdapCtxInstance(this.ldapURL + '/', env);
			this.activeDirectory = true;
			authenticateFromAD = true;
			debugOut("loginActiveDirectory(..): authenticated with Active Directory");
		} catch (NamingException e) {
			System.out.println("Could not bind to Active Directory for user:  " + userName);
                        System.out.println("Tries to access as OpenLDAP");
                	e.getMessage();
                	e.printStackTrace();
		} finally {
			// When the bind failed, ctx is null and the resulting exception from close is
			// swallowed along with any other close error.
			try {ctx.close();} catch (Exception e) {}
		}

		return authenticateFromAD;
	}

}
