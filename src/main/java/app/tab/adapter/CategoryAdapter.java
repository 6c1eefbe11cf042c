/*
 * Feeds a list of TabMsgCategory items to a list view, one row per category showing its name and a
 * select icon. The icon is shown only on rows whose type equals selectedType. Row views are
 * recycled, with their child views cached in a CategoryViewHolder stored as the row's tag.
 */
package app.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.bean.TabMsgCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 数据源
     */
    public List<TabMsgCategory> categories = new ArrayList<TabMsgCategory>();

    /**
     * 当前选择的索引
     */
    public int selectedIndex;

    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

    public String getSelectedType() {
        return selectedType;
    }

    /**
     * Compared with each category's type in getView. While it is null, equals returns false for
     * every row, so no row shows the icon.
     */
    public String selectedType;

    /**
     * 构造函数
     *
     * @param context,data
     */
    public CategoryAdapter(Context context, List<TabMsgCategory> categories) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it are what getCount and
        // getView read.
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public TabMsgCategory getItem(int position) {
        return categories.get(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder is stored as the tag
        // so that later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new CategoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, null);
            holder.categoryText = (TextView) convertView.findViewById(R.id.category_category_tv);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.category_select_iv);

            convertView.setTag(holder);
        }
        else {
            holder = (CategoryViewHolder)convertView.getTag();
        }
        TabMsgCategory category = categories.get(position);
        holder.categoryText.setText(category.getName());
        // Both branches set visibility, because a recycled view still carries the icon state of
        // the row it showed before.
        if (category.getType().equals(selectedType)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the two child views of one row layout so that rebinding does not search the view tree
     * again.
     */
    public class CategoryViewHolder {
        public TextView categoryText;
        public ImageView selectIcon;
    }
}
