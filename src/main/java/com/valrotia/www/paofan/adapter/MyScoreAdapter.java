/*
 * Feeds an ExpandableListView on the score page: each TaskType is a group headed by its type text,
 * and its tasks are the child rows. Groups and children use separate layouts and separate
 * ViewHolder classes, and each view method casts the recycled view's tag to its own holder type.
 * Positions serve as ids, children are reported as not selectable, and the list of task types is
 * held by reference.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.Task;
import com.valrotia.www.paofan.model.TaskType;

import java.util.List;

/**
 * 我的积分：任务类型（日常任务、一次性任务）为组，任务为子项（名称、积分、按钮文字）
 */
public class MyScoreAdapter extends BaseExpandableListAdapter {

    Context context;
    List<TaskType> taskTypes;

    public MyScoreAdapter(Context context, List<TaskType> taskTypes) {
        this.context = context;
        this.taskTypes = taskTypes;
    }

    @Override
    public int getGroupCount() {
        return taskTypes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count comes from its own task list, so an empty list gives a group
        // header with no children.
        return taskTypes.get(groupPosition).getTasks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return taskTypes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return taskTypes.get(groupPosition).getTasks().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first task of every group has id 0.
        // hasStableIds returning false tells the list not to rely on these ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.my_score_listview_item, null);
            holder = new GroupViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.my_score_listview_item_type);
            convertView.setTag(holder);
        }
        holder.type.setText(taskTypes.get(groupPosition).getType());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.my_score_listview_item_item, null);
            holder = new ChildViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.my_score_listview_item_item_name);
            holder.scores = (TextView) convertView.findViewById(R.id.my_score_listview_item_item_scores);
            holder.type = (TextView) convertView.findViewById(R.id.my_score_listview_item_item_type);
            convertView.setTag(holder);
        }
        // The task is looked up once and all three texts are rewritten, because a recycled child
        // row still shows an earlier task.
        Task task = taskTypes.get(groupPosition).getTasks().get(childPosition);
        holder.name.setText(task.getName());
        holder.scores.setText(task.getScores());
        holder.type.setText(task.getType());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes the ExpandableListView treat task rows as disabled, so an
        // OnChildClickListener is not called for them.
        return false;
    }

    private class GroupViewHolder {
        TextView type;
    }

    private class ChildViewHolder {
        TextView name;
        TextView scores;
        TextView type;
    }
}
