/*
 * Adds amount to both Current_Tokens and Total_Tokens in every PiggyBank row, binding the value
 * twice, once per placeholder.
 */
package com.brametec.drfrench.data;

import android.content.Context;

public class PiggyBankRepository {

    private Context context;

    public PiggyBankRepository(Context context) {
        this.context = context;
    }

    public void addTokens(int amount) {
        DatabaseHelper.getInstance(context)
                .getDatabase()
                .execSQL("UPDATE PiggyBank SET Current_Tokens = Current_Tokens + ?, Total_Tokens = Total_Tokens + ?",
                        new String[]{"" + amount, "" + amount});
    }
}
