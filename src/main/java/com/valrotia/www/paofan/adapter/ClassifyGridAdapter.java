/*
 * Feeds a grid of food style headers. Each cell shows the header's value as its name and, for the
 * first nine positions, a bundled icon chosen by position rather than by the header's content.
 * Cells are recycled through a tagged ViewHolder.
 */
package com.valrotia.www.paofan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.FoodStyleHeader;

import java.util.List;

public class ClassifyGridAdapter extends BaseAdapter {

    Context context;
    List<FoodStyleHeader> foodStyles;
    int type;

    public ClassifyGridAdapter(Context context, List<FoodStyleHeader> foodStyles, int type) {
        this.context = context;
        this.foodStyles = foodStyles;
        this.type = type;
    }

    @Override
    public int getCount() {
        return foodStyles.size();
    }

    @Override
    public Object getItem(int i) {
        return foodStyles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled cell already holds its ViewHolder as its tag, so the two view lookups happen
        // only when a cell is first inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.classify_grid_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.classify_grid_item_icon);
            holder.name = (TextView) view.findViewById(R.id.classify_grid_item_name);
            view.setTag(holder);
        }

        // The context is cast to Activity, so this adapter must be built with an Activity context
        // or every getView call throws ClassCastException.
        WindowManager wm = ((Activity)context).getWindowManager();
        wm.getDefaultDisplay().getWidth();
        // Positions past 8 get no icon, also on recycled cells.
        switch (i) {
            // Icons follow position only: position 0 gets classify_food1 and position 3 gets
            // classify_food4, so reordering foodStyles moves the names but not the icons.
            case 0:
                holder.icon.setImageResource(R.mipmap.classify_food1);
                break;
            case 1:
                holder.icon.setImageResource(R.mipmap.classify_food2);
                break;
            case 2:
                holder.icon.setImageResource(R.mipmap.classify_food3);
                break;
            case 3:
                holder.icon.setImageResource(R.mipmap.classify_food4);
                break;
            case 4:
                holder.icon.setImageResource(R.mipmap.classify_food5);
                break;
            case 5:
                holder.icon.setImageResource(R.mipmap.classify_food6);
                break;
            case 6:
                holder.icon.setImageResource(R.mipmap.classify_food7);
                break;
            case 7:
                holder.icon.setImageResource(R.mipmap.classify_food8);
                break;
            case 8:
                holder.icon.setImageResource(R.mipmap.classify_food9);
                break;
            default:
                holder.icon.setImageDrawable(null);
                break;
        }
        // The name comes from getValue of the header at the same position as the icon.
        holder.name.setText(foodStyles.get(i).getValue());
        return view;
    }

    /**
     * Caches the icon and name views for each inflated cell.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
