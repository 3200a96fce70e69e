/*
 * Lists ScoreDetail records as rows showing a points amount, a date and a content text. Each bind
 * looks up the record at the given position in the list passed in at construction. It then writes
 * the record's values into the three text views the holder found when it was created.
 */
package com.valrotia.www.paofan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.model.ScoreDetail;

import java.util.List;

public class ScoreDetailAdapter extends RecyclerView.Adapter<ScoreDetailAdapter.ViewHolder>{

    Context context;
    /**
     * Held by reference; getItemCount reads its size on each call.
     */
    List<ScoreDetail> scoreDetails;

    public ScoreDetailAdapter(Context context,List<ScoreDetail> scoreDetails){
        this.context=context;
        this.scoreDetails=scoreDetails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.score_detail_listview_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setDetail(position);
    }

    @Override
    public int getItemCount() {
        return scoreDetails.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{

        TextView num;
        TextView date;
        TextView thing;

        public ViewHolder(View convertView) {
            super(convertView);
            num= (TextView) convertView.findViewById(R.id.score_detail_listview_item_num);
            date= (TextView) convertView.findViewById(R.id.score_detail_listview_item_date);
            thing= (TextView) convertView.findViewById(R.id.score_detail_listview_item_thing);
        }

        public void setDetail(int position){
            ScoreDetail detail=scoreDetails.get(position);
            // The cast keeps only the whole-number part of the value.
            int scoreNum= (int) detail.getIntegral();
            // Appending an empty string turns the number into text. Passing the int straight to
            // setText would make TextView treat it as a string resource id.
            num.setText(scoreNum+"");
            date.setText(detail.getCreatedate());
            thing.setText(detail.getContent());
        }
    }
}
