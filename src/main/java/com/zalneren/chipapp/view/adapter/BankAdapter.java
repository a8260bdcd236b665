/*
 * Shows each BankListModel's name as a RecyclerView row and reports taps to the BankAccount
 * listener given to the constructor. The list is held by reference, so callers that change it must
 * notify the adapter themselves for the rows to update.
 */
package com.zalneren.chipapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalneren.chipapp.R;
import com.zalneren.chipapp.model.BankListModel;

import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.MyViewHolder> {
    Context context;
    List<BankListModel> bankList;
    BankAccount bankAccount;
    public BankAdapter(Context context, List<BankListModel> bankList, BankAccount bankAccount) {
        this.context = context;
        this.bankList = bankList;
        this.bankAccount = bankAccount;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bank_adapter, null);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        myViewHolder.mBankName.setText(bankList.get(i).getName());

        // Only the name view is clickable, not the whole row, and the listener receives i as it
        // was when this row was last bound.
        myViewHolder.mBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankAccount.onBankItemClick(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mBankName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Looks up the name view once per holder so each bind can reuse it.
            mBankName = itemView.findViewById(R.id.mBankName);


        }
    }
}
