/*
 * Binds Quote objects to list_item rows for a list view, reusing recycled rows and sizing both
 * text lines from the listTextSize preference. The adapter keeps the list it is given rather than
 * a copy, so addList also grows the caller's list, while reFill swaps in a different one. Neither
 * method notifies observers, so the list redraws only after notifyDataSetChanged is called
 * elsewhere.
 */
package com.taltalix.quotepad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class QuoteAdapter extends BaseAdapter {
	private List<Quote> list;
	private LayoutInflater layoutInflater;
   SharedPreferences sp;
	public QuoteAdapter(Context context, List<Quote> list) {
		this.list = list;
		layoutInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	 sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are positions, so an item's id changes whenever items are inserted before it.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A row is inflated only when no recycled one is passed; a reused row has both text fields
		// overwritten below, so no old values remain.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.list_item, parent, false);
		}
             Quote quote = getQuote(position);

		TextView text_quote = (TextView) view
				.findViewById(R.id.text_quote);
               // Integer.parseInt throws if the stored size is not an integer.
               text_quote.setTextSize(Integer.parseInt(sp.getString("listTextSize", "16")));
		text_quote.setText(quote.getText());
		// Stars of 1000000 and above mark quotes saved from the bashim list; those are
		// left-aligned, the others centred.
		if(quote.getStar()>=1000000) text_quote.setGravity(Gravity.LEFT);
		else text_quote.setGravity(Gravity.CENTER_HORIZONTAL);
		    TextView text_name = (TextView) view
				.findViewById(R.id.text_name);
              text_name.setTextSize(Integer.parseInt(sp.getString("listTextSize", "16")));
		text_name.setText(quote.getName());
		
		return view;
	}

	private Quote getQuote(int position) {
		return (Quote) getItem(position);
	}

	  public void addList(List<Quote> list) {
	        this.list.addAll(list);
	        
	    }
	  public void reFill(List<Quote> list) {
	        this.list=list;
	        
	    }
}
