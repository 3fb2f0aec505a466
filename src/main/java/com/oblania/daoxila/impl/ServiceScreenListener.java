/*
 * Callback that passes a single int position from one component to another.
 */
package com.oblania.daoxila.impl;

/**
 * 从子界面到父界面
 * 
 * 
 */
public interface ServiceScreenListener {

	void setClickPos(int pos);
}
