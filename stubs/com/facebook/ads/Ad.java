/*
 * Stand-in for the Audience Network SDK (no network): an ad.
 */
package com.facebook.ads;

public interface Ad {
}
