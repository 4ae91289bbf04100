package com.midanor.dtdataengine.bean;

/**
 * Reply of the credit centre's score calls, shaped as CreditInfo.
 */
public class CreditScoreInfo extends CreditInfo {
}
