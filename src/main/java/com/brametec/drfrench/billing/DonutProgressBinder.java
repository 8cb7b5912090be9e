/*
 * Sets a DonutProgress ring from an Item: hidden at score 0, a full ring in the validated colour
 * with a check mark when the item is completed, and otherwise progress equal to the score in the
 * done and not-done colours.
 */
package com.brametec.drfrench.billing;

import android.content.Context;
import android.view.View;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.brametec.drfrench.R;
import com.brametec.drfrench.model.Item;

public class DonutProgressBinder {
	public void bind(DonutProgress donut, Item item, Context context) {
		if (item.getScore() == 0) {
			donut.setVisibility(View.INVISIBLE);
		}
		else {
			donut.setVisibility(View.VISIBLE);
			// The text is cleared first so a ring that earlier showed a completed item does not
			// keep its check mark.
			donut.setText("");
			if (item.isCompleted()) {
				donut.setProgress(100);
				donut.setUnfinishedStrokeColor(context.getResources().getColor(R.color.donutDoneValidated));
				donut.setFinishedStrokeColor(context.getResources().getColor(R.color.donutDoneValidated));
				donut.setTextColor(context.getResources().getColor(R.color.donutText));
				donut.setTextSize(context.getResources().getDimension(R.dimen.donut_font_size));
				donut.setText(" \u2713 ");
			}
			else {
				donut.setProgress(item.getScore());
				donut.setUnfinishedStrokeColor(context.getResources().getColor(R.color.donutNotDone));
				donut.setFinishedStrokeColor(context.getResources().getColor(R.color.donutDone));
			}
		}
	}
}
