package com.dorlavo.momark.model;

import java.util.ArrayList;
import java.util.List;

/**	
 * 广告返回信息
 */
public final class AdInfo implements Cloneable {

	/**
	 * Starts at 1. The parser overwrites it with the server's "z" value on success and sets it to
	 * 4 when an ad or start-ad reply reports an error.
	 */
	private int version = 1;
	
	private int code;
	
	private String tag;
	
	private String content;
	
	private String extra;
	
	private String title;//标题
	
	private String hint;
	
	private String label;
	
	private String body;
	
	/**
	 * Set by the picture parser when the image address ends in "gif", compared without regard to
	 * case.
	 */
	private boolean flag;//是否为gif图
	
	private String summary;
	
	/**
	 * Raw list. The text-and-picture parser stores the title and caption strings here, in that
	 * order.
	 */
	private List items;

	public AdInfo() {
		// 创建的列表未被保存
		new ArrayList<>();
	}

	/**
	 * 
	 * 设置gif图标志位
	 * 
	 * @param flag
	 */
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	
	/**
	 * 
	 * 判断是否是gif图
	 * 
	 * @return true
	 */
	public boolean isFlag(){
		return flag;
	}

	/**
	 * 
	 * 获取广告内容
	 * 
	 * @return 内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 
	 * 设置广告内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 
	 * 获取状态码
	 * 
	 * @return
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 
	 * 设置状态码
	 * 
	 * @param code
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 
	 * 获取描述
	 * @return
	 */
	public String getBody() {
		return body;
	}

	/**
	 * 
	 * 设置描述
	 * @param body
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * 
	 * 设置内容集合
	 * 
	 * @param items
	 */
	public void setItems(List items) {
		this.items = items;
	}

	/**
	 * 
	 * 获取提示信息
	 *  @return
	 */
	public String getHint() {
		return hint;
	}

	/**
	 * 
	 * 设置提示信息
	 * @param hint
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * 
	 * 获取广告版本值
	 * @return
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * 
	 * 获取标签
	 * @return
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 始终返回0
	 * @return 0
	 */
	public int getDefaultCode(){
		return 0;
	}
	
	/**
	 * 设置标签
	 * @param tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 获取自定义信息
	 * @return
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * 
	 * 设置自定义信息
	 * @param extra
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * 
	 * 获取标识图片或文字
	 * @return
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 设置标识图片或文字
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * 
	 * 不保存传入的列表
	 * @param extras
	 */
	public void setExtras(List extras) {
    }
	
	/**
	 * 
	 * 获取标题
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 获取内容集合
	 * @return
	 */
	public List getItems() {
		return items;
	}
	
	/**
	 * 
	 * 不保存传入的列表
	 * @param tags
	 */
	public void setTags(List tags) {
	}
	
	/**
	 * 
	 * 获取摘要
	 * @return
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * 
	 * 设置摘要
	 * @param summary
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * 
	 * 设置广告版本值
	 * @param version
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * Shallow copy, so the clone shares the items list with the original. If cloning is refused,
	 * the stack trace is printed and null is returned.
	 */
	@Override	
	public Object clone() {
		AdInfo o = null;
		try {
			o = (AdInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
