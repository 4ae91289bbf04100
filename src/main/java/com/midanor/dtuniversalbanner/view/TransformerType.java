package com.midanor.dtuniversalbanner.view;

/**
 * How a banner's pages move: slide, slide with the content lagging behind, or up and down.
 */
public enum TransformerType {
    DEFAULT,
    PARALLAX,
    VERTICAL
}
