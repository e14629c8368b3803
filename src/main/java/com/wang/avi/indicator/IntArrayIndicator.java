/*
 * Adds only the package-visible values array, which subclasses and their listeners share between
 * animating and drawing.
 */
package com.wang.avi.indicator;

/**
 * An indicator animated by several int values, one IntArrayListener each.
 */
public abstract class IntArrayIndicator extends Indicator {
    int[] values;
}
