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

    private Context context;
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
        this.bottomMargin = bottomMargin;

        // refresh reads context and ad, so those fields must be set before this call. Running it
        // here means the button sizes are known as soon as the view is built.
        refresh();
    }

    /**
     * Refresh skip button
     */
    public void refresh() {
        // A fully transparent background means only the image's own pixels show over the ad.
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        Bitmap bmp = loadButtonBitmap();
        // The layout is sized from the already scaled bitmap, so the margins and spacing match
        // what is drawn. This call also updates buttonWidth and buttonHeight.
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
		// The spacing from dpToPx(5) is truncated to whole pixels. It is added on every side of
		// the image.
		final int SPACE = (int) CommonUtils.dpToPx(context, 5);
		// SPACE is counted on both sides. For example, with SPACE 10, a 100x33 image gives a
		// 120x53 button.
		buttonWidth = width + SPACE * 2;
		buttonHeight = height + SPACE * 2;
		FrameLayout.LayoutParams params;
		// Native ad types always sit top right, whatever position the video config holds.
		if (AdConfig.AdType.NATIVE_AD_FLEX == ad.getType() || AdConfig.AdType.NATIVE_AD == ad.getType()) {
			params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.RIGHT);
			// Only the top and right margins get SPACE. Left and bottom keep the zero defaults of
			// a new LayoutParams.
			params.setMargins(params.leftMargin, SPACE, SPACE, params.bottomMargin);
		} else {
			switch (ad.getVideoConfig().getPosition()) {
			case LEFT_BOTTOM:
				// Gravity.BOTTOM has no horizontal part, so FrameLayout places the button at the
				// left. The bottom margin is the caller's bottomMargin, not SPACE.
				params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.BOTTOM);
				params.setMargins(SPACE, params.topMargin, params.rightMargin, this.bottomMargin);
				break;
			case LEFT_TOP:
				// Gravity.LEFT has no vertical part, so the button sits at the top.
				params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.LEFT);
				params.setMargins(SPACE, SPACE, params.rightMargin, params.bottomMargin);
				break;
			case RIGHT_TOP:
				params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight, Gravity.RIGHT);
				params.setMargins(params.leftMargin, SPACE, SPACE, params.bottomMargin);
				break;
			// Any other position puts the button bottom right, SPACE from both edges. The caller's
			// bottomMargin is not used here.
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
        Bitmap bitmap = null;
        VideoConfig config = ad.getVideoConfig();

        // TYPE1 and TYPE2 use built-in images. Any other type tries the configured file first.
        switch (config.getType()) {

            case TYPE1:
                String imgType1 = "iVBORw0KGgoAAAANSUhEUgAAAGQAAAAhCAYAAAAvdw6LAAAF7UlEQVR4Ae2aAxArOxSGX41n27Zt27Zt27Zt27Zt+13b9u37O/Nn5p8z293cvdjqzHyzbbJJNvlzkpNtp2paa1vbKpVKqj0KdSZIlUbvQFZITc5ynnWnJ7Q+e39dicIOZYUMSMXtnG/+JBcF+N7L67RgF7CgpidmToCQ/JzNp1hzgHnBnCDvKUqW5eYBc4PiJOxDQb97lMnxuiDoAPbk93ySYmTM9yJnTDFiVs0DPgH9wLdgOelk4IDxuhD4HPQCf4FNJD/281OQy8D+OuCegiwAfga7JCMIZ7IM7kzgCPAQeAd8xOsT4HKwO5hbB4ADOwBUbRRYPawz0vklwSDgbCfJjy0IP7/FOi8EeREq7SHIL2BX6UNiYqwGfgBR9oh2jJ3owLxeYJUIQbIiSH+pd8dJKMjjUu+7YBltv14F0Vk+P/gPqP3DJeUb0BEMBRWKljeCdGFef7Aq0/WetOAEmREcBE4GR+tG6iaKBhPy3ZEOEeRZ8diq9QYHqiggVVeCmAe6QoToAQ4Gs4DpwPRgPrA6uJAUagjSj4JoJ9Pxoywd7NB0+/kZEWSM9O1uMIOsDpkAQX5NSpC0zJaPgbNL/ENKRibBguSDBlhm9wQbvWouMLU+i15VEBFjNK/Ow9dRb7EekrQgM4CfgLPjJMQtkkJQuBskiOwhZV5XBg+Ch8FL4HCmTw+uAy+A+8ESUvcqDCxeBlsxpL4d/M6l9At69bxmtltBVIixpGojwClyf0mW7sQ9pMh9wtlXYLEaXpGXcpkwD2HeEhxAZ3+DZZk3H+gjeRtJuT0k/TPwGwiyv8AKNhiwgoiNN2nPgfml3ML1sofcwAccyet/nL17gRXBNPa1RMiStRbTF2PnnH0D5pB65pSBHgTWlbwdOHBjpfzr4HxwB+gt6V/r84UJIjYGjHd9FQHmoBfuknSUNZ8sW9Z6M9q6xoaPKogM7KKgZOr7i16ny8OcTK/acLCe1L0TGMe8IeAYM4F2BoOl/sN8BREbZ/Iv5/L6Pdg9yYNhWtbPeyhALesP9jZiLgA6gwqF2YZ7hbPOcnrPVvERRLzjW4phQ+nHpI1nYggyHoyRdt4Ea9OT90hMEBVFTt57gKu5THR3M0q8YGUNe+WeAeA/4xmrG4/KTKAgX4FpJUIr8PNJ0s6XGnlplBXiHZp3NcvNzWV010QFCTsv0HOuNS5+sdyzIOghs64ig3mHXeJieQj3CHOwPNiEsjN6eogK0RFsz2LJn9TtW157ClajSzt7wEQmXZneHbwmAzESHKDBQExBpme6lj/GeMg0EYKM50HR2Qtg/rp6dRJycMuTkqQ/L525xwjSWQRZGdwk9w4FG0TsIcNCBPlCBqwkn2/WwQ3bQ1jXGGnrVNPfQj2c1FPyo8yaYIaQe3fjwDo7Q/I0yhoMlmL6Z2ZpWNQ3ylJBeM+czNJJ0EHqP6mGIGOMl3yn7Yi4dXVSnxf8waXhenA82BfszWXhITBINvWeYHGz7naSEHktpi8K/gTOPjHLyhzgDwlt1zWCjJey7/FssiTYDHwoeR3AHFYQ8QZnd4GZ9EVlvb1czEhkMRJEGju4S8A5pJcsT6tJG6uD/mbdLslE6ChLygZGkIrk6ZlojMnbIeCk/qTc08f+WKVLtZatlyWrAM7lg+iM0k53BY+b1yJZff8js3VFphd53YUDOYR1XcD02cH38oZ5raCDIe+5UZ9N0rfU55HPL8rZYmkd+Lr/gcq8SV2Np+BDwOFcujYF84eUy3F5WgYsJh5gzzZL8p6lQJoswrQluGFnAvaQz0CO9+4PDgObg2n1eaRsipPnDpl0Gear+XtIvZr8YOQldIy/4uRrhL3lqL/7yDUPFghZosIEmZ9nmp0TFSTo1ziHpnmWT1lxbN1B5XRgjCDfgOlcflRboT9sRQuyEOhYF/860U4pU7BpHZgdJVz9Ckzj7aHiOTHanYf7zlaa3qqmA7Ozbt766mQyBzhZMBcot//n6+ch6Sn01qIthpmps4D1wSZgZY2gptD/lCF825pmZv4P/lnrtCeNEqgAAAAASUVORK5CYII=";
                bitmap = CommonUtils.decodeBase64Bitmap(imgType1);
                break;

            case TYPE2:
                String imgType2 = "iVBORw0KGgoAAAANSUhEUgAAAGQAAAAhCAMAAAAYqf65AAACmlBMVEX///8AAAD9/f3+/v78/Pz7+/vn5+fy8vLm5ub39/f19fX09PTo6Ojl5eX29vbz8/P4+PjT09NjY2PW1tZkZGTV1dU4ODjp6elxcXHR0dHx8fHu7u7Q0NDFxcXv7+9ycnLU1NTk5OS/v79zc3Pc3Nzw8PDf39/6+vrX19ekpKSurq7s7Oze3t6fn5/j4+NnZ2czMzPHx8fi4uLr6+uTk5O9vb3S0tLq6urh4eG4uLjGxsZDQ0NcXFyioqJlZWV2dnbg4OCamppCQkJGRkacnJyYmJiysrJAQEBISEisrKxra2uPj491dXWoqKilpaVHR0dwcHCwsLCNjY1FRUWOjo4/Pz9/f3+QkJB5eXnExMSCgoKtra1KSkqBgYFJSUnCwsL5+flvb2+UlJR8fHwxMTGqqqqenp6IiIgYGBibm5tZWVkXFxcGBgaDg4MsLCx3d3ft7e2KioqZmZlTU1PPz886OjonJydERETOzs4fHx+VlZW3t7ciIiIdHR3a2trY2NgHBweMjIw7OzttbW2+vr50dHQuLi4oKCinp6fNzc3JycmAgIDMzMx7e3skJCSLi4tPT08ODg68vLympqZdXFwjIyNQUFDZ2dmzs7NaWVnIyMi5ubm7u7tdXV1hYWF9fX1MTEwICAidnZ3Ly8ugoKC2trZiYWHi4eHBwcEcHBwNDQ20tLQPDw9sa2uhoaE+Pj45ODiSkpIgICCWlpZOTk4VFRVYWFiXl5fh4OACAgLKysrAwMBXV1doaGgvLy8wMDCjo6NgYGCpqalubm4DAwMyMjJfXl7o5+dWVlZeXV0qKio8PDx+fn49PT1ZWFhfX181NTWEhIQUFBSGhoYQEBC6urppaWl4eHiRkZHDw8NqampSUlJcW1sLCwudZbJwAAAExklEQVR4Xr2Wg7MkSxfEM8/pHuPatu21bdu2bfvZtm2bn83/5UX33J6eu3F3Y2Nf3JcxUZURUxO/yTqnugtPvj5+1qgB1Kzxc15CU0eBJ3MA5SlIH4c9tRhg5S5FRjFMGTAZYsIzChk+CAZQgsxp/UBUJMEqblHxpe5PLGMgFIeoYYUz1AG54w0oYrh8d2nMiBMi92Ev3CTiwrXsdKrRu74zvye3X8r1fIXZUVIBqCLSAhiwZKDijbALEWhFc/uyvLCp0JWc77epgnwyG9IvpfVYWF2KIpDGZwAVlE+sAURtyPPPheIQwfZ5r9BSWwSyk0ssiMLAAjIPogqo9t0c/xV+4oHhMASBFay2TfQ9TmoFxIJ0/c/jQAwkLSFTZq6bzs8LYGzgn5MgKqro7GnOhaqqKDQhkSCZZDdiZHtpMIt32xDvP8g78gBRQdfgOMTEBXKCH6j07Q5ARnBhEkw4BRQ40oS2eJtbOTkAiVemcjqnxiAp/JZckwQ1+yZ5gOszIbFiqw1B8P6iMkTTU6Mw64r8webupwvilRaEMli6lckQm9HZ82xy52QHksarB8j5DQC67kmAjCVLevvShgQQ3UEuQB6ZjpzHWD+U5MZ0J4ugm0uLFvKpWIUfGkdy8Tv8woEc5vojbMoXfOAmMVFEzln7UVcAMCzI4yInLIYFSUXOp+QdMxbdx5FhZwP9Z/hXjOUTHhiKKrLx5Zpd5BAHci+5eS85orL4wYQkOoEkMwpneGFBTgTrrWiKDhuSxUu5QPZZfuUc4g7yBZQd4SMQGDuY1gBkPspqF/IheXgvhzW/6nMgotDU10p/IrkqBzKGV9rIbsBEtg0p5CIAxhZe8vcWYScH56JyNrdFgMzxrAFgnuFUF0K++yJ5V1WKC4EACIQuZpF3Qdt4J/kvQKQXksXzUOhansqJtb9vFv87782VaWQyUEbmw0BgH/IW2RKFcJ/8LgQiKEAKuawHjjIxkYuLoMacciUWNcVeiFQxSE6el9x1IKYCGS5kAPHr5JjvMBwt7vipyw8kl9Ax3Be3VBuDKEyvl0TAPhLOdu0Uwcnc2L7spKP/72FJ31oyIjtZqkL+WwT/7QMMBMPoyDvQm5kub94NtkD2cCFqPsLV0WADrIKOdM5txU4bfeCQlD0N7bDUtVm/h3+bUwZDiQPck58Cu/kP1sA6fNYEczktNK5hZvIa37IQesBmU9ei2C/fU7+QzaNnkT+LmAHkTb+PgRTTPiHcWgQF8ld9etIjrYh0YnkFD9EYCQmMXD5j7T05aIgoEM40w8cOsexSD939hhyTnHu1yQn1UIAgSeFQzRWnPZvVhdBSxaTrB7ttPCg1dmAocB1SRBsSd+fXFcOyxcUbxeFZPo8kuTzROAtZE3S0csVBhSWIh5f0DaKpJDPC6C2Y3cYgYYCAILy88XWBBvy3fcuxJFrFXFFre5yv1RncKyijwyBSsxh+A8JSVRE1Rrcd7yKiGUNRIdxDSAifV/8rlVR+yO9YFGgN8mPCZB+/pGbzdvIamu+iVT78wp/y3J1ITeWILqEMwDFravf28rNF0pt2IvblNj3rlu4QSoAuW3ZN8g9rb/BXbgpuTzUOYAKlaePw/GT+0b+Wg260WzZfT///xdL4xWenMFdsgAAAABJRU5ErkJggg==";
                bitmap = CommonUtils.decodeBase64Bitmap(imgType2);
                break;

            default:
                File imgFile = config.getFile();
                Logger.log("skip button image:" + imgFile.toString());
                // A missing file skips decoding. decodeFile returns null when the file cannot be
                // decoded. Both cases leave bitmap null.
                if (imgFile.exists()) { // image is exist
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), new BitmapFactory.Options());
                }

                // If no image came from the file, the built-in image is used instead.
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
        // The bitmap above was scaled so its longer side is dpToPx(50), keeping the aspect ratio
        // and truncating to whole pixels. For example, a 100x33 image at 150 px becomes 150x49.
        return bitmap;
    }

    /**
     * Get skip button width, spacing included
     * 
     * @return skip button width
     */
    public int getButtonWidth() {
        // This is the width from the last refresh, spacing included. It stays 0 only if refresh
        // never ran.
        return buttonWidth;
    }

    /**
     * Get skip button height, spacing included
     * 
     * @return skip button height
     */
    public int getButtonHeight() {
        return buttonHeight;
    }

    /**
     * Release view resource.
     */
    public void release() {
        // ad and context are cleared here, so refresh must not be called after release.
        setImageBitmap(null);
        ad = null; 
        context = null;
    }
}
