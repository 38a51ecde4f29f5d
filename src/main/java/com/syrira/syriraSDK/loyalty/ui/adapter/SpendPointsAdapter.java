/*
 * Shows spend-point groups as card rows, with row count, content and clicks handled by the
 * spend-points presenter. On each bind the presenter fills the holder through its setters, such as
 * setGroupTitle, setImageSpend and setNotification, and then the adapter applies its stored title
 * and card colours. The corner radius is read when each holder is created, so setThemeToAdapter
 * must be called before the list creates its holders, and the colours before rows bind.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.CircleTextView;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.ui.adapter.decor.CustomCardView;
import com.syrira.syriraSDK.loyalty.ui.spendpoints.SpendPointsContract;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;

public class SpendPointsAdapter extends RecyclerView.Adapter<SpendPointsAdapter.SpendPointsViewHolder> {

    private SpendPointsContract.Presenter presenter;

    private int textTitleColor;
    private int cellBgColor;
    private int roundCornerRadius;


    public SpendPointsAdapter(@NonNull SpendPointsContract.Presenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public int getItemCount() {
        return presenter.getRepositoriesRowsCount();
    }

    @Override
    public void onBindViewHolder(SpendPointsViewHolder holder, int position) {
        // The presenter fills the row first. The stored title and card colours are then applied on
        // every bind, so any colour the presenter set is overwritten.
        presenter.onBindRepositoryRowViewAtPosition(position, holder);
        holder.setGroupTitleColor(textTitleColor);
        holder.setCardViewColor(cellBgColor);

    }


    @Override
    public SpendPointsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SpendPointsViewHolder(layoutInflater.inflate(R.layout.item_spend_point, parent, false));
    }


    /**
     * Each holder is its own click listener and reports its current adapter position to the
     * presenter.
     */
    public class SpendPointsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView icon;
        protected TextView  myTextView;
        protected CustomCardView cardView;
        protected CircleTextView circularTextView;


        SpendPointsViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            myTextView = itemView.findViewById(R.id.textview_spend_item_title);
            icon = itemView.findViewById(R.id.imageview_spend_item_image);
            circularTextView = itemView.findViewById(R.id.notification_spend_item);
            circularTextView.setPosition(CircleTextView.POSITION.TOP_RIGHT);
            // The radius is read here once, so later changes to roundCornerRadius do not reach
            // cards that already exist.
            cardView.setRadius(roundCornerRadius);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            presenter.onItemClick(getAdapterPosition());
        }

        public void setCardViewColor(int color) {
            cardView.setCardBackgroundColor(color);
        }

        public void setGroupIcon(Bitmap image) {
            icon.setImageBitmap(image);
        }

        public void setGroupTitle(String text) {
            myTextView.setText(text);
        }

        public void setGroupTitleColor(int txtColor) {
            myTextView.setTextColor(txtColor);
        }


        public void setImageSpend(String image) {
            ImageLoader.getInstance().displayImage(image, icon);
        }

        /**
         * The badge shows the total only when notifications are enabled. INVISIBLE keeps the
         * badge's space in the card.
         */
        public void setNotification(Notifications notifications){

            if(notifications.getEnabled()){
                    circularTextView.setbadgeNumber(notifications.getTotal());
                    circularTextView.setVisibility(View.VISIBLE);
                }else{
                    circularTextView.setVisibility(View.INVISIBLE);
                }


        }

    }


    /**
     * Does not notify or update existing holders. The colours apply on the next bind and the
     * radius only to holders created afterwards.
     */
    public void setThemeToAdapter(int textTitleColor, int cellBgColor, int roundCornerRadius){
                this.textTitleColor=textTitleColor;
                this.cellBgColor=cellBgColor;
                this.roundCornerRadius=roundCornerRadius;


    }




}
