package com.midanor.dtdataengine.body;

/**
 * Body of bindCard.
 */
public class BindCard {
}
