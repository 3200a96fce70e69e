/*
 * A small working replacement, written for this project, for the Android-PickerView library's
 * OptionsPickerView (the registry does not serve it). Only what the app calls: a dialog with up
 * to three side-by-side lists; with linkage the second list follows the first's choice and the
 * third follows the second's. Tapping a row selects it; "确定" reports the three chosen indexes
 * to the OnOptionsSelectListener and closes, "取消" just closes.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tappable lists stand in for the library's scrolling wheels, so a row is chosen by tapping it,
 * not by scrolling it to the centre.
 */
public class OptionsPickerView extends Dialog {
    private final ListView[] lists = new ListView[3];
    private final int[] selected = new int[3];
    private ArrayList<String> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消", density);
        TextView submit = button(context, "确定", density);
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            lists[i] = new ListView(context);
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select(level, position);
                }
            });
            row.addView(lists[i], new LinearLayout.LayoutParams(0, (int) (220 * density), 1));
        }
        root.addView(row);
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2]);
                }
                dismiss();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView button(Context context, String text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        int padding = (int) (12 * density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * The lists of the three levels; options2Items/options3Items may be null for fewer levels.
     * With linkage, options2Items.get(i) are the choices under options1Items.get(i), and so on.
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        lists[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        lists[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        fill(0, options1Items);
        select(0, 0);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * Marks row position of the given level and refills the levels below it from their first row.
     */
    private void select(int level, int position) {
        selected[level] = position;
        lists[level].setItemChecked(position, true);
        int i1 = linkage ? selected[0] : 0;
        if (level == 0 && options2Items != null) {
            fill(1, options2Items.get(i1));
            selected[1] = 0;
            lists[1].setItemChecked(0, true);
        }
        if (level <= 1 && options3Items != null) {
            int i2 = linkage ? selected[1] : 0;
            fill(2, options3Items.get(i1).get(i2));
            selected[2] = 0;
            lists[2].setItemChecked(0, true);
        }
    }

    private void fill(int level, List<String> items) {
        lists[level].setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_single_choice, items));
    }
}
