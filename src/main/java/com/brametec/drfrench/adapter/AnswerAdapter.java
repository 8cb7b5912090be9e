package com.brametec.drfrench.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.brametec.drfrench.R;
import com.brametec.drfrench.model.Term;

import java.util.List;

/**
 * One button per answer term. Each button's id is its position, so findViewById(position) finds it.
 */
public class AnswerAdapter extends BaseAdapter {

	private Context context;
	private List<Term> terms;
	private View.OnClickListener listener;

	public AnswerAdapter(Context context, List<Term> terms, View.OnClickListener listener) {
		this.context = context;
		this.terms = terms;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return terms.size();
	}

	@Override
	public Object getItem(int position) {
		return terms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Button button = view == null ? new Button(context) : (Button) view;
		button.setId(position);
		button.setText(terms.get(position).getWord());
		// one colour in every state, so the answers stay readable on the revealed tiles
		button.setTextColor(context.getResources().getColor(R.color.exercise_text));
		button.setOnClickListener(listener);
		return button;
	}
}
