/*
 * Callback that delivers a clicked PosBean together with an int type code.
 */
package com.oblania.daoxila.impl;

import com.oblania.daoxila.bean.PosBean;

/**
 * 弹窗条目点击回调
 * 
 * 
 */
public interface PopClickListener {

	void getClickBean(PosBean posBean,int type);
}
