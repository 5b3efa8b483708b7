package com.dranonor.videodownloader.models;

/**
 * Reply of the search-point call.
 */
public class SearchPoint {
}
