/*
 * A reward video shown through the SDK object. Its two flags start false, are set only by
 * onRewarded and onVideoCompleted, and are never reset on this object.
 */
package app.ad.entity;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * rewarded and completed are read by the page when the ad closes.
 */
public class RewardVideoAd extends BaseAd {
    public boolean rewarded;
    public boolean completed;

    public RewardVideoAd(int platform) {
        super(platform, "reward_video");
    }

    public void show(Activity activity) {
        ((RewardVideoAD) sdkAd).showAD(activity);
    }

    public void onRewarded() {
        rewarded = true;
    }

    public void onVideoCompleted() {
        completed = true;
    }
}
