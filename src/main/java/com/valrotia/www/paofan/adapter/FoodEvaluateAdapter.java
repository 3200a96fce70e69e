/*
 * Lets the user rate and comment on each FoodEvaluate in a list. Each row shows a name, five
 * tappable stars and an edit box whose text is written back into the item. A star tap stores the
 * chosen level in the item and reveals the edit box, and typing updates the item's content through
 * a TextWatcher. Because rows are recycled through a ViewHolder, getView rebuilds the stars and
 * swaps the watcher on every bind, so each listener acts on the row's current position.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.FoodEvaluate;
import com.valrotia.www.paofan.tools.Tools;

import java.util.List;

public class FoodEvaluateAdapter extends BaseAdapter {
    List<FoodEvaluate> evaluates;
    Context context;

    public FoodEvaluateAdapter(Context context, List<FoodEvaluate> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
    }

    @Override
    public int getCount() {
        return evaluates.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.food_evaluate_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.food_evaluate_item_name);
            viewHolder.content = (EditText) convertView.findViewById(R.id.food_evaluate_item_edit);
            viewHolder.starLinear = (LinearLayout) convertView.findViewById(R.id.food_evaluate_item_star_linear);
            convertView.setTag(viewHolder);
        }

        viewHolder.name.setText(evaluates.get(position).getName());

        // The stars are rebuilt on each bind so their click listeners capture the current
        // position. Without clearing, a recycled row would gain five more stars every time it is
        // bound.
        viewHolder.starLinear.removeAllViews();
        for (int i =0; i < 5; i ++) {
            final int index = i;
            ImageView star = new ImageView(context);
            // Gives 3dp of padding on every side, converted to pixels for the current screen
            // density.
            star.setPadding(Tools.dip2px(context, 3), Tools.dip2px(context, 3), Tools.dip2px(context, 3), Tools.dip2px(context, 3));
            star.setImageResource(R.mipmap.star_gray);
            // Zero width with weight 1 makes the five stars split the row width equally, each 16dp
            // high.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Tools.dip2px(context, 16));
            params.weight = 1;
            star.setLayoutParams(params);
            viewHolder.starLinear.addView(star);

            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the star at index i stores level i + 1, so levels run from 1 to 5.
                    // For example, the third star (index 2) stores 3 and colors indices 0 to 2
                    // yellow.
                    evaluates.get(position).setLevel(index + 1);
                    // The comment box is made visible once any star has been tapped.
                    viewHolder.content.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 5; i ++) {
                        if (i <= index) {
                            ((ImageView)viewHolder.starLinear.getChildAt(i)).setImageResource(R.mipmap.star_yellow);
                        } else {
                            ((ImageView)viewHolder.starLinear.getChildAt(i)).setImageResource(R.mipmap.star_gray);
                        }
                    }
                }
            });
        }

        // a recycled row keeps the watcher of the item it showed before
        viewHolder.content.removeTextChangedListener(viewHolder.watcher);
        // The text is loaded after the old watcher is removed and before the new one is attached,
        // so filling the box does not write into any item.
        viewHolder.content.setText(evaluates.get(position).getContent());
        viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit writes the whole current text back into the item at this row's
                // position.
                evaluates.get(position).setContent(s.toString());
            }
        };
        viewHolder.content.addTextChangedListener(viewHolder.watcher);
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        EditText content;
        LinearLayout starLinear;
        /**
         * Watcher currently attached to content, kept so the next bind of this row can detach it.
         */
        TextWatcher watcher;
    }
}
