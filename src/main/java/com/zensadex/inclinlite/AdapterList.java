/*
 * Feeds a list view from ItemList entries, showing each entry's val text with a right-hand icon
 * picked by its pro_ver flag; getItem returns that text and item ids are positions.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterList extends BaseAdapter {
	ArrayList<ItemList> data=new ArrayList<ItemList>();
	Context context;	
	private Drawable pro,dwn;	
	
	public AdapterList(Context context, ArrayList<ItemList>arr){
		// A null list leaves the empty one in place, so getCount returns 0.
		if(arr!=null) this.data=arr;
		this.context=context;
		pro=context.getResources().getDrawable(R.drawable.ic_pro);
		dwn=context.getResources().getDrawable(R.drawable.ic_download);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position).val;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if(v==null) v = inflater.inflate(R.layout.item_list, parent, false);		

		TextView txt_val=(TextView) v.findViewById(R.id.text_item);				
		txt_val.setText(data.get(pos).val);		
		
		// Both branches set the icon, so a recycled row never keeps the icon of its previous
		// entry.
		if(!data.get(pos).pro_ver) txt_val.setCompoundDrawablesWithIntrinsicBounds(null, null, pro, null);		
		else txt_val.setCompoundDrawablesWithIntrinsicBounds(null, null, dwn, null);			
		return v;		
	}
}
