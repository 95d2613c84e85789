/*
 * Builds each bashim row from the parent adapter's view, then left-aligns the quote text.
 */
package com.taltalix.quotepad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The bashim list's rows: QuoteAdapter's rows without the name line, the text left-aligned.
 */
public class QuoteAdapterBash extends QuoteAdapter {
    public QuoteAdapterBash(Context context, List<Quote> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.text_quote)).setGravity(Gravity.LEFT);
        // GONE rather than INVISIBLE, so the empty name line takes no height in the row.
        view.findViewById(R.id.text_name).setVisibility(View.GONE);
        return view;
    }
}
