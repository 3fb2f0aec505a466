/*
 * Callbacks that TopBar invokes when its left or right button is clicked.
 */
package com.oblania.daoxila.view;

/** 
 * 类名称：TopBarClickListener
 * 类描述：头部按钮实现的接口。
 */
public interface TopBarClickListener
{
    public abstract void leftBtnClick();

    public abstract void rightBtnClick();
}
