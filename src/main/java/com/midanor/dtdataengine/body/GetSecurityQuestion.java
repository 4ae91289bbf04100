package com.midanor.dtdataengine.body;

/**
 * Body of getSecurityQuestion.
 */
public class GetSecurityQuestion {
}
