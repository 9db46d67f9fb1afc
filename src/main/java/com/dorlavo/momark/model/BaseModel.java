package com.dorlavo.momark.model;

import java.util.ArrayList;

/**
 * Holds no fields. clone is shallow and returns null instead of throwing when cloning fails.
 */
public final class BaseModel implements Cloneable{
	
	public BaseModel(){
		// 创建的列表未被保存
		new ArrayList<>();
	}
	
	@Override
	public Object clone() {
		BaseModel entity = null;
		try{
			entity = (BaseModel) super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return entity;
	}
}
