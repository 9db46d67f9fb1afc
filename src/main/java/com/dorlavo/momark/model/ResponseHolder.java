package com.dorlavo.momark.model;

/**
 * No fields. clone returns null rather than throwing when cloning is refused.
 */
public final class ResponseHolder implements Cloneable {
	
	@Override
	public Object clone() {
		ResponseHolder entity = null;
		try{
			entity = (ResponseHolder) super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return entity;
	}
}
