/*
 * Shows the download manager's two-level list. The top level holds group maps keyed "group" and
 * the second level holds lists of child maps keyed "child", both built by
 * DownloadManagerView.refresh. Child views are chosen by the group's label. Under "正在下载"
 * (downloading), the adapter moves each active task's label, progress strip and progress text out
 * of any earlier parent, stacks them in one vertical block and starts the task. Under "已下载"
 * (downloaded), it shows the file name with an install button that hands the file to
 * InstallClickListener.
 */
package com.dorlavo.momark.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.momark.util.DensityUtil;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.FocusedTextView;
import com.dorlavo.momark.util.ad.DownloadTask;
import com.dorlavo.momark.util.ad.ProgressStrip;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the owner's AdRegistry and marker field directly, so it must be built by a
 * DownloadManagerView.
 */
final class DownloadListAdapter extends BaseExpandableListAdapter {
    DownloadManagerView owner;
    /**
     * Indexed in step with children: groups.get(i) labels the list children.get(i).
     */
    private List groups;
    private List children;
    Context context;

    public DownloadListAdapter(DownloadManagerView ownerView, Context context, List groups, List children) {
        super();
        this.owner = ownerView;
        this.groups = groups;
        this.children = children;
        this.context = context;
    }

    @Override
    public final Object getChild(int i, int j) {
        // Each entry of children is itself a List of maps, so i picks the group and j the row
        // within it.
        return ((List) children.get(i)).get(j);
    }

    @Override
    public final long getChildId(int i, int j) {
        return j;
    }

    @Override
    public final View getChildView(int k, int childPos, boolean flag, View view, ViewGroup parent) {
        // A fresh view tree is built on every call; the recycled view argument is not reused.
        Map map = (Map) getChild(k, childPos);
        String childText = (String) map.get("child");
        LinearLayout layout = new LinearLayout(context);

        RelativeLayout childLayout = new RelativeLayout(context);

        Map map3 = (Map) groups.get(k);
        String s2 = (String) map3.get("group");
        // The group label decides which kind of row is built, so these strings must match the ones
        // refresh puts in the group maps.
        if ("正在下载".equals(s2)) {

            LinearLayout layout1 = new LinearLayout(context);
            layout1.setOrientation(LinearLayout.VERTICAL);
            layout1.setPadding(0, 5, 0, 0);
            layout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ErrorLogger.log(" =======downview=======================progressBarManager.downApkMap.size() == " + owner.downloadManager.adMap.size());
            // Every registered download is rendered inside this single child row, whatever that
            // row's own "child" value is.
            Iterator iterator = owner.downloadManager.adMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                DownloadTask downTask = (DownloadTask) entry.getValue();

                // The label, strip and progress text belong to the DownloadTask and outlive this
                // row, so the same objects are re-parented each time the row is rebuilt.
                FocusedTextView label = downTask.getFocusedView();
                label.setText((String) entry.getKey());
                label.setSingleLine(true);
                label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                label.setPadding(20, 0, 20, 0);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_LEFT);
                params.topMargin = DensityUtil.dipToPx(context, 5);
                // Android refuses to add a view that already has a parent, so each task view is
                // detached from the previous row before it is added here.
                if (label.getParent() != null) {
                    ((ViewGroup) label.getParent()).removeView(label);
                }
                layout1.addView(label, params);

                ProgressStrip progressBar = downTask.getProgressStrip();
                // The strip is reset against a total of 100 before it is shown again.
                progressBar.resetProgress(100);
                progressBar.setMinimumHeight(20);
                progressBar.setPadding(20, 0, 20, 0);

                LinearLayout.LayoutParams proParm = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 20);
                proParm.topMargin = DensityUtil.dipToPx(context, 5);
                progressBar.setLayoutParams(proParm);
                if (progressBar.getParent() != null) {
                    ((ViewGroup) progressBar.getParent()).removeView(progressBar);
                }
                layout1.addView(progressBar);
                TextView progressLabel = downTask.getProgressLabel();

                progressLabel.setPadding(20, 0, 20, 0);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.topMargin = DensityUtil.dipToPx(context, 5);
                progressLabel.setLayoutParams(params2);
                if (progressLabel.getParent() != null) {
                    ((ViewGroup) progressLabel.getParent()).removeView(progressLabel);
                }
                layout1.addView(progressLabel);

                 // start() is called each time this row is built, after the task's three views
                 // have been placed.
                 downTask.start();

            }
            childLayout.addView(layout1);
        } else if ("已下载".equals(s2)) {
            // Files whose name contains the owner's marker string get no row content, so the child
            // stays an empty layout.
            if (childText != null && !(childText.contains(owner.marker))) {
                FocusedTextView focusLabel = new FocusedTextView(context);
                // The id 1 lets the install button below position itself with RIGHT_OF 1.
                focusLabel.setId(1);
                focusLabel.setText(childText);
                focusLabel.setSingleLine(true);
                focusLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                focusLabel.setPadding(20, 0, 20, 0);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        400, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_LEFT);

                RelativeLayout layout2 = new RelativeLayout(context);
                layout2.addView(focusLabel, params);

                Button button1 = new Button(context);
                button1.setText("安装");
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params3.addRule(RelativeLayout.RIGHT_OF, 1);
                params3.addRule(RelativeLayout.ALIGN_RIGHT);
                // The listener keeps the label so that, on click, it can rebuild the file path
                // from the label's text.
                button1.setOnClickListener(new InstallClickListener(this, focusLabel));
                layout2.addView(button1,params3);
                childLayout.addView(layout2); 

            }
        }
        layout.addView(childLayout);
        return layout;

    }

    @Override
    public final int getChildrenCount(int i) {
        return ((List) children.get(i)).size();
    }

    @Override
    public final Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int i) {
        // Ids are plain positions, which fits with hasStableIds returning false.
        return i;
    }

    @Override
    public final View getGroupView(int i, boolean flag, View view, ViewGroup parent) {
        Map map = (Map) groups.get(i);
        // The group map's "group" value is both the header text and the key getChildView switches
        // on.
        String s = (String) map.get("group");
        LinearLayout layout = new LinearLayout(context);

        TextView textView = new TextView(context);

        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(60, 10, 0, 10);
        textView.setTextSize(20);
        textView.setText(s);
        layout.addView(textView);
        return layout;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int i, int j) {
        // Rows are display-only; taps are handled by the install button's own listener.
        return false;
    }

}
