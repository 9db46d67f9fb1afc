/*
 * Builds the download manager screen: an expandable list of active downloads and of files already
 * saved under /sdcard/momark, above a bottom banner with an exit button. The constructor first
 * handles the given URL: it either opens an existing local APK or registers a new APK download
 * with the shared AdRegistry. Only then does it build the layout and call refresh, which rebuilds
 * both groups and sets a new DownloadListAdapter. The adapter and the exit and install listeners
 * read this view's package-visible fields. The context must be an Activity, and ExitClickListener
 * also casts it to AdActivity.
 */
package com.dorlavo.momark.view.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.momark.util.DensityUtil;
import com.dorlavo.momark.util.LocationHelper;
import com.dorlavo.momark.util.FocusedTextView;
import com.dorlavo.momark.util.ad.AdRegistry;
import com.dorlavo.momark.util.ad.ProgressStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadManagerView extends RelativeLayout {
    boolean fromAd;
    /**
     * File names containing this string are left out of the downloaded group by the adapter.
     */
    String marker;
    private String fileName;
    private ExpandableListView listView;
    private List groupList;
    private List childList;
    private RelativeLayout rootLayout;
    public Context context;
    private String url;
    String webUrl;
    ImageView exitButton;
    /**
     * The process-wide AdRegistry, shared with the adapter, which walks its adMap to draw progress
     * rows.
     */
    public AdRegistry downloadManager;

    public DownloadManagerView(Context context, String isDownFile, boolean fromAd, String url) {
        super(context);
        marker = ".donsonmomark";
        downloadManager = AdRegistry.getInstance();
        this.context = context;
        this.fromAd = fromAd;
        // Only the string "true" makes the URL a file to fetch; any other value, null included,
        // stores it as the page for ExitClickListener to return to, and url stays null.
        if ("true".equals(isDownFile)) {
            this.url = url;
        } else {
            this.webUrl = url;
        }
        // When url is null, handleFileUrl returns at once, so a non-file request only builds the
        // screen.
        handleFileUrl(this.url);
        RelativeLayout relativelayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 50));
        // The banner sits at the bottom with a fixed height of 50dp, converted to pixels for this
        // screen's density.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout relativelayout1 = new RelativeLayout(context);
        // The id 100 is the anchor that the list container's ABOVE rule refers to.
        relativelayout1.setId(100);
        Bitmap bitmap = LocationHelper.loadBitmap(context, "momark_banner.png");
        relativelayout1.setBackgroundDrawable(new BitmapDrawable(
                bitmap));
        exitButton = new ImageView(context);
        exitButton
                .setImageBitmap(LocationHelper.loadBitmap(context, "momark_exit.png"));
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgParams.rightMargin = DensityUtil.dipToPx(context, 20);
        imgParams.topMargin = DensityUtil.dipToPx(context, 16);
        // The listener reads fromAd and webUrl to decide between closing and going back to the web
        // page.
        exitButton.setOnClickListener(new ExitClickListener(this));
        relativelayout1.addView(exitButton, imgParams);
        relativelayout.addView(relativelayout1, params);
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        listView = new ExpandableListView(context);
        listView.setId(111);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linearlayout.addView(listView);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT - relativelayout1.getHeight());
        // Keeps the list above the banner so the banner's exit button stays visible.
        params1.addRule(RelativeLayout.ABOVE, 100);
        relativelayout.addView(linearlayout, params1);
        // refresh needs listView to exist, so it runs only after the list has been created.
        refresh();
        rootLayout = relativelayout;
        ((Activity) context).setTitle("下载管理");
    }

    static String getMimeType(File file) {
        String ext = file.getName();
        ext = ext.substring(ext.lastIndexOf(".") + 1, ext.length())
                .toLowerCase();
        String s;
        if (ext.equals("m4a") || ext.equals("mp3") || ext.equals("mid")
                || ext.equals("xmf") || ext.equals("ogg") || ext.equals("wav")) {
            s = "audio";
        } else if (ext.equals("3gp") || ext.equals("mp4")) {
            s = "video";
        } else if (ext.equals("jpg") || ext.equals("gif") || ext.equals("png")
                || ext.equals("jpeg") || ext.equals("bmp")) {
            s = "image";
        } else if (ext.equals("apk")) {
            s = "application/vnd.android.package-archive";
        } else {
            s = "*";
        }
        if (!ext.equals("apk")) {
            s = s + "/*";
        }
        return s;
    }

    /**
     * Returns one map per plain file in /sdcard/momark, keyed "child" with the bare file name,
     * which is the row shape the adapter expects. A missing or unreadable folder makes listFiles
     * return null, and the result is then an empty list.
     */
    private static List listSdcardFiles() {
        File afile[] = (new File("/sdcard/momark/")).listFiles();
        List list = new ArrayList();
        if (afile != null) {
            for (int i = 0; i < afile.length; i++) {
                File file = afile[i];
                if (!file.isDirectory()) {
                    Map map = new HashMap();
                    map.put("child", file.getName());
                    list.add(map);
                }
            }
        }
        return list;
    }

    /**
     * Decides what to do with a requested file URL. If a file with the URL's last path segment
     * already exists locally and no download is registered for the URL, it is opened. If the file
     * is absent, the URL ends in ".apk" and nothing is registered, a new download is registered.
     * Any other case does nothing.
     */
    private void handleFileUrl(String url) {
        if (url == null || url.equals("")) {
            return;
        }
        File file;
        boolean flag;
        file = new File("/sdcard/momark/");
        if (!file.exists()) {
            (new File("/sdcard/momark/")).mkdir();
        }
        fileName = url.substring(url.lastIndexOf("/") + 1);
        List tempList = new ArrayList();
        List list = listSdcardFiles();
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Map tmp = (Map) list.get(i);
                tempList.add(tmp.get("child"));
            }

        }
        // true while the file has not been found on the sdcard yet
        flag = true;
        // A plain scan over the names; one match is enough to clear the flag, and duplicates
        // change nothing.
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).equals(fileName)) {
                flag = false;
            }
        }

        // An existing file is opened only when no download for the URL is registered, so a file
        // that is still being written is not opened.
        if (!flag) {
            if (!downloadManager.containsKey(url)) {
                openFile("/sdcard/momark/" + fileName);
            }
            return;
        }
        // The extension check is case-insensitive, so ".APK" also counts; other file types that
        // are not yet local are neither downloaded nor opened.
        if (!downloadManager.containsKey(url) && url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase().equals("apk")) {
            ProgressStrip progressBar = new ProgressStrip(context);
            FocusedTextView label = new FocusedTextView(context);
            TextView progressLabel = new TextView(context);
            // Fresh views are made for the registry to drive; the adapter later moves these same
            // views into its progress rows.
            downloadManager.register(this, url, label, progressBar, progressLabel);
        }

    }

    /**
     * Rebuilds the group and child lists from the registry and the sdcard folder, replaces the
     * adapter, and expands every group so both lists are visible at once.
     */
    public final void refresh() {
        int i = 0;
        groupList = new ArrayList();
        Map downMap = new HashMap();
        downMap.put("group", "正在下载");
        Map downedMap = new HashMap();
        downedMap.put("group", "已下载");
        groupList.add(downMap);
        groupList.add(downedMap);

        List children1 = new ArrayList();
        // The downloading group gets at most one child map: the loop writes each key to the same
        // "child" entry, so the map ends up holding the last key. The adapter draws all registry
        // entries within that one row.
        if (downloadManager.count() != 0) {
            Map map = new HashMap();
            for (int k = 0; k < downloadManager.getAdKeys().size(); k++) {
                map.put("child", downloadManager.getAdKeys().get(k));
            }
            children1.add(map);
        }

        List children2 = new ArrayList();
        List list2 = listSdcardFiles();
        if (list2.size() != 0) {
            for (int j = 0; j < list2.size(); j++) {
                children2.add(list2.get(j));
            }
        }

        childList = new ArrayList();
        childList.add(children1);
        childList.add(children2);
        // A new adapter is set on every refresh rather than notifying the old one, so list state
        // such as expansion is lost and restored by the loop below.
        DownloadListAdapter adapter =new DownloadListAdapter(this,context, groupList, childList);
        listView.setAdapter(adapter);
        int j = adapter.getGroupCount();
        for (; i < j; i++) {
            listView.expandGroup(i);
        }
    }

    public final void openFile(String file) {

        if (file.equals("")) {
            return;
        }
        // Only files ending in "apk" (case-insensitive) are acted on; for any other name this
        // method does nothing.
        String s = file.substring(file.lastIndexOf(".") + 1, file.length());
        boolean flag = s.toLowerCase().equals("apk");
        if (flag) {
            String s1 = file.substring(file.lastIndexOf("/") + 1);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            // The path is rebuilt from the bare file name under /sdcard/momark, so any directory
            // in the argument is dropped.
            File file1 = new File('/' + "sdcard" + "/" + "momark" + "/" + s1);
            String s2 = getMimeType(file1);
            intent.setDataAndType(Uri.fromFile(file1), s2);
            context.startActivity(intent);
        }

    }

    public final RelativeLayout getRootLayout() {
        return rootLayout;
    }
}
