/*
 * Declares an empty public class with no fields or methods.
 */
package com.vl.vibesmusic.Adapter;

public class ExploreAdapter {
}
