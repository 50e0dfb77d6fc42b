/*
 * Holds either a title or an int image; each constructor sets one, leaving the other null or 0.
 */
package com.priretro.photoxpro.beans;

public class Data_Model
{
	private String title;
	private int image;

	public Data_Model(String name){
		this.title = name;
	}

	public Data_Model(int image)
	{
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public int getImage() {
		return image;
	}
}
