/*
 * Debounces taps per object. Each instance keeps the last accepted tap time for every key, so
 * separate instances share no state.
 */
package com.lz.zhekougame.utils.ShakeUtils;

import java.util.WeakHashMap;

/**
 * check returns true when the same view is tapped again within 800 ms.
 */
public class AntiShake {

    private static final long INTERVAL = 800;

    /**
     * Weak keys let views be collected without being removed from this map.
     */
    private WeakHashMap<Object, Long> mMapLastTime = new WeakHashMap<>();

    public boolean check(Object o) {
        long now = System.currentTimeMillis();
        Long last = mMapLastTime.get(o);
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        // Only accepted taps update the time: taps at 0, 500 and 900 ms give false, true, false,
        // because 900 is measured from 0.
        mMapLastTime.put(o, now);
        return false;
    }
}
