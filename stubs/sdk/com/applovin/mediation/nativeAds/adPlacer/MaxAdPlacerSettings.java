// Stand-in for the AppLovin MAX SDK (not served here): where a list's native ads go.
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.Set;
import java.util.TreeSet;

public class MaxAdPlacerSettings {
    private final Set<Integer> fixedPositions = new TreeSet<>();
    private int repeatingInterval;
    private int maxAdCount;
    private int maxPreloadedAdCount;

    /**
     * The ad unit id is dropped here, while the SDK's settings keep it.
     */
    public MaxAdPlacerSettings(String adUnitId) {
    }

    public void addFixedPosition(int position) {
        fixedPositions.add(position);
    }

    public Set<Integer> getFixedPositions() {
        return fixedPositions;
    }

    public int getRepeatingInterval() {
        return repeatingInterval;
    }

    public void setRepeatingInterval(int repeatingInterval) {
        this.repeatingInterval = repeatingInterval;
    }

    public int getMaxAdCount() {
        return maxAdCount;
    }

    public void setMaxAdCount(int maxAdCount) {
        this.maxAdCount = maxAdCount;
    }

    public int getMaxPreloadedAdCount() {
        return maxPreloadedAdCount;
    }

    public void setMaxPreloadedAdCount(int maxPreloadedAdCount) {
        this.maxPreloadedAdCount = maxPreloadedAdCount;
    }
}
