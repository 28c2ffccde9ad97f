package com.talrabex.insight.core.util;

/**
* Common constants for use when parsing common XML types.
*/
public interface XMLConstants
{
	/**Name of the dtd file directory.*/
	public static final String DTD_FILE_DIRECTORY_NAME = "dtd";

	/**The XML header tag.*/
	public static final String XML_HEADER_TAG = "<?xml version=\"1.0\"?>";

	/**The XML start tag.*/
	public static final String START_TAG = "<";

	/**The XML close tag open.*/
	public static final String CLOSE_TAG_OPEN = "</";

	/**The XML close tag.*/
	public static final String CLOSE_TAG = ">";

	/**The XML new line string.*/
	public static final String NEW_LINE = System.getProperty("line.separator", "\n");


//---------------------------- entityList.dtd Properties ----------------------------

	/**The XML DOCTYPE element.*/
	public static final String DOCTYPE_ELEMENT = "!DOCTYPE";

	/**The XML SYSTEM element.*/
	public static final String SYSTEM_ELEMENT = "SYSTEM";

	/**The XML dtd filename for the entity list.*/
	public static final String ENTITY_LIST_DTD =  "entityList.dtd";
	
	/**The XML entity list element.*/
	public static final String ENTITY_LIST_ELEMENT = "entityList";

	/**The XML entity element.*/
	public static final String ENTITY_ELEMENT = "entity";

	/**The XML entity type name element.*/
	public static final String ENTITY_TYPE_NAME_ELEMENT = "entityTypeName";

	/**The XML entity type id element.*/
	public static final String ENTITY_TYPE_ID_ELEMENT = "entityTypeID";

	/**The XML entity id element.*/
	public static final String ENTITY_ID_ELEMENT = "entityID";

	/**The XML entity's institution id element.*/
	public static final String INSTITUTION_ID_ELEMENT = "institutionID";

	/**The XML entity's collection id element.*/
	public static final String COLLECTION_ID_ELEMENT = "collectionID";

	/**The XML entity's vc's id element.*/
	public static final String VC_ID_ELEMENT = "vcID";

	/**The XML entity field values element.*/
	public static final String ENTITY_FIELD_VALUES_ELEMENT = "entityFieldValues";

	/**The XML entity field value element.*/
	public static final String ENTITY_FIELD_VALUE_ELEMENT = "entityFieldValue";

	/**The XML entity field value's field name element.*/
	public static final String ENTITY_FIELD_VALUE_FIELD_NAME_ELEMENT = "fieldName";

	/**The XML entity field value's values element.*/
	public static final String ENTITY_FIELD_VALUE_VALUES_ELEMENT = "values";

	/**The XML value element.*/
	public static final String VALUE_ELEMENT = "value";

	/**The XML list of related entities element.*/
	public static final String RELATED_ENTITIES_ELEMENT = "relEntities";

	/**The XML related entity element.*/
	public static final String RELATED_ENTITY_ELEMENT = "relatedEntity";

	/**The XMl related entity type id element.*/
	public static final String RELATED_ENTITY_TYPEID = "relatedEntityTypeID";

	/**The XMl related entity id element.*/
	public static final String RELATED_ENTITY_ID = "relatedEntityID";

	/**The XML item id element.*/
	public static final String ITEM_ID = "itemID";

	/**The XML media element.*/
	public static final String MEDIA = "media";

	/**The XML media id element.*/
	public static final String MEDIA_ID = "mediaID";

	/**The XML media info element.*/
	public static final String MEDIA_INFO = "mediaInfo";

	/**The  XML media info url element.*/
	public static final String URL = "url";

	/**The  XML media resolution size element.*/
	public static final String RESOLUTION_SIZE = "resolutionSize";

	/**The  XML media format element.*/
	public static final String MEDIA_FORMAT ="mediaFormat";

	/**The  XML media type element.*/
	public static final String MEDIA_TYPE ="mediaType";

	/**The  XML media width element.*/
	public static final String WIDTH = "width";

	/**The  XML media height element.*/
	public static final String HEIGHT = "height";

	/**The XML index property element.*/
	public static final String INDEX_PROPERTY = "indexProperty";

//---------------------------- entityType.dtd Properties ----------------------------

	/** collection info elements */
	public static final String THEME = "theme";
	/**
	 * These element names belong to the collection info group that starts with THEME.
	 */
	public static final String HEADER_GRAPHIC_URL = "headerGraphicUrl";
	public static final String INTRODUCTION_TEXT = "introductionText";
	public static final String ACCESS_LEVEL = "accessLevel";
	public static final String USER_GROUP = "userGroup";
	/**
	 * WHO, WHAT, WHERE and WHEN are plain element names used alongside TITLE and SUMMARY.
	 */
	public static final String WHO = "who";
	public static final String WHAT = "what";
	public static final String WHERE = "where";
	public static final String WHEN = "when";
	public static final String TITLE = "title";
	public static final String SUMMARY = "summary";

	/**The XML template element.*/
	public static final String TEMPLATE = "template";

	/**The XML list of entities element.*/
	public static final String ENTITY_LIST = "entityList";

	/**The XML collection info element.*/
	public static final String COLLECTION_INFO = "collectionInfo";

	// value elements
	public static final String SERVER_ADDRESS = "serverAddress";
	/**
	 * COLLECTION_ID and INSTITUTION_ID hold the same strings as COLLECTION_ID_ELEMENT and
	 * INSTITUTION_ID_ELEMENT, so either constant matches the same tag.
	 */
	public static final String COLLECTION_TYPE = "collectionType";
	public static final String SERVER_PORT = "serverPort";
	public static final String UNIQUE_COLLECTION_ID = "uniqueCollectionId";
	public static final String COLLECTION_NAME = "collectionName";
	public static final String COLLECTION_ID = "collectionID";
	public static final String INSTITUTION_ID = "institutionID";
	public static final String STANDARD_COLLECTION_NAME = "standardCollectionName";
	/**
	 * FIELD is an element name; a field's properties are written as the attributes listed below.
	 */
	public static final String FIELD = "field";

	// attributes
	public static final String ID = "id";
	/**
	 * Most attribute names use underscores, unlike the camel-case element names, and must be
	 * spelled exactly as shown to match the documents.
	 */
	public static final String NAME = "name";
	public static final String ENTITIES = "entities";
	public static final String DISPLAY_NAME = "display_name";
	public static final String DISPLAY_ORDER = "display_order";
	public static final String IS_DATA_DISPLAY = "is_data_display";
	public static final String FIELD_TYPE = "field_type";
	public static final String IS_FUZZY = "is_fuzzy";
	/**
	 * ENTITY holds the same string as ENTITY_ELEMENT, and FIELD_NAME and VALUE repeat the entity
	 * field value element names, so a change to one must be made to its twin.
	 */
	public static final String ENTITY = "entity";
	public static final String FIELD_NAME = "fieldName";
	public static final String VALUE = "value";
	/**
	 * The attributes beginning with is_ are flags on a field.
	 */
	public static final String IS_PRIMARY = "is_primary";
	public static final String IS_DF_SEARCHABLE = "is_df_searchable";
	public static final String IS_KW_SEARCHABLE = "is_kw_searchable";
	public static final String SORT_OPTION = "sort_option";
	/**
	 * These two attribute names are plural: each names a set of fields rather than a single one.
	 */
	public static final String THUMB_FIELDS = "thumb_fields";
	public static final String SORT_FIELDS = "sort_fields";
	public static final String STANDARD_NAME = "standard_name";


//----------------------------------------- xml server response elements

	/**The XML response user Id element.*/
	public static final String USER_ID = "userID";

	/**The XML response user name element.*/
	public static final String USER_NAME = "userName";

	/**The XML response server id  element.*/
	public static final String SERVER_ID = "serverId";

	/**The XML response user group code key element.*/
	public static final String USER_GROUP_CODE_KEY = "userGroupCodeKey";

	/**The XML response profile id element.*/
	public static final String PROFILE_ID = "profileID";

	/**The XML response session code key element.*/
	public static final String SESSION_CODE_KEY = "sessionCodeKey";

	/**The XML response session group name element.*/
	public static final String SESSION_GROUP_NAME = "sessionGroupName";
	
	/**The XML response canonical server address element.*/
	public static final String CANONICAL_SERVER_ADDRESS = "canonicalServerAddress";
	
	/** sort order element */
	public static final String SORT_ORDER = "sortOrder";

}
