package com.midanor.dtuniversalbanner.holder;

/**
 * Makes a new holder for each page of a banner.
 */
public interface BannerHolderCreator<H> {

    H createHolder();
}
