/*
 * A single callback that receives the reward outcome, which includes its zone.
 */
package com.veltanex.listener;

import com.veltanex.sdk.VeltaNexAdReward;

/**
 * Told, when a reward ad closes, whether the reward is earned.
 */
public interface VeltaNexAdRewardListener {
    void onVeltaNexAdReward(VeltaNexAdReward reward);
}
