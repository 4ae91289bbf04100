package com.midanor.dtdataengine.body;

/**
 * Body of deleteAddress.
 */
public class DeleteAddress {
}
