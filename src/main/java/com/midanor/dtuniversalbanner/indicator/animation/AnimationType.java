package com.midanor.dtuniversalbanner.indicator.animation;

/**
 * How the selected dot of a PageIndicatorView moves to the next page: at once, or stretching
 * between the two dots.
 */
public enum AnimationType {
    NONE,
    WORM
}
