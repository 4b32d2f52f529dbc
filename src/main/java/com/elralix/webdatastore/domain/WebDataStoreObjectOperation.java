package com.elralix.webdatastore.domain;

/**
 * One operation applied to a web data store object.
 */
public class WebDataStoreObjectOperation
{
}
