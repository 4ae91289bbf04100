package com.midanor.dtdataengine.body;

/**
 * Body of getQrCode.
 */
public class QrCode {
}
