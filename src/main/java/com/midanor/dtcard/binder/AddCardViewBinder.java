/*
 * Shows one "add card" tile in a multi-type RecyclerView list and, when its ll_add area is tapped,
 * opens the card-choosing screen through the router. onCreateViewHolder stores the inflated view's
 * context, and the listener set in onBindViewHolder uses that stored context, so a holder has to
 * be created before it is bound.
 */
package com.midanor.dtcard.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.RequestManager;
import com.midanor.dtcard.R;
import com.midanor.dtrouter.Routers;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @ClassName: AddCardViewBinder
 * @Description: add card view binder
 */

public class AddCardViewBinder extends ItemViewBinder<String,AddCardViewBinder.AddCardViewHolder>{
    private RequestManager mRequestManager;
    /**
     * Set from each newly inflated root, so it holds the context of the most recently created
     * holder and is null until the first one exists.
     */
    private Context mContext;
    public AddCardViewBinder(RequestManager requestManager) {
        mRequestManager=requestManager;
    }
    @NonNull
    @Override
    protected AddCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.card_item_add,parent,false);
        mContext=root.getContext();
        return new AddCardViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull AddCardViewHolder holder, @NonNull final String item) {
        // The bound String item is not read; each bind sets a fresh listener, replacing any
        // listener left on a recycled holder.
        holder.mLlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtcard/binder/AddCardViewBinder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtcard/binder/AddCardViewBinder$1#onClick", null);
                Routers.open(mContext,"router://ChooseCardActivity");
                UserTraceMachine.exitMethod();
            }
        });
    }

    static class AddCardViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlAdd;

        AddCardViewHolder(View itemView) {
            super(itemView);
            mLlAdd=(LinearLayout) itemView.findViewById(R.id.ll_add);
        }
    }
}
