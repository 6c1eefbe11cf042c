/*
 * Shows thirteen image rows through Universal Image Loader. Every row but the last loads one fixed
 * remote image, and the last row loads a drawable resource and clears its name. The display
 * options are built once in the constructor and shared by all rows. They cache in memory and on
 * disk and decode to RGB_565.
 */
package app.im.chat.info.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obvetor.dkeducation.R;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageListAdapter extends BaseAdapter{
	public Context context;
	public DisplayImageOptions displayOptions;
	public ImageListAdapter(Context context) {
		super();
		this.context = context;
		// The options must exist before the first getView, since every displayImage call passes
		// them.
		initDisplayOptions();
	}
	private void initDisplayOptions(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// resetViewBeforeLoading clears the image view before each load, so a recycled row does
		// not show its old picture while the new one arrives. RGB_565 uses two bytes per pixel
		// instead of four.
		builder.cacheInMemory(true)
		       .cacheOnDisc(true)
		       .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		       .bitmapConfig(Bitmap.Config.RGB_565)
		       .resetViewBeforeLoading(true)
		       .displayer(new RoundedBitmapDisplayer(100))
		       .displayer(new FadeInBitmapDisplayer(100));
		displayOptions = builder.build();
	}
	@Override
	public int getCount() {
		// The count is a constant; getView treats position 12, the last one, apart from the rest.
		return 13;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ImageViewHolder holder;
		if(v == null){
			holder = new ImageViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.chat_info_list_item, null);
			holder.icon = (ImageView) v.findViewById(R.id.chat_info_item_icon_iv);
			holder.name = (TextView) v.findViewById(R.id.chat_info_item_name_tv);
			v.setTag(holder);
		}else{
			holder = (ImageViewHolder) v.getTag();
		}
		// Example: with 13 rows, positions 0 to 11 load the remote image and position 12 loads the
		// drawable. Name text is set only in the last-row branch.
		if(position != getCount() - 1){
			ImageLoader.getInstance().displayImage("http://f.hiphotos.baidu.com/image/h%3D200/sign=9d661b069dcad1c8cfbbfb274f3e67c4/5bafa40f4bfbfbed064c3d5670f0f736afc31f85.jpg", holder.icon, displayOptions);
		}else{
			ImageLoader.getInstance().displayImage("drawable://2131231207", holder.icon, displayOptions);
			holder.name.setText("");
		}
		
		return v;
	}
	public class ImageViewHolder{
		public ImageView icon;
		public TextView name;
	}
}
