package com.talrabex.insight.server;

/**
 * The keys that name the collection a media batch belongs to.
 */
public class CollectionKeyWrapper
{
	private String institutionKey;
	private String collectionKey;
	private String vaultKey;

	/**
	 * The keys are held as given; none is checked for null.
	 */
	public CollectionKeyWrapper(String institutionKey, String collectionKey, String vaultKey)
	{
		this.institutionKey = institutionKey;
		this.collectionKey = collectionKey;
		this.vaultKey = vaultKey;
	}
}
