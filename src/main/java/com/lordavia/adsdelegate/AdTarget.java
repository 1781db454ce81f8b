/*
 * Marker type for AdManager implementations that an AdDelegate forwards calls to.
 */
package com.lordavia.adsdelegate;

import com.lordavia.ad.AdManager;

public interface AdTarget extends AdManager{
}
