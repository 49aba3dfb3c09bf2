// Stand-in for the maker's ad library (com.lz.lzadutis), which no registry serves: only the members this
// app calls. Passed to AdPlayStatus.playFailed.
package com.lz.lzadutis.bean;

public class AdErrorBean {
}
