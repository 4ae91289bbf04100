package com.midanor.dtdataengine.body;

/**
 * Body of getMyAskList.
 */
public class MyAsk {
}
