/*
 * Backs a two-level shopping cart list in which each group is a Store and each child is a
 * StoreMall item. The adapter keeps the selection flags on both levels in step with a running
 * total price, a total quantity and a list of selected items. Click listeners bound while rows are
 * drawn toggle store or item selection, change quantities, delete an item through an async POST,
 * or collect an item through another POST. Each change adjusts allPrice and allNum by a delta
 * instead of recomputing them; setPriceAndNum then writes them to the host activity's views, and
 * setOk toggles its confirm button. The Context must be a CartActivity, and setListView must run
 * before anything that collapses and expands groups.
 */
package com.valrotia.www.paofan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.CartActivity;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.Store;
import com.valrotia.www.paofan.model.StoreMall;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.SharedPreferencesUtil;
import com.valrotia.www.paofan.tools.Tools;
import com.valrotia.www.paofan.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车适配器
 */
public class CartAdapter extends BaseExpandableListAdapter {
    /**
     * Must be a CartActivity, because every cast in this class assumes so; it also serves for
     * inflating rows, building dialogs and toasts, and loading images with Picasso.
     */
    private Context context;

    //店铺集合
    private final List<Store> stores;

    //全部的价格
    public float allPrice;
    //全部的数量
    public int allNum;


    /**
     * Null until setListView is called, and refreshChild and refreshData both dereference it.
     */
    private ExpandableListView listView;

    /**
     * Items currently selected; entries are added and removed together with each item's selected
     * flag.
     */
    private List<StoreMall> selectedMalls = new ArrayList<>();


    /**
     * Copies the activity's total price view, total count view, select-all checkbox and its
     * isAllChecked value. The boolean is copied by value, so the click handlers write the
     * activity's field directly.
     */
    public CartAdapter(Context context, List<Store> stores) {
        this.context = context;
        this.stores = stores;
        allPriceTv = ((CartActivity) context).allPrice;
        allNumTv = ((CartActivity) context).allNum;
        allCheck = ((CartActivity) context).allCheck;
        isAllChecked = ((CartActivity) context).isAllChecked;
    }

    /**
     * Resets only the two counters. No view changes until setPriceAndNum is called, and the
     * selection flags and selectedMalls keep their state.
     */
    public void cleanNumAndPrice() {
        allPrice = 0;
        allNum = 0;
    }

    /**
     * Must be called once the activity's expandableListView exists and before refreshChild or
     * refreshData runs, since listView starts null.
     */
    public void setListView() {
        listView = ((CartActivity) context).expandableListView;
    }

    @Override
    public int getGroupCount() {
        return stores.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A store with an empty item list yields zero children; deleteCart removes such stores, so
        // getGroupView can always read the first item.
        return stores.get(groupPosition).getShopModels().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return stores.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return stores.get(groupPosition).getShopModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are positional: this is the child index within its group, so the first item of every
     * store has id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Reuses convertView through the tagged StoreViewHolder and draws the selected or normal
     * checkbox background from the store's flag. It rebinds the click listener on every call so
     * the listener captures this row's current groupPosition.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        StoreViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (StoreViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.cart_listview_item, null);
            viewHolder = new StoreViewHolder();
            viewHolder.checkCurrentStore = (CheckBox) convertView.findViewById(R.id.cart_item_check_current_store);
            viewHolder.storeName = (TextView) convertView.findViewById(R.id.cart_item_store_name);
            convertView.setTag(viewHolder);
        }
        if (stores.get(groupPosition).isSelected()) {
            viewHolder.checkCurrentStore.setBackgroundResource(R.mipmap.food_cart_btn_selected);

        } else {
            viewHolder.checkCurrentStore.setBackgroundResource(R.mipmap.food_cart_btn_normal);

        }

        // The store name comes from the first item, so every displayed group needs at least one
        // item.
        viewHolder.storeName.setText(stores.get(groupPosition).getShopModels().get(0).getStorename());

        //当选择店铺时
        chooseStore(groupPosition, viewHolder);
        return convertView;
    }

    /**
     * Handles a click on the store checkbox. Deselecting clears every item and subtracts each
     * item's price times quantity; selecting adds only items not already selected, so no item is
     * counted twice. Example: with items 3.5×2 and 4×1 and the first already chosen, selecting the
     * store adds 4 to allPrice and 1 to allNum.
     */
    private void chooseStore(final int groupPosition, StoreViewHolder viewHolder) {
        //当选择店铺时
        viewHolder.checkCurrentStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("paofan", "adapter  isAllChecked3==" + ((CartActivity) context).isAllChecked);
                //全选,取消全选 同理
                if (stores.get(groupPosition).isSelected()) {
                    stores.get(groupPosition).setSelected(false);
                    //对应的店铺里面的商品都变成未选状态
                    for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                        StoreMall storeMall = (StoreMall) getChild(groupPosition, i);
                        storeMall.setSelected(false);

                        allPrice -= storeMall.getPrice() * storeMall.getNumber();
                        allNum -= storeMall.getNumber();

                        //只要设置了选择状态，全选按钮一定是未选择
                        ((CartActivity) context).isAllChecked = false;
                        allCheck.setChecked(false);
                    }

                    setOk();

                    // removeAll drops this store's items from selectedMalls by equals, matching
                    // the instances that were added on selection.
                    selectedMalls.removeAll(stores.get(groupPosition).getShopModels());
                    Log.i("paofan", "adapter  isAllChecked1==" + ((CartActivity) context).isAllChecked);

                } else { //groupPosition的item店铺没有被选中，把他下面的子类都选中
                    stores.get(groupPosition).setSelected(true);
                    for (int i = 0; i < stores.get(groupPosition).getShopModels().size(); i++) {
                        StoreMall storeMall = (StoreMall) getChild(groupPosition, i);
                        // This guard stops an already selected item from being added to the totals
                        // or to selectedMalls a second time.
                        if (!storeMall.isSelected()) {

                            allPrice += storeMall.getPrice() * storeMall.getNumber();
                            allNum += storeMall.getNumber();

                            storeMall.setSelected(true);
                            selectedMalls.add(storeMall);
                        }
                    }
                    setOk();

                    // Select-all is turned on only when every store and every item is selected,
                    // and this is checked after this store's flags are set.
                    if (isAllChecked()) {
                        ((CartActivity) context).isAllChecked = true;
                        allCheck.setChecked(true);
                    }
                    Log.i("paofan", "adapter  isAllChecked2==" + ((CartActivity) context).isAllChecked);
                }

                //数量价格都更新
                setPriceAndNum();
                // notifyDataSetChanged redraws the group rows; refreshChild then collapses and
                // re-expands this group so its children rebind with the new flags.
                notifyDataSetChanged();
                //只刷新当前的group
                refreshChild(groupPosition);


            }
        });
    }

    /**
     * 取消全选的时候，或者刷新数据的时候需要调用
     */
    public void refreshData() {
        // Collapsing and then expanding every group forces each child row to rebind, and leaves
        // all groups open.
        for (int i = 0; i < stores.size(); i++) {
            listView.collapseGroup(i);
            listView.expandGroup(i);
        }
        notifyDataSetChanged();
    }


    /**
     * Binds one item row: name, quantity, price, a Picasso image and the selection background. It
     * then re-registers the collect, select, delete and plus/minus listeners so each one captures
     * this row's current item and positions, not those of a recycled view.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        //获取当前商品，避免每次都要取一次。 节省时间
        final StoreMall storeMall = stores.get(groupPosition).getShopModels().get(childPosition);

        MallViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (MallViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.cart_listview_item_item, null);
            viewHolder = new MallViewHolder();
            viewHolder.mainLinear = (LinearLayout) convertView.findViewById(R.id.cart_listview_item_item_main_linear);
            viewHolder.chooseMall = (CheckBox) convertView.findViewById(R.id.cart_listview_item_item_choose_mall);
            viewHolder.mallPicture = (ImageView) convertView.findViewById(R.id.cart_listview_item_item_mall_picture);


            viewHolder.mallName = (TextView) convertView.findViewById(R.id.cart_listview_item_item_mall_name);
            viewHolder.mallPrice = (TextView) convertView.findViewById(R.id.cart_listview_item_item_mall_price);
            viewHolder.sub = (ImageView) convertView.findViewById(R.id.cart_listview_item_item_sub);
            viewHolder.add = (ImageView) convertView.findViewById(R.id.cart_listview_item_item_add);
            viewHolder.mallNum = (TextView) convertView.findViewById(R.id.cart_listview_item_item_mall_num);
            viewHolder.rightMallNum = (TextView) convertView.findViewById(R.id.cart_listview_item_item_right_mall_num);

            viewHolder.collect = (ImageView) convertView.findViewById(R.id.cart_listview_item_item_collect);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.cart_listview_item_item_delete);

            convertView.setTag(viewHolder);
        }
        //使用viewHolder设置数据
        viewHolder.mallName.setText(storeMall.getShopName());
        // Quantity appears twice, in the stepper and as the "x" count, so every quantity change
        // must update both, as add and sub do.
        viewHolder.mallNum.setText(storeMall.getNumber() + "");
        viewHolder.rightMallNum.setText("x" + storeMall.getNumber());

        // The unit price is shown by plain string concatenation of the float, not in the rounded
        // form used for the total.
        viewHolder.mallPrice.setText(storeMall.getPrice() + "");
        Picasso.with(context)                     //自动将获取到的二进制图片文件,转换为图片显示
                .load(storeMall.getImg())  //指定图片文件的路径 或者 url
                .placeholder(R.mipmap.user_icon)           //在加载图片过程中,会显示的默认图片
                .error(R.mipmap.user_icon)                 //在加载图片出现问题时,会显示的图片
                .resize(50, 50)                           //指定ImageView的宽高,避免图片过大
                .centerCrop()                             //让图片位于ImageView中心
                .into(viewHolder.mallPicture);//指定显示给那个ImageView控件

        if (storeMall.isSelected()) {
            viewHolder.chooseMall.setBackgroundResource(R.mipmap.food_cart_btn_selected);
        } else {
            viewHolder.chooseMall.setBackgroundResource(R.mipmap.food_cart_btn_normal);
        }

        if (storeMall.isSelected()) {
            viewHolder.chooseMall.setBackgroundResource(R.mipmap.food_cart_btn_selected);
        } else {
            viewHolder.chooseMall.setBackgroundResource(R.mipmap.food_cart_btn_normal);
        }


        //收藏按钮
        viewHolder.collect.setImageResource(R.mipmap.cart_collected);
        // Collect sends the item's shop id, not the cart row Id that delete uses.
        viewHolder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectMall(storeMall.getShopid());
            }
        });

        chooseMall(groupPosition, viewHolder, storeMall);
        // delete captures positions rather than the item, so it reads whichever item sits at those
        // positions when the confirm button is pressed.
        delete(viewHolder, childPosition, groupPosition);

        add(groupPosition, viewHolder, storeMall);
        sub(groupPosition, viewHolder, storeMall);
        return convertView;
    }

    /**
     * 删除购物车
     *
     * @param groupPosition
     * @param childPosition
     */
    private void deleteCart(String Id, final int groupPosition, final int childPosition) {
        // Shows a loading dialog, posts the cart row Id, and on success removes the item locally,
        // adjusting the totals only if it was selected. The dialog is dismissed on both the
        // success and error paths.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("paofan", "onError");
                Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                Log.i("paofan", "onResponse");
                // When the server reports failure nothing local changes, but the server's message
                // is still shown below.
                if (response.isState()) {
                    //如果把已经选中的物品删掉了
                    if (stores.get(groupPosition).getShopModels().get(childPosition).isSelected()) {
                        allPrice = allPrice - stores.get(groupPosition).getShopModels().get(childPosition).getPrice() * stores.get(groupPosition).getShopModels().get(childPosition).getNumber();
                        allNum -= stores.get(groupPosition).getShopModels().get(childPosition).getNumber();
                        // Entries in selectedMalls are matched by shop id, not by instance.
                        for (int i = 0; i < selectedMalls.size(); i++) {
                            if (stores.get(groupPosition).getShopModels().get(childPosition).getShopid().equals(selectedMalls.get(i).getShopid())) {
                                selectedMalls.remove(i);
                            }
                        }
                    }
                    stores.get(groupPosition).getShopModels().remove(childPosition);
                    //剩下的商品都被选择了，店铺也是选择的
                    stores.get(groupPosition).setSelected(isAllMallSelected(groupPosition));
                    refreshChild(groupPosition);
                    // An emptied store is removed so that getGroupView never reads the first item
                    // of an empty list.
                    if (stores.get(groupPosition).getShopModels().size() == 0) {
                        stores.remove(groupPosition);
                        notifyDataSetChanged();
                    }

                    // Deleting the last unselected item can leave everything selected, so
                    // select-all is turned on here.
                    if (isAllChecked()){
                        allCheck.setChecked(true);
                        ((CartActivity) context).isAllChecked=true;
                    }

                    // isAllChecked returns true for an empty store list, so this step turns
                    // select-all back off once the cart is empty.
                    if (stores.size() == 0) {
                        allCheck.setChecked(false);
                        ((CartActivity) context).isAllChecked = false;
                    }

                    // With no stores left, the list is hidden and the activity's empty background
                    // is shown instead.
                    if (stores.size() == 0) {
                        ((CartActivity) context).expandableListView.setVisibility(View.GONE);
                        ((CartActivity) context).nullBg.setVisibility(View.VISIBLE);
                    }
                    // Writes the adjusted totals to the views and updates the confirm button from
                    // allNum.
                    setPriceAndNum();
                    setOk();
                }
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        };
        String deleteCartUrl = "http://203.0.113.10/api/ShoppingCart/ShoppingCartDelete";
        // The single form parameter is the item's cart Id, taken from getId, which is distinct
        // from its shop id.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("Id", Id);
        OkHttpClientManager.postAsyn(deleteCartUrl, resultCallback, param);


    }

    /**
     * @param groupPosition 的一级条目
     * @param viewHolder    商品条目的组件缓存
     * @param storeMall     商品
     */
    private void sub(final int groupPosition, final MallViewHolder viewHolder, final StoreMall storeMall) {
        //减少按钮设置点击事件
        viewHolder.sub.setOnClickListener(new View.OnClickListener() {
            // Decrements only when the quantity is not 1, so the lowest value reached this way is
            // 1. A selected item's totals drop by one unit price; for example, a selected item at
            // 6.0 going from 3 to 2 lowers allPrice by 6.0 and allNum by 1.
            @Override
            public void onClick(View view) {
                //对数量进行操作
                if (storeMall.getNumber() != 1) { //数量大于1
                    storeMall.setNumber(storeMall.getNumber() - 1);
                    viewHolder.mallNum.setText(storeMall.getNumber() + "");
                    viewHolder.rightMallNum.setText("x" + storeMall.getNumber());
                    // Unselected items are not part of the totals, so for them only the displayed
                    // quantity changes.
                    if (storeMall.isSelected()) {
                        allPrice -= storeMall.getPrice();
                        allNum -= 1;
                    }
                    setPriceAndNum();
                    // Rebinds this group's rows so both quantity labels match the model.
                    refreshChild(groupPosition);
                }
            }
        });
    }

    /**
     * @param groupPosition 的一级条目
     * @param viewHolder    商品条目的组件缓存
     * @param storeMall     商品
     */
    private void add(final int groupPosition, final MallViewHolder viewHolder, final StoreMall storeMall) {

        //增加按钮设置点击事件
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            // Increments with no upper limit; for a selected item the totals rise by one unit
            // price and one piece.
            @Override
            public void onClick(View view) {
                //对数量进行操作

                storeMall.setNumber(storeMall.getNumber() + 1);
                viewHolder.mallNum.setText(storeMall.getNumber() + "");
                viewHolder.rightMallNum.setText("x" + storeMall.getNumber());
                //更新相应的价格
                if (storeMall.isSelected()) {
                    allPrice += storeMall.getPrice();
                    allNum += 1;
                }

                setPriceAndNum();

                //刷新当前一级条目
                refreshChild(groupPosition);

            }

        });
    }

    /**
     * @param groupPosition 一级条目
     * @param viewHolder    获得布局组件id
     * @param storeMall     二级条目
     */
    private void chooseMall(final int groupPosition, final MallViewHolder viewHolder, final StoreMall storeMall) {
        // Handles a click on an item checkbox. Deselecting clears the store flag and select-all,
        // since one unselected item means neither can be fully selected; selecting sets the store
        // flag only when all its items are now selected, and select-all only when isAllChecked
        // agrees. The totals move by price times quantity in both directions.
        viewHolder.chooseMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果当前商品被选择了
                if (storeMall.isSelected()) {
                    storeMall.setSelected(false);
                    if (stores.get(groupPosition).isSelected()) {
                        stores.get(groupPosition).setSelected(false);
                    }

                    allPrice -= storeMall.getPrice() * storeMall.getNumber();
                    allNum -= storeMall.getNumber();

                    setOk();

                    //这里只要商品不全被选择，全选不可能被选择
                    ((CartActivity) context).isAllChecked = false;
                    allCheck.setChecked(false);

                    // remove uses equals, so it drops the same instance that was added when the
                    // item was selected.
                    selectedMalls.remove(storeMall);


                } else { //当前商品没有被选择
                    storeMall.setSelected(true);
                    //如果当前一级条目的所有商品都被选择了，我们设置店铺被选择了
                    if (isAllMallSelected(groupPosition)) {
                        stores.get(groupPosition).setSelected(true);
                    }

                    allPrice += storeMall.getPrice() * storeMall.getNumber();
                    allNum += storeMall.getNumber();

                    setOk();


                    selectedMalls.add(storeMall);

                    if (isAllChecked()) {
                        ((CartActivity) context).isAllChecked = true;

                        allCheck.setChecked(true);
                    }

                }
                //数量和价格都要修改,封装一个方法
                setPriceAndNum();
                //只刷新当前的group
                notifyDataSetChanged();
                refreshChild(groupPosition);

            }


        });

    }

    /**
     * Enables the activity's confirm button exactly when the selected count is non-zero; callers
     * run it after each change to allNum.
     */
    public void setOk() {
        if (allNum == 0) {
            ((CartActivity) context).setOkClickable(false);
        } else {
            ((CartActivity) context).setOkClickable(true);
        }
    }

    /**
     * Returns false at the first unselected store or item. An empty store list returns true, which
     * deleteCart handles separately.
     */
    private boolean isAllChecked() { //判断当前全选按钮是否应该被选中
        for (int i = 0; i < stores.size(); i++) {
            //判断如果一级条目没有被选择
            if (!stores.get(i).isSelected()) {
                return false;
            } else { //遍历二级条目所有商品是否全部被选择
                for (int j = 0; j < stores.get(i).getShopModels().size(); j++) {
                    if (!stores.get(i).getShopModels().get(j).isSelected()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * @return 判断当前一级条目是否全部选择
     */
    private boolean isAllMallSelected(int groupPosition) {
        // A store with no items counts as fully selected, because the loop never runs.
        for (int j = 0; j < stores.get(groupPosition).getShopModels().size(); j++) {
            if (!stores.get(groupPosition).getShopModels().get(j).isSelected()) {
                return false;
            }
        }
        return true;
    }

    //只刷新指定的一级条目
    public void refreshChild(int groupPosition) {
        // Collapsing and then expanding forces the group's child views to be rebuilt; listView
        // must already be set through setListView.
        listView.collapseGroup(groupPosition);
        listView.expandGroup(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        //二级条目不可选择，返回false
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reported false so the list asks about each item's enablement, and children report
        // themselves not selectable; row actions go through the buttons' own listeners.
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when there are no stores; the empty state is shown through the
        // activity's nullBg view in deleteCart.
        return false;
    }

    @Override
    public void onGroupExpanded(int i) {

    }

    @Override
    public void onGroupCollapsed(int i) {

    }

    @Override
    public long getCombinedChildId(long l, long l1) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long l) {
        return 0;
    }


    /**
     * Returns the live list, so callers see later selection changes, and any change a caller makes
     * affects this adapter.
     */
    public List<StoreMall> getSelectedMalls() {
        return selectedMalls;
    }

    //图片，名字，数量，价格 ,收藏,删除，组件
    private class MallViewHolder {
        public LinearLayout mainLinear;
        public CheckBox chooseMall;
        public ImageView mallPicture;
        public TextView mallName;
        public TextView mallNum;
        public TextView rightMallNum;

        public ImageView collect;
        public ImageView delete;

        public TextView mallPrice;
        public ImageView sub;
        public ImageView add;
    }

    /**
     * Holds the group row's checkbox and store name, and is stored as the row's tag for reuse.
     */
    private class StoreViewHolder {
        CheckBox checkCurrentStore;
        TextView storeName;
    }

    /**
     * The activity's select-all checkbox; this adapter checks or unchecks it as selection changes.
     */
    private CheckBox allCheck;
    private TextView allPriceTv;
    private TextView allNumTv;

    /**
     * Set once from the activity in the constructor; the handlers read and write the activity's
     * field instead.
     */
    boolean isAllChecked;

    /**
     * 全部商品总数和价格设置
     */
    public void setPriceAndNum() {
        //保留两位小数，避免float累加的误差
        allPrice = Float.parseFloat(Tools.baoliuliangwei(allPrice));
        // allPrice is replaced by its rounded value before display, so later deltas build on the
        // rounded figure.
        allPriceTv.setText("" + allPrice);

        // A zero count shows the bare label with no parentheses, while 3 selected pieces show
        // 购物车(3).
        if (allNum != 0) {
            allNumTv.setText("购物车(" + allNum + ")");
        } else {
            allNumTv.setText("购物车");
        }
    }

    /**
     * Asks for confirmation first: only the positive button calls deleteCart, and cancelling just
     * closes the dialog.
     */
    private void delete(final MallViewHolder viewHolder, final int childPosition, final int groupPosition) {
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setTitle("从购物车中删除")
                        .setMessage("确定删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item's Id is read at confirm time from the captured
                                // positions.
                                deleteCart(stores.get(groupPosition).getShopModels().get(childPosition).getId(), groupPosition, childPosition);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * Request body holder whose field names, Uid and Shopid, become the JSON keys when Gson
     * serializes it.
     */
    private class ModelCollection {
        String Uid;
        String Shopid;

        public ModelCollection(String Uid, String Shopid) {
            this.Uid = Uid;
            this.Shopid = Shopid;
        }
    }

    /**
     * Wraps ModelCollection so that Gson emits it nested under a modelCollection key.
     */
    private class CollectionRequest {
        ModelCollection modelCollection;


        public CollectionRequest(String Uid, String Shopid) {
            modelCollection = new ModelCollection(Uid, Shopid);
        }


    }

    /**
     * Sends the user's Uid from SharedPreferencesUtil and the shop id as one JSON parameter. A
     * success toast or the server's message follows, and the loading dialog closes on every
     * outcome.
     */
    private void collectMall(String shopId) {

        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        };
        String collectUrl = "http://203.0.113.10/api/Collection/InsertShop";
        OkHttpClientManager.Param param = new OkHttpClientManager.Param(new Gson().toJson(new CollectionRequest(SharedPreferencesUtil.getinstance(context).getString("Uid"), shopId)));
        OkHttpClientManager.postAsyn(collectUrl, resultCallback, param);
    }


}
