/*
 * Adds a fixed, resource-defined number of tokens to the piggy bank when an exercise is completed.
 */
package com.brametec.drfrench.billing;

import android.content.Context;

import com.brametec.drfrench.R;
import com.brametec.drfrench.data.PiggyBankRepository;
import com.brametec.drfrench.model.Exercise;

public class ExerciseCompletionHandler {
	private PiggyBankRepository tokenStore;
	private Context context;
	
	public ExerciseCompletionHandler(Context context) {
		this.context = context;
		tokenStore = new PiggyBankRepository(context);
	}
	
	/**
	 * Returns the amount added, so the caller can show it; the count comes from resources and not
	 * from the exercise.
	 */
	public int awardCompletionTokens(Exercise exercise) {
		int rewardTokens = context.getResources().getInteger(R.integer.num_tokens_for_exercise_completion);
		tokenStore.addTokens(rewardTokens);
		return rewardTokens;
	}
}
