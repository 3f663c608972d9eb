package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search result base (com.baidu.mapapi.search.core.SearchResult).
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
