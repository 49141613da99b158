/*
 * Builds an image-view skip button whose bitmap and placement come from the ad's configuration.
 * The constructor stores its inputs and calls refresh. refresh loads a bitmap and scales it so its
 * longer side is 50dp. It then derives frame-layout params from the scaled size and from the ad
 * type or video position. buildLayoutParams records the padded width and height in fields, which
 * the getters expose to the parent layout. release drops the image and clears the ad and context
 * references, so refresh must not run after it.
 */
package com.ad.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad.log.Logger;
import com.ad.util.CommonUtils;

import java.io.File;

/**
 * Skip button shown over the ad.
 */

class SkipButton extends ImageView {

    /**
     * Needed for dp-to-pixel conversion on every refresh; cleared by release.
     */
    private Context context;
    /**
     * Supplies the ad type, the video position and the choice of button image; cleared by release.
     */
    private AdConfig ad;

    // width of skip button, spacing included
    private int buttonWidth;

    // height of skip button, spacing included
    private int buttonHeight;

    @SuppressWarnings("unused")
	private int containerWidth;

    // margin about bottom
    private int bottomMargin;

    /**
     * Consturctor
     * 
     * @param context Context
     * @param ad AdConfig
     * @param containerWidth width of ad view
     * @param bottomMargin margin about bottom
     */
    public SkipButton(Context context, AdConfig ad, int containerWidth, int bottomMargin) {
        super(context);

        this.context = context;
        this.ad = ad;
        this.containerWidth = containerWidth;
        // Applied as a margin only when the video position is LEFT_BOTTOM.
        this.bottomMargin = bottomMargin;

        // Runs last so that context and ad are already set when the bitmap and layout are built;
        // this also fills buttonWidth and buttonHeight before any getter can be called.
        refresh();
    }

    /**
     * Refresh skip button
     */
    public void refresh() {
        // A fully transparent background, so only the bitmap's own pixels show inside the padded
        // area.
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        Bitmap bmp = loadButtonBitmap();
        // The params are built from the already scaled bitmap, so the padded sizes match what is
        // drawn.
        setLayoutParams(buildLayoutParams(bmp.getWidth(), bmp.getHeight()));
        setImageBitmap(bmp);
    }

    /**
     * Get LayoutParams, base on skip button position.
     * 
     * @param width skip button image width
     * @param height skip button image height
     * @return LayoutParams
     */
	private FrameLayout.LayoutParams buildLayoutParams(int width, int height) {
		// Padding on each side of the image, also reused as the distance from the container edge;
		// at a screen density of 3, 5dp is 15 px.
		final int SPACE = (int) CommonUtils.dpToPx(context, 5);
		// Example: a 150 by 49 px bitmap with 15 px spacing gives 180 by 79 px.
		buttonWidth = width + SPACE * 2;
		buttonHeight = height + SPACE * 2;
		FrameLayout.LayoutParams params;
		// Both native ad types place the button at the top right regardless of the video position.
		if (AdConfig.AdType.NATIVE_AD_FLEX == ad.getType() || AdConfig.AdType.NATIVE_AD == ad.getType()) {
			params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.RIGHT);
			// New layout params start with zero margins, so passing params.leftMargin and
			// params.bottomMargin back keeps those sides at zero while setting only the top and
			// right spacing.
			params.setMargins(params.leftMargin, SPACE, SPACE, params.bottomMargin);
		} else {
			// Non-native ads take their corner from the video config's position.
			switch (ad.getVideoConfig().getPosition()) {
			case LEFT_BOTTOM:
				params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.BOTTOM);
				// Only this case uses the bottomMargin passed to the constructor instead of SPACE.
				params.setMargins(SPACE, params.topMargin, params.rightMargin, this.bottomMargin);
				break;
			case LEFT_TOP:
				params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.LEFT);
				params.setMargins(SPACE, SPACE, params.rightMargin, params.bottomMargin);
				break;
			case RIGHT_TOP:
				params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.RIGHT);
				params.setMargins(params.leftMargin, SPACE, SPACE, params.bottomMargin);
				break;
			// Any position not listed above puts the button in the bottom right corner, SPACE away
			// from both edges.
			default:
				params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.RIGHT | Gravity.BOTTOM);
				params.setMargins(params.leftMargin, params.topMargin, SPACE, SPACE);
				break;
			}
		}
		return params;
	}

    /**
     * Load skip button bitmap.
     * 
     * @return skip button bitmap
     */
    private Bitmap loadButtonBitmap() {
        // Only the file branch can leave this null, and its fallback below fills it.
        Bitmap bitmap = null;
        VideoConfig config = ad.getVideoConfig();

        // The two fixed types decode embedded base64 images; any other type reads the image file
        // named in the video config.
        switch (config.getType()) {

            case TYPE1:
                String imgType1 = "iVBORw0KGgoAAAANSUhEUgAAAGQAAAAhCAYAAAAvdw6LAAAF7UlEQVR4Ae2aAxArOxSGX41n27Zt27Zt27Zt27Zt+13b9u37O/Nn5p8z293cvdjqzHyzbbJJNvlzkpNtp2paa1vbKpVKqj0KdSZIlUbvQFZITc5ynnWnJ7Q+e39dicIOZYUMSMXtnG/+JBcF+N7L67RgF7CgpidmToCQ/JzNp1hzgHnBnCDvKUqW5eYBc4PiJOxDQb97lMnxuiDoAPbk93ySYmTM9yJnTDFiVs0DPgH9wLdgOelk4IDxuhD4HPQCf4FNJD/281OQy8D+OuCegiwAfga7JCMIZ7IM7kzgCPAQeAd8xOsT4HKwO5hbB4ADOwBUbRRYPawz0vklwSDgbCfJjy0IP7/FOi8EeREq7SHIL2BX6UNiYqwGfgBR9oh2jJ3owLxeYJUIQbIiSH+pd8dJKMjjUu+7YBltv14F0Vk+P/gPqP3DJeUb0BEMBRWKljeCdGFef7Aq0/WetOAEmREcBE4GR+tG6iaKBhPy3ZEOEeRZ8diq9QYHqiggVVeCmAe6QoToAQ4Gs4DpwPRgPrA6uJAUagjSj4JoJ9Pxoywd7NB0+/kZEWSM9O1uMIOsDpkAQX5NSpC0zJaPgbNL/ENKRibBguSDBlhm9wQbvWouMLU+i15VEBFjNK/Ow9dRb7EekrQgM4CfgLPjJMQtkkJQuBskiOwhZV5XBg+Ch8FL4HCmTw+uAy+A+8ESUvcqDCxeBlsxpL4d/M6l9At69bxmtltBVIixpGojwClyf0mW7sQ9pMh9wtlXYLEaXpGXcpkwD2HeEhxAZ3+DZZk3H+gjeRtJuT0k/TPwGwiyv8AKNhiwgoiNN2nPgfml3ML1sofcwAccyet/nL17gRXBNPa1RMiStRbTF2PnnH0D5pB65pSBHgTWlbwdOHBjpfzr4HxwB+gt6V/r84UJIjYGjHd9FQHmoBfuknSUNZ8sW9Z6M9q6xoaPKogM7KKgZOr7i16ny8OcTK/acLCe1L0TGMe8IeAYM4F2BoOl/sN8BREbZ/Iv5/L6Pdg9yYNhWtbPeyhALesP9jZiLgA6gwqF2YZ7hbPOcnrPVvERRLzjW4phQ+nHpI1nYggyHoyRdt4Ea9OT90hMEBVFTt57gKu5THR3M0q8YGUNe+WeAeA/4xmrG4/KTKAgX4FpJUIr8PNJ0s6XGnlplBXiHZp3NcvNzWV010QFCTsv0HOuNS5+sdyzIOghs64ig3mHXeJieQj3CHOwPNiEsjN6eogK0RFsz2LJn9TtW157ClajSzt7wEQmXZneHbwmAzESHKDBQExBpme6lj/GeMg0EYKM50HR2Qtg/rp6dRJycMuTkqQ/L525xwjSWQRZGdwk9w4FG0TsIcNCBPlCBqwkn2/WwQ3bQ1jXGGnrVNPfQj2c1FPyo8yaYIaQe3fjwDo7Q/I0yhoMlmL6Z2ZpWNQ3ylJBeM+czNJJ0EHqP6mGIGOMl3yn7Yi4dXVSnxf8waXhenA82BfszWXhITBINvWeYHGz7naSEHktpi8K/gTOPjHLyhzgDwlt1zWCjJey7/FssiTYDHwoeR3AHFYQ8QZnd4GZ9EVlvb1czEhkMRJEGju4S8A5pJcsT6tJG6uD/mbdLslE6ChLygZGkIrk6ZlojMnbIeCk/qTc08f+WKVLtZatlyWrAM7lg+iM0k53BY+b1yJZff8js3VFphd53YUDOYR1XcD02cH38oZ5raCDIe+5UZ9N0rfU55HPL8rZYmkd+Lr/gcq8SV2Np+BDwOFcujYF84eUy3F5WgYsJh5gzzZL8p6lQJoswrQluGFnAvaQz0CO9+4PDgObg2n1eaRsipPnDpl0Gear+XtIvZr8YOQldIy/4uRrhL3lqL/7yDUPFghZosIEmZ9nmp0TFSTo1ziHpnmWT1lxbN1B5XRgjCDfgOlcflRboT9sRQuyEOhYF/860U4pU7BpHZgdJVz9Ckzj7aHiOTHanYf7zlaa3qqmA7Ozbt766mQyBzhZMBcot//n6+ch6Sn01qIthpmps4D1wSZgZY2gptD/lCF825pmZv4P/lnrtCeNEqgAAAAASUVORK5CYII=";
                bitmap = CommonUtils.decodeBase64Bitmap(imgType1);
                break;

            case TYPE2:
                String imgType2 = "iVBORw0KGgoAAAANSUhEUgAAAGQAAAAhCAIAAACgFZncAAACt0lEQVR4Xu2W20tUURjFF2XjJdOstDTCSppBisSKgi4UadcX7fIQgdBTmTF2oSwsysQupo699Cf0LxQR9dCN6CUifAgieogIigq60v3bnWHPmXWOmxnYDg7sxQ/Z6zvrzJn9efaejb/DcGQIe4cB9g4D7B0G2DsMsHcYYO8wwN5hgH3u0QpeyiqTA9hb5GkXdjWiugwFE1BWhLnTsCGGI+s4lkkjMsnkAPa2eHQYxZNSk/SLkqPVs83kAPa2aI4mp9e7Be/68LkfT47h8jY01HBynDQiE9jborQw2YJPF/kSEWzW7wTia1RF1u+VneEZrT8JDLciWonCArXSu5vx9RI/whbsbVFVmpxM2zI8PspX/Wh59tsAdjQoO7UYN/eHZ/yVjlWpsae1dfgxyE+xAntbyH/Yr4WzcGaTmvyvIU5qyfj9Oayer8YLKvGsOzxDlboZuBtXy/x+p7rL01ALP8UK7G0hTenZjJJIalaeZD7PT6YltV6eRv1MNWiKqq6FZoKVa3tTxev7ksXG2Wm324K9Xd72qQ1l9xK1prS21qdltOSQIdq+GD+Nbx9VPl5IFT+cTxblh5g+wQrsx4jXZ7ExlpyJNM5/SWtFrfpbUaKOHXS7VrDib5aMPckbTZ9gBfZjh6wsT1MK0+pa8l7I8hGVF+HBwfBMsCJLTxfzdRnGqtC1Hrc68OIUvg+o9ShbmCc5gvmTWjKWE9miajWWht6Jh2eoIpvgvU61wUt/9QY/2MLfxwrsbTGaZDd5eCg86dk3varRoskR3D4QnvFXgkcH+T3Ns6PD1Ta0r8TSOagpV8dFYd507FmOkeOc1NKVVz3qQID/nb3RHp7RkkNpolW9U5GJqK3AiSZ86edH2IJ9vhBsXw5gny+4ZmWBa1YWuGaNd9g7DLB3GGDvMMDeYYC9wwB7h4F/9j5sQUK0+cYAAAAASUVORK5CYII=";
                bitmap = CommonUtils.decodeBase64Bitmap(imgType2);
                break;

            default:
                File imgFile = config.getFile();
                Logger.log("skip button image:" + imgFile.toString());
                // A missing file leaves bitmap null, which sends control to the embedded fallback
                // image below.
                if (imgFile.exists()) { // image is exist
                    // decodeFile returns null when the file cannot be decoded, and the check below
                    // catches that case as well.
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), new BitmapFactory.Options());
                }

                // Guarantees that this branch hands a bitmap to the scaling step.
                if (null == bitmap) {
                	String imgType3 = "iVBORw0KGgoAAAANSUhEUgAAAGQAAAAhCAYAAAAvdw6LAAAF7UlEQVR4Ae2aAxArOxSGX41n27Zt27Zt27Zt27Zt+13b9u37O/Nn5p8z293cvdjqzHyzbbJJNvlzkpNtp2paa1vbKpVKqj0KdSZIlUbvQFZITc5ynnWnJ7Q+e39dicIOZYUMSMXtnG/+JBcF+N7L67RgF7CgpidmToCQ/JzNp1hzgHnBnCDvKUqW5eYBc4PiJOxDQb97lMnxuiDoAPbk93ySYmTM9yJnTDFiVs0DPgH9wLdgOelk4IDxuhD4HPQCf4FNJD/281OQy8D+OuCegiwAfga7JCMIZ7IM7kzgCPAQeAd8xOsT4HKwO5hbB4ADOwBUbRRYPawz0vklwSDgbCfJjy0IP7/FOi8EeREq7SHIL2BX6UNiYqwGfgBR9oh2jJ3owLxeYJUIQbIiSH+pd8dJKMjjUu+7YBltv14F0Vk+P/gPqP3DJeUb0BEMBRWKljeCdGFef7Aq0/WetOAEmREcBE4GR+tG6iaKBhPy3ZEOEeRZ8diq9QYHqiggVVeCmAe6QoToAQ4Gs4DpwPRgPrA6uJAUagjSj4JoJ9Pxoywd7NB0+/kZEWSM9O1uMIOsDpkAQX5NSpC0zJaPgbNL/ENKRibBguSDBlhm9wQbvWouMLU+i15VEBFjNK/Ow9dRb7EekrQgM4CfgLPjJMQtkkJQuBskiOwhZV5XBg+Ch8FL4HCmTw+uAy+A+8ESUvcqDCxeBlsxpL4d/M6l9At69bxmtltBVIixpGojwClyf0mW7sQ9pMh9wtlXYLEaXpGXcpkwD2HeEhxAZ3+DZZk3H+gjeRtJuT0k/TPwGwiyv8AKNhiwgoiNN2nPgfml3ML1sofcwAccyet/nL17gRXBNPa1RMiStRbTF2PnnH0D5pB65pSBHgTWlbwdOHBjpfzr4HxwB+gt6V/r84UJIjYGjHd9FQHmoBfuknSUNZ8sW9Z6M9q6xoaPKogM7KKgZOr7i16ny8OcTK/acLCe1L0TGMe8IeAYM4F2BoOl/sN8BREbZ/Iv5/L6Pdg9yYNhWtbPeyhALesP9jZiLgA6gwqF2YZ7hbPOcnrPVvERRLzjW4phQ+nHpI1nYggyHoyRdt4Ea9OT90hMEBVFTt57gKu5THR3M0q8YGUNe+WeAeA/4xmrG4/KTKAgX4FpJUIr8PNJ0s6XGnlplBXiHZp3NcvNzWV010QFCTsv0HOuNS5+sdyzIOghs64ig3mHXeJieQj3CHOwPNiEsjN6eogK0RFsz2LJn9TtW157ClajSzt7wEQmXZneHbwmAzESHKDBQExBpme6lj/GeMg0EYKM50HR2Qtg/rp6dRJycMuTkqQ/L525xwjSWQRZGdwk9w4FG0TsIcNCBPlCBqwkn2/WwQ3bQ1jXGGnrVNPfQj2c1FPyo8yaYIaQe3fjwDo7Q/I0yhoMlmL6Z2ZpWNQ3ylJBeM+czNJJ0EHqP6mGIGOMl3yn7Yi4dXVSnxf8waXhenA82BfszWXhITBINvWeYHGz7naSEHktpi8K/gTOPjHLyhzgDwlt1zWCjJey7/FssiTYDHwoeR3AHFYQ8QZnd4GZ9EVlvb1czEhkMRJEGju4S8A5pJcsT6tJG6uD/mbdLslE6ChLygZGkIrk6ZlojMnbIeCk/qTc08f+WKVLtZatlyWrAM7lg+iM0k53BY+b1yJZff8js3VFphd53YUDOYR1XcD02cH38oZ5raCDIe+5UZ9N0rfU55HPL8rZYmkd+Lr/gcq8SV2Np+BDwOFcujYF84eUy3F5WgYsJh5gzzZL8p6lQJoswrQluGFnAvaQz0CO9+4PDgObg2n1eaRsipPnDpl0Gear+XtIvZr8YOQldIy/4uRrhL3lqL/7yDUPFghZosIEmZ9nmp0TFSTo1ziHpnmWT1lxbN1B5XRgjCDfgOlcflRboT9sRQuyEOhYF/860U4pU7BpHZgdJVz9Ckzj7aHiOTHanYf7zlaa3qqmA7Ozbt766mQyBzhZMBcot//n6+ch6Sn01qIthpmps4D1wSZgZY2gptD/lCF825pmZv4P/lnrtCeNEqgAAAAASUVORK5CYII=";
                	bitmap = CommonUtils.decodeBase64Bitmap(imgType3);
                }
                break;
        }

        // set skip button size
        bitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (CommonUtils.dpToPx(context, 50) * bitmap.getWidth() / Math.max(bitmap.getWidth(), bitmap.getHeight())),
                (int) (CommonUtils.dpToPx(context, 50) * bitmap.getHeight() / Math.max(bitmap.getWidth(), bitmap.getHeight())), true);
        // The scaling above keeps the aspect ratio while making the longer side 50dp. With 50dp as
        // 150 px, a 100 by 33 px image becomes 150 by 49 px, because 150*33/100 is truncated.
        return bitmap;
    }

    /**
     * Get skip button width, spacing included
     * 
     * @return skip button width
     */
    public int getButtonWidth() {
        // Set by buildLayoutParams on each refresh, so it reflects the latest bitmap plus SPACE on
        // the left and right.
        return buttonWidth;
    }

    /**
     * Get skip button height, spacing included
     * 
     * @return skip button height
     */
    public int getButtonHeight() {
        // Image height plus SPACE above and below, updated on each refresh in the same way as the
        // width.
        return buttonHeight;
    }

    /**
     * Release view resource.
     */
    public void release() {
        // Detaches the bitmap from the view. Because ad and context are cleared next, a later
        // refresh would fail, so call this only when the button is no longer needed.
        setImageBitmap(null);
        ad = null; 
        context = null;
    }
}
