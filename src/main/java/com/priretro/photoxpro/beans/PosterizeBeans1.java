/*
 * Carries four string settings, MaskName, Effect, Opacity and GrayScale, with matching getters and
 * setters, and does no parsing.
 */
package com.priretro.photoxpro.beans;

public class PosterizeBeans1
{
	
	/**
	 * The fields are public and there is no constructor, so each starts null and callers may set
	 * it directly or through its setter.
	 */
	public  String MaskName;
	public  String Effect;
	public  String Opacity;
	public  String GrayScale;
	public String getMaskName() {
		return MaskName;
	}
	public void setMaskName(String maskName) {
		MaskName = maskName;
	}
	public String getEffect() {
		return Effect;
	}
	public void setEffect(String effect) {
		Effect = effect;
	}
	public String getOpacity() {
		return Opacity;
	}
	public void setOpacity(String opacity) {
		Opacity = opacity;
	}
	public String getGrayScale() {
		return GrayScale;
	}
	public void setGrayScale(String grayScale) {
		GrayScale = grayScale;
	}
	
}
