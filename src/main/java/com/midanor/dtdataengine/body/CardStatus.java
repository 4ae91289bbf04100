package com.midanor.dtdataengine.body;

/**
 * Body of getCardStatus.
 */
public class CardStatus {
}
