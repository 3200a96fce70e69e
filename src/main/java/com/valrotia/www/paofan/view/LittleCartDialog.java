/*
 * Cart popup for FoodStoreActivity. It shares that activity's selectedFoods list and shows the
 * summed price. The user can pay through BuyActivity or empty the cart. The activity's
 * rightAdapter is refreshed when the cart is emptied or the dialog is closed with back.
 */
package com.valrotia.www.paofan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.BuyActivity;
import com.valrotia.www.paofan.activity.FoodStoreActivity;
import com.valrotia.www.paofan.adapter.LittleCartDialogAdapter;
import com.valrotia.www.paofan.model.FoodStoreFood;
import com.valrotia.www.paofan.tools.Constant;

import java.io.Serializable;
import java.util.List;

public class LittleCartDialog extends Dialog {
	private ListView listView;
	private Context context;
	private LittleCartDialogAdapter adapter;
	/**
	 * This is the same list object as FoodStoreActivity.selectedFoods, so clearing it here also
	 * empties the activity's selection.
	 */
	private List<FoodStoreFood> selectedFoods;
	private float allPrice = 0;
	private TextView pay, deleteAll;
	public TextView allPriceTv;

	/**
	 * The context must be a FoodStoreActivity; otherwise either cast throws ClassCastException.
	 */
	public LittleCartDialog(Context context) {
		super(context);
		this.context = context;
		setOwnerActivity((Activity) context);
		selectedFoods = ((FoodStoreActivity) context).selectedFoods;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.little_cart_dialog);
		listView = findViewById(R.id.little_cart_dialog_listview);
		deleteAll = findViewById(R.id.little_cart_dialog_delete_all);
		pay = findViewById(R.id.little_cart_dialog_pay);
		allPriceTv = findViewById(R.id.little_cart_dialog_all_price);
		// Sums quantity times unit price onto allPrice, which starts at 0. For example, 2 x 3.5
		// plus 1 x 4.0 gives 11.0, shown as "11.0".
		for (int i = 0; i < selectedFoods.size(); i++) {
			allPrice += selectedFoods.get(i).getNum() * selectedFoods.get(i).getPrice();
		}
		allPriceTv.setText(allPrice + "");
		adapter = new LittleCartDialogAdapter(context, allPriceTv, allPrice, this);
		listView.setAdapter(adapter);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty cart makes paying do nothing. Otherwise the list goes to BuyActivity as
				// an extra with type STORE_TO_PAY.
				if (selectedFoods.size() != 0) {
					Intent intent = new Intent(context, BuyActivity.class);
					intent.putExtra("foods", (Serializable) selectedFoods);
					intent.putExtra("type", Constant.STORE_TO_PAY);
					context.startActivity(intent);
				}
			}
		});
		deleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFoods.clear();
				adapter.notifyDataSetChanged();
				// After clearing, the dialog closes and the store's rightAdapter redraws against
				// the now empty shared list.
				LittleCartDialog.this.dismiss();
				((FoodStoreActivity) context).rightAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only adds the refresh; super still handles the key, which normally closes the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FoodStoreActivity activity = (FoodStoreActivity) context;
			activity.rightAdapter.notifyDataSetChanged();
		}
		return super.onKeyDown(keyCode, event);
	}
}
