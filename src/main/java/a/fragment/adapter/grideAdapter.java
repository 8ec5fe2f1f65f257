/*
 * Builds one grid cell per entry of data, each with a background image from picRes and a text
 * label; the count comes from data alone, so picRes may be shorter.
 */
package a.fragment.adapter;

import a.law12348.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class grideAdapter extends BaseAdapter {
	private Context activity;
	private String[] data;
	private int[] picRes;
	private static LayoutInflater inflater = null;

	public grideAdapter(Context a, int[] picRes, String[] data) {
		activity = a;
		this.data = data;
		this.picRes= picRes;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.length;
	}

	/**
	 * Returns the position itself, not the label.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		if (convertView == null)
			vi = inflater.inflate(R.layout.item, null);
		ImageView image = (ImageView) vi.findViewById(R.id.ItemImage);
		if (position<picRes.length) {
			image.setBackgroundResource(picRes[position]);
		}else {
			image.setBackgroundResource(picRes[0]);
		}
		if (position<data.length) {
			TextView text = (TextView) vi.findViewById(R.id.ItemText);
			text.setText(data[position]);
		}
		return vi;
	}
}
