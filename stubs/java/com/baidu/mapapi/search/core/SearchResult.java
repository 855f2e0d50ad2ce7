package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK: the base of a search answer, with its error state. */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
