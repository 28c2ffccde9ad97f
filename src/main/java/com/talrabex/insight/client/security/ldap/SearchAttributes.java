package com.talrabex.insight.client.security.ldap;

import java.util.Map;
import java.util.TreeMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

/**
 * One search of a login: its filter, the names of the attributes whose values fill the
 * filter's {0}, {1}, ... arguments, and the attribute values that the search found.
 * The login name is known from the start as the value of the user attribute.
 */
public class SearchAttributes {

	/** Pseudo attribute that holds the full name of the entry found. */
	public static final String DN_ATTRIBUTE = "dn";

	/**
	 * searchAttributes uses the same comma-separated form that values() reads.
	 */
	protected String searchFilter = null, searchAttributes = null;
	// LDAP attribute names are case insensitive
	protected Map attributeValues = new TreeMap(String.CASE_INSENSITIVE_ORDER);

	public SearchAttributes(String userAttribute, String userValue, String searchFilter, String searchAttributes) {
		this(userAttribute, userValue);
		this.searchFilter = searchFilter;
		this.searchAttributes = searchAttributes;
	}

	public SearchAttributes(String userAttribute, String userValue) {
		// The login name is put in first, so keepFirst never replaces it with a value the search
		// found.
		attributeValues.put(userAttribute, userValue);
	}

	public String getSearchFilter() {
		return searchFilter;
	}

	public String getSearchAttributes() {
		return searchAttributes;
	}

	/**
	 * Gets the values of the named attributes, in the order they are named.
	 * @param attributeSpec attribute names separated by commas
	 * @return one value per name, null where the attribute is unknown
	 */
	public Object[] values(String attributeSpec) {
		// Names are trimmed, so "cn, mail" gives two values. An empty spec gives one null value.
		String[] names = attributeSpec.split(",");
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			// Lookup ignores case, so "CN" finds a value stored as "cn".
			values[i] = attributeValues.get(names[i].trim());
		}
		return values;
	}

	/**
	 * Keeps the attribute values of the entries found; where several entries hold an
	 * attribute, the first one's value is kept.
	 * @param answer the results of the search
	 * @param baseDN the base the search ran under, to make the entries' names full
	 */
	public void populateAttributeValues(NamingEnumeration answer, String baseDN) throws NamingException {
		while (answer.hasMore()) {
			SearchResult result = (SearchResult)answer.next();
			String name = result.getName();
			if (result.isRelative()) {
				// An empty relative name is the base entry itself. "uid=a" under "ou=people"
				// becomes "uid=a,ou=people".
				name = (name.length() == 0) ? baseDN : name + "," + baseDN;
			}
			keepFirst(DN_ATTRIBUTE, name);
			NamingEnumeration attributes = result.getAttributes().getAll();
			while (attributes.hasMore()) {
				Attribute attribute = (Attribute)attributes.next();
				// Attribute.get() returns only the first value of a multi-valued attribute.
				keepFirst(attribute.getID(), attribute.get());
			}
		}
	}

	private void keepFirst(String name, Object value) {
		if (!attributeValues.containsKey(name)) {
			attributeValues.put(name, value);
		}
	}
}
