package com.valleren.enterclient1467.util;

import android.content.Context;

import com.valleren.enterclient1467.model.Block;
import com.valleren.enterclient1467.model.Button;
import com.valleren.enterclient1467.model.ZoomAd;
import com.valleren.enterclient1467.model.ZoomButton;
import com.valleren.enterclient1467.model.ZoomLogo;

/**
 * The home config is drawn for a screen 320 units wide; everything is scaled by
 * screen width / 320.
 */
public class ZoomUtil {

	private static final float DESIGN_WIDTH = 320f;

	private float zoom;

	public ZoomUtil(Context context) {
		zoom = context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}

	private int zoom(int value) {
		return Math.round(value * zoom);
	}

	/**
	 * prev and prevBut are the previous button's result and config (null for the
	 * first): a button in the same row follows prev to the right, a new row starts below it.
	 */
	public ZoomButton formatButton(Button but, ZoomButton prev, Button prevBut) {
		ZoomButton z = new ZoomButton();
		z.setButtonWidth(zoom(but.getWidth()));
		z.setButtonHeight(zoom(but.getHeight()));
		if (prev == null) {
			z.setOffsetX(zoom(but.getLeft()));
			z.setOffsetY(zoom(but.getTop()));
		} else if (but.getRow() == prevBut.getRow()) {
			z.setOffsetX(prev.getOffsetX() + prev.getButtonWidth() + zoom(but.getLeft()));
			z.setOffsetY(prev.getOffsetY());
		} else {
			z.setOffsetX(zoom(but.getLeft()));
			z.setOffsetY(prev.getOffsetY() + prev.getButtonHeight() + zoom(but.getTop()));
		}

		z.setTextShowType(but.getTextShowType());
		z.setTextGravity(but.getTextGravity());
		int[] pad = but.getTextPadding();
		z.setTextOffsetLeft(zoom(pad[0]));
		z.setTextOffsetTop(zoom(pad[1]));
		z.setTextOffsetRight(zoom(pad[2]));
		z.setTextOffsetBottom(zoom(pad[3]));
		z.setTextRGBColor(but.getTextColor());
		z.setTextLines(but.getTextLines());
		// A separate label sits under the button's left edge.
		z.setTextMarginLeft(z.getOffsetX());
		z.setTextMarginTop(z.getOffsetY() + z.getButtonHeight() + zoom(but.getTextSpace()));
		return z;
	}

	public ZoomLogo formatLogo(Block block) {
		ZoomLogo logo = new ZoomLogo();
		scale(block.getLogo(), logo);
		return logo;
	}

	public ZoomAd formatAd(Block block) {
		ZoomAd ad = new ZoomAd();
		scale(block.getBanner(), ad);
		return ad;
	}

	private void scale(ZoomLogo from, ZoomLogo to) {
		to.setLogoWidth(zoom(from.getLogoWidth()));
		to.setLogoHight(zoom(from.getLogoHight()));
		to.setLogoMarginLeft(zoom(from.getLogoMarginLeft()));
		to.setLogoMarginTop(zoom(from.getLogoMarginTop()));
	}
}
