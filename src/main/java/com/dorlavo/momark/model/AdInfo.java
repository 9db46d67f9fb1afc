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
	
	private String html;
	
	private String actionType;
	
	private String extra;
	
	private String title;//标题
	
	private String adType;
	
	private String target;
	
	private String body;
	
	/**
	 * Set by the picture parser when the image address ends in "gif", compared without regard to
	 * case.
	 */
	private boolean gif;//是否为gif图
	
	private String smsBody;
	
	/**
	 * Raw list. The text-and-picture parser stores the title and caption strings here, in that
	 * order.
	 */
	private List texts;

	public AdInfo() {
		// 创建的列表未被保存
		new ArrayList<>();
	}

	/**
	 * 
	 * 设置gif图标志位
	 * 
	 * @param gif
	 */
	public void setGif(boolean gif){
		this.gif = gif;
	}
	
	/**
	 * 
	 * 判断是否是gif图
	 * 
	 * @return true
	 */
	public boolean isGif(){
		return gif;
	}

	/**
	 * 
	 * 获取点击动作类型
	 * 
	 * @return 动作类型
	 */
	public String getActionType() {
		return actionType;
	}

	/**
	 * 
	 * 设置点击动作类型
	 * 
	 * @param actionType
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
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
	 * 设置文字集合
	 * 
	 * @param texts
	 */
	public void setTexts(List texts) {
		this.texts = texts;
	}

	/**
	 * 
	 * 获取广告类型
	 *  @return
	 */
	public String getAdType() {
		return adType;
	}

	/**
	 * 
	 * 设置广告类型
	 * @param adType
	 */
	public void setAdType(String adType) {
		this.adType = adType;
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
	 * 获取HTML内容
	 * @return
	 */
	public String getHtml() {
		return html;
	}

	/**
	 * 始终返回0
	 * @return 0
	 */
	public int getDefaultCode(){
		return 0;
	}
	
	/**
	 * 设置HTML内容
	 * @param html
	 */
	public void setHtml(String html) {
		this.html = html;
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
	 * 获取动作目标：网址、下载地址或电话号码
	 * @return
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * 设置动作目标：网址、下载地址或电话号码
	 * @param target
	 */
	public void setTarget(String target) {
		this.target = target;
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
	 * 获取文字集合
	 * @return
	 */
	public List getTexts() {
		return texts;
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
	 * 获取短信内容
	 * @return
	 */
	public String getSmsBody() {
		return smsBody;
	}

	/**
	 * 
	 * 设置短信内容
	 * @param smsBody
	 */
	public void setSmsBody(String smsBody) {
		this.smsBody = smsBody;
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
	 * Shallow copy, so the clone shares the texts list with the original. If cloning is refused,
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
