/*
 * Parses one ad object from the zone response into fields set at construction. Only movie_url is
 * required: getString throws JSONException when it is missing, and AdAvailability then drops the
 * whole fetch. Every other url falls back to an empty string, and the nested parts stay null when
 * absent. AdAvailability uses getMovieUrl to download and find the cached file, and getAdType to
 * filter by type.
 */
package com.veltanex.cache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of a zone as the ad server sends it: its movie, its tracking urls and the optional parts
 * of its player (skip button, clickable area, end card, privacy card, native creatives).
 */
public class AdData {
    private final String adId;
    private final String campaignId;
    /**
     * Not final because it is assigned inside a try, and a failure there leaves it null.
     */
    private AdType adType;
    private final int direction;
    private final String movieUrl;
    private final String startUrl;
    private final String pauseUrl;
    private final String resumeUrl;
    private final String finishUrl;
    private final String errorUrl;
    private final String pointUrl;
    private final String clickUrl;
    private final String endCardUrl;
    private final String skipButtonImageName;
    private final List<PlayPoint> playPoints = new ArrayList<>();
    private SkipButtonInfo skipButtonInfo;
    private EndCardConfig endCardConfig;
    private PrivacyCardConfig privacyCardConfig;
    private AdCreative thumbnail;
    private AdCreative creative;

    public AdData(JSONObject json) throws JSONException {
        adId = json.optString("ad_id");
        campaignId = json.optString("campaign_id");
        try {
            // optString gives "" for a missing key and valueOf("") also throws
            // IllegalArgumentException, so a missing type becomes null too; names must match the
            // AdType constants exactly, case included.
            adType = AdType.valueOf(json.optString("ad_type"));
        } catch (IllegalArgumentException e) {
            // An unknown type stays null, which AdAvailability.isValidAdType refuses.
        }
        // optInt gives 0 when the key is missing or not a number.
        direction = json.optInt("direction");
        movieUrl = json.getString("movie_url");
        startUrl = json.optString("start_url");
        pauseUrl = json.optString("pause_url");
        resumeUrl = json.optString("resume_url");
        finishUrl = json.optString("finish_url");
        errorUrl = json.optString("error_url");
        pointUrl = json.optString("point_url");
        clickUrl = json.optString("click_url");
        endCardUrl = json.optString("end_card_url");
        skipButtonImageName = json.optString("skip_image");
        JSONArray points = json.optJSONArray("play_points");
        // play_points is optional; an entry that is not an object makes getJSONObject throw and
        // fails the whole ad.
        for (int i = 0; points != null && i < points.length(); i++) {
            playPoints.add(new PlayPoint(points.getJSONObject(i)));
        }
        // Nested parts are built only when their key is present, so each getter returns null for
        // an absent part.
        if (json.has("skip_button")) skipButtonInfo = new SkipButtonInfo(json.getJSONObject("skip_button"));
        // The "clickable" object is what fills the end card configuration.
        if (json.has("clickable")) endCardConfig = new EndCardConfig(json.getJSONObject("clickable"));
        if (json.has("privacy_card")) privacyCardConfig = new PrivacyCardConfig(json.getJSONObject("privacy_card"));
        if (json.has("thumbnail")) thumbnail = new AdCreative(json.getJSONObject("thumbnail"));
        if (json.has("creative")) creative = new AdCreative(json.getJSONObject("creative"));
    }

    public String getAdId() {
        return adId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public AdType getAdType() {
        return adType;
    }

    public boolean isRewardAd() {
        // An ad with an unknown type has a null type and is never a reward ad.
        return AdType.REWARD == adType;
    }

    /**
     * 2: portrait, 1: landscape, anything else follows the sensor (SdkConfig.applyOrientation).
     */
    public int getDirection() {
        return direction;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public String getPauseUrl() {
        return pauseUrl;
    }

    public String getResumeUrl() {
        return resumeUrl;
    }

    public String getFinishUrl() {
        return finishUrl;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public String getPointUrl() {
        return pointUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getEndCardUrl() {
        return endCardUrl;
    }

    public String getSkipButtonImageName() {
        return skipButtonImageName;
    }

    public List<PlayPoint> getPlayPoints() {
        return playPoints;
    }

    public SkipButtonInfo getSkipButtonInfo() {
        return skipButtonInfo;
    }

    public EndCardConfig getEndCardConfig() {
        return endCardConfig;
    }

    public PrivacyCardConfig getPrivacyCardConfig() {
        return privacyCardConfig;
    }

    public AdCreative getThumbnail() {
        return thumbnail;
    }

    public AdCreative getCreative() {
        return creative;
    }

    /**
     * Whether the player gets any of its optional parts.
     */
    public boolean hasOptions() {
        // Thumbnail and creative do not count here; only the skip button, end card and privacy
        // card do.
        return skipButtonInfo != null || endCardConfig != null || privacyCardConfig != null;
    }
}
