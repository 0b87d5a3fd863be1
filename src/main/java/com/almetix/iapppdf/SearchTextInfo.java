/*
 * Holds one search hit: its page index, its rectangle and its center point, kept as float arrays.
 */
package com.almetix.iapppdf;

public class SearchTextInfo
{
	//搜索文本的页码
	private int textPageIndex;
	
	//搜索文本的矩形区域
	private float[] textRect;
	
	//搜索文本的中心点
	private float[] textCenterPoint;
	
	/**
	 * The arrays are stored by reference, so later changes the caller makes to them show through
	 * the getters.
	 */
	public SearchTextInfo(int textPageIndex, float[] textRect, float[] textCenterPoint)
	{
		this.textPageIndex = textPageIndex;
		this.textRect = textRect;
		this.textCenterPoint = textCenterPoint;
	}
	
	public float[] getTextCenterPoint()
	{
		return textCenterPoint;
	}
	
	public int getTextPageIndex()
	{
		return textPageIndex;
	}
	
	public float[] getTextRect()
	{
		return textRect;
	}
	
	public void setTextCenterPoint(float[] textCenterPoint)
	{
		this.textCenterPoint = textCenterPoint;
	}
	
	public void setTextPageIndex(int textPageIndex)
	{
		this.textPageIndex = textPageIndex;
	}
	
	public void setTextRect(float[] textRect)
	{
		this.textRect = textRect;
	}
}
