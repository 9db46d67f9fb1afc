/*
 * Keeps one process-wide table of queued downloads, keyed by download URL string, with each key
 * mapped to a DownloadTask. Each task holds the title, progress strip and text view it updates.
 * register builds the task, gives it the registry's single DownloadCallback and stores it.
 * register also remembers the last DownloadManagerView passed in. The other methods only read the
 * table's keys and size.
 */
package com.dorlavo.momark.util.ad;

import android.widget.TextView;

import com.dorlavo.momark.util.FocusedTextView;
import com.dorlavo.momark.view.view.DownloadManagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdRegistry {
    /**
     * Created lazily by getInstance and never replaced after that.
     */
    private static AdRegistry instance = null;
    DownloadManagerView managerView;
    /**
     * One callback object is shared by every task registered here, and it is built with this
     * registry.
     */
    private DownloadCallback listener = new DownloadCallback(this);

    /**
     * Maps a download URL string to its DownloadTask. It is public, so other code can read or
     * change it directly.
     */
    public Map adMap;

    private AdRegistry() {
	adMap = new HashMap();

    }

    /**
     * 单例 实例化 AdRegistry
     * 
     * @return AdRegistry 注册表的实例化
     */
    public static AdRegistry getInstance() {
	// The first check skips the lock once the registry exists. The second check, inside the lock,
	// stops two racing threads from each creating a registry.
	if (instance == null) {
	    synchronized (AdRegistry.class) {
		if (instance == null) {
		    instance = new AdRegistry();
		}
	    }
	}
	return instance;
    }

    /**
     * 注册 排队下载 单元
     * 
     * @param downloadManagerView
     *            下载容器
     * @param downloadUrl
     *            下载文件标识
     * @param textView
     *            标题
     * @param progressStrip
     *            横向进度条
     * @param rightTextView
     *            文本视图
     * @return 注册后的 数量
     */
    public final int register(DownloadManagerView downloadManagerView,
	    String downloadUrl, FocusedTextView textView,
	    ProgressStrip progressStrip, TextView rightTextView) {
	// Each call overwrites this field, so only the most recent container is kept.
	this.managerView = downloadManagerView;
	DownloadTask t = new DownloadTask(downloadUrl, textView, progressStrip,
		rightTextView);
	t.setCallback(this.listener);
	// Registering the same URL again replaces the earlier task without growing the map, so
	// registering "x" twice returns 1 both times.
	this.adMap.put(downloadUrl, t);
	return this.adMap.size();
    }

    /**
     * 探测队列中是否有此文件
     * 
     * @param id
     *            文件标识
     * @return 是否存在此文件
     */
    public final boolean containsKey(String id) {
	boolean result = false;
	// Compares every key with equals. A null id gives false.
	Iterator it = this.adMap.entrySet().iterator();
	while (it.hasNext()) {
	    Map.Entry entry = (Map.Entry) it.next();
	    if (((String) entry.getKey()).equals(id)) {
		result = true;
	    }
	}
	return result;
    }

    /**
     * 报告 队列中 此时 有多少个文件等待
     * 
     * @return 队列中等待的文件个数
     */
    public final int count() {
	return this.adMap.size();
    }

    /**
     * 获得队列中的所有文件
     * 
     * @return 获得队列中等待的所有文件
     */
    public final List getAdKeys() {
	// Builds a fresh list, so callers can change it without touching the map. The order follows
	// HashMap iteration, not the order of registration.
	List list = new ArrayList();
	Iterator it = this.adMap.entrySet().iterator();
	while (it.hasNext()) {
	    Map.Entry entry = (Map.Entry) it.next();
	    list.add((String) entry.getKey());
	}
	return list;
    }
}
