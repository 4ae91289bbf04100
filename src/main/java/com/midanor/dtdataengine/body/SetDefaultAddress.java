package com.midanor.dtdataengine.body;

/**
 * Body of setDefaultAddress.
 */
public class SetDefaultAddress {
}
