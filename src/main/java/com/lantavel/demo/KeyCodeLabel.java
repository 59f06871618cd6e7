/*
 * Holds a key code and its label together, so the digit shuffle can move both as one value.
 */
package com.lantavel.demo;

public class KeyCodeLabel
{
	
	private Integer code;
	
	private String label;
	
	public KeyCodeLabel(Integer code, String label)
	{
		this.code = code;
		this.label = label;
	}
	
	public Integer getCode(){
		return code;
	}
	
	public String getLabel(){
		return label;
	}
}
