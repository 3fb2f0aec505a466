/*
 * Marker interface with no methods; implementing it adds no behaviour by itself.
 */
package com.oblania.daoxila.impl;

public interface ShopDetailsFragmentCallBack {
}
