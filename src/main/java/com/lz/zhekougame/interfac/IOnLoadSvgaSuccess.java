/*
 * Callback that hands two ints, a width and a height, to its listener.
 */
package com.lz.zhekougame.interfac;

public interface IOnLoadSvgaSuccess {
    void onSuccess(int svgaWidth, int svgaHeight);
}
