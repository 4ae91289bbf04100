package com.midanor.hngovernment.adapter;

/**
 * The result list of the module's demo search screen. That screen only declares a field of this
 * type and shows no results, so nothing more is called on it.
 */
public class SearchResultRecyAdapter {
}
