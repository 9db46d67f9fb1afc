package com.dorlavo.momark.model;

/**
 * setStatus keeps nothing, so a clone carries no state. clone returns null if cloning is refused.
 */
public final class ErrorInfo implements Cloneable {

	public final void setStatus(int code) {
	}

	@Override
	public Object clone() {
		ErrorInfo entity = null;
		try{
			entity = (ErrorInfo) super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return entity;
	}
}
