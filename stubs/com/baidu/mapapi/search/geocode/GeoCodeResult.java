package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu forward geocode result (com.baidu.mapapi.search.geocode.GeoCodeResult).
 * The app never asks for one.
 */
public class GeoCodeResult extends SearchResult {
}
