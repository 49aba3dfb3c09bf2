/*
 * Callback that passes any number of objects of any type to its listener.
 */
package com.lz.zhekougame.interfac;

public interface IOnBtnClick {
    void onClick(Object... objects);
}
