/*
 * Puts the user's cards into one outer row that holds a title and a nested RecyclerView. The outer
 * adapter always reports one item. Each bind builds a new inner MultiTypeAdapter whose items are
 * the cards followed by a String "add" entry. Calling setUserCardList stores the list and triggers
 * that rebind.
 */
package com.midanor.dtcard.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtcard.R;
import com.midanor.dtcard.binder.AddCardViewBinder;
import com.midanor.dtcard.binder.CardPackageViewBinder;
import com.midanor.dtdataengine.bean.UserCardInfo;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Null until setUserCardList is first called; while it is null the inner list is empty and has
     * no add entry either.
     */
    private List<UserCardInfo.DataBean> mUserCardList;
    private Context mContext;

    public CardAdapter(Context context) {
        this.mContext = context;
    }

    public void setUserCardList(List<UserCardInfo.DataBean> userCardList) {
        this.mUserCardList = userCardList;
        notifyDataSetChanged();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.card_item_package, parent, false);
        return new CardViewHolder(item);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        holder.mTvName.setText("我的卡包");
        holder.mRvItem.setLayoutManager(new LinearLayoutManager(mContext));
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();

        Items items = new Items();
        if (mUserCardList != null) {
            items.addAll(mUserCardList);
            // Any String goes to AddCardViewBinder, so the value only marks the add row. For
            // example, two cards give three inner rows: card, card, add.
            items.add("add");
        }

        // Rows are matched by class: String items use AddCardViewBinder and DataBean items use
        // CardPackageViewBinder.
        multiTypeAdapter.register(String.class, new AddCardViewBinder(Glide.with(mContext)));
        multiTypeAdapter.register(UserCardInfo.DataBean.class, new CardPackageViewBinder(Glide.with(mContext)));

        multiTypeAdapter.setItems(items);
        holder.mRvItem.setAdapter(multiTypeAdapter);
        multiTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Fixed at 1 so every card lives in the single nested list; onBindViewHolder never reads
        // position.
        return 1;
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private RecyclerView mRvItem;

        CardViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mRvItem = (RecyclerView) itemView.findViewById(R.id.rv_item);
        }
    }

}
