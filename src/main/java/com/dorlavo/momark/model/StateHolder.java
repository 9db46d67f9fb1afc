package com.dorlavo.momark.model;

/**	
 * 状态信息
 */
public final class StateHolder implements Cloneable {

	/**
	 * Starts at 1, the value the init parser treats as failure, so a holder no init reply has
	 * updated reads as failed.
	 */
	private int code = 1;
	
	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}
	
	// 以下设置方法不保存传入的值
	public final void setUserToken(String userToken) {
	}
	
	public final void setTitle(String title) {
	}

	
	public final void setLevel(int level) {
	}

	
	public final void setName(String name) {
	}
	
	public final void setMessage(String message) {
	}
	
	/**
	 * Shallow clone. Returns null instead of throwing when cloning is refused.
	 */
	@Override
	public Object clone() {
		StateHolder entity = null;
		try{
			entity = (StateHolder) super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return entity;
	}
}
