// Stand-in for the AppLovin MAX SDK (not served here): the reward a shown rewarded ad grants.
package com.applovin.mediation;

/**
 * Has no label or amount here, unlike the SDK's MaxReward.
 */
public class MaxReward {
}
