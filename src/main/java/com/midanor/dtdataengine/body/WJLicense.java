package com.midanor.dtdataengine.body;

/**
 * Body of getUserLicense.
 */
public class WJLicense {
}
