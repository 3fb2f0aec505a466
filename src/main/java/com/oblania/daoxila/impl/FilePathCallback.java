/*
 * Callback that hands a file path string back to the caller.
 */
package com.oblania.daoxila.impl;

/**
 * 传递文件路径
 * 
 * 
 */
public interface FilePathCallback {

	void getFilePath(String path);
}
