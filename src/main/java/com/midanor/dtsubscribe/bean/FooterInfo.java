package com.midanor.dtsubscribe.bean;

/**
 * The item of the footer row at the end of a service list; the row shows its layout as it is, so
 * the item carries nothing.
 */
public class FooterInfo {
}
