/*
 * Shows reward rows whose count, content and clicks are run by the reward-details presenter. The
 * adapter gives the presenter each holder through onBindRepositoryRowViewAtPosition, and the
 * presenter fills it through setters such as rewardTitle, rewardPoints, setImageReward and
 * setNotification. After that the adapter applies its stored theme colours to the row. Theme
 * values come from setTheme and setRedeemTheme and show up only on later binds. updateChangeItem
 * and updateData let callers trigger a redraw.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.LocalizationManager;
import com.syrira.syriraSDK.loyalty.base.wrappers.CircleTextView;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.ui.rewarddetails.RewardDetailsContract;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;

import java.text.NumberFormat;
import java.util.Locale;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    private RewardDetailsContract.Presenter presenter;


    private int mOddCellBgColor;
    private int mEvenCellBgColor;

    private int mTextColor;
    private int mDescriptionColor;
    private LocalizationManager mLocalizationManager;

    private int redeemButtonStrokeColor;
    private int redeemButtonBgColor;
    private int nonClaimbleRewardTextColor;


    public RewardAdapter(@NonNull RewardDetailsContract.Presenter presenter, LocalizationManager localizationManager) {
        this.presenter = presenter;
        mLocalizationManager = localizationManager;

    }

    @Override
    public int getItemCount() {
        // The presenter owns the row data, so the row count is whatever the presenter reports.
        return presenter.getRepositoriesRowsCount();
    }

    @Override
    public void onBindViewHolder(final RewardViewHolder holder, final int position) {
        // The presenter fills the content first, and the colours below are applied after it, so
        // the theme colours overwrite any title or description colour set during that fill.
        presenter.onBindRepositoryRowViewAtPosition(position, holder);

        // Rows alternate colours only when both colours are non-zero. For example, position 4 gets
        // the even colour and position 3 gets the odd colour. If either is 0, the layout's
        // background stays.
        if (mEvenCellBgColor != 0 && mOddCellBgColor != 0) {
            if (position % 2 == 0) {

                holder.setBackgroundItemColor(mEvenCellBgColor);
            } else {

                holder.setBackgroundItemColor(mOddCellBgColor);
            }

        }
        holder.rewardTitleColor(mTextColor);
        holder.rewardDescriptionColor(mDescriptionColor);

    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new RewardViewHolder(layoutInflater.inflate(R.layout.item_reward, parent, false));
    }


    /**
     * Each holder is its own click listener and passes the adapter position it has at tap time to
     * the presenter.
     */
    public class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ConstraintLayout itemLayout;
        private ImageView mRewardImage;
        private TextView mRewardTitle;
        private TextView mRewardDescription;
        private TextView mRewardPoints;
        private CircleTextView mRewardNotification;


        RewardViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.item_layout);
            mRewardImage = itemView.findViewById(R.id.imageview_reward_item_image);
            mRewardTitle = itemView.findViewById(R.id.textview_reward_item_title);
            mRewardPoints = itemView.findViewById(R.id.textview_reward_item_points);
            mRewardDescription = itemView.findViewById(R.id.textview_reward_item_description);
            mRewardNotification = itemView.findViewById(R.id.notification_reward_item);
            // Pins the badge at the centre once, when the holder is created, because the position
            // is the same for every row.
            mRewardNotification.setPosition(CircleTextView.POSITION.CENTER);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            presenter.onItemClick(getAdapterPosition());
        }


        public void rewardDescription(String text) {

            mRewardDescription.setText(text);
        }

        public void rewardDescriptionColor(int txtColor) {

            mRewardDescription.setTextColor(txtColor);
        }

        public void rewardPoints(long points) {


            // Formats with US grouping whatever the device locale, so 12500 becomes "12,500"
            // before it is put into the localized "points_p" text.
            String formattedWorths = NumberFormat.getIntegerInstance(java.util.Locale.US).format(points);
            String pointText = mLocalizationManager.getStringLocalized("points_p", formattedWorths);
            mRewardPoints.setText(pointText);
        }

        /**
         * Claimable rewards get a rounded, outlined background from the redeem theme with black
         * text. Otherwise the background is removed and the non-claimable colour is used, which
         * undoes the claimable look on a reused row.
         */
        public void rewardPointsColor(boolean isClaimable) {
            if (isClaimable) {

                GradientDrawable shape = new GradientDrawable();
                shape.setColor(redeemButtonBgColor);
                shape.setCornerRadius(7);
                shape.setStroke(1, redeemButtonStrokeColor);
                mRewardPoints.setBackgroundDrawable(shape);
                mRewardPoints.setTextColor(Color.BLACK);

            } else {
                mRewardPoints.setBackgroundDrawable(null);
                mRewardPoints.setTextColor(nonClaimbleRewardTextColor);
            }

        }

        public void rewardTitle(String text) {

            mRewardTitle.setText(String.valueOf(text));
        }

        public void rewardTitleColor(int txtColor) {

            mRewardTitle.setTextColor(txtColor);
        }


        public void setBackgroundItemColor(int bgColor) {
            itemLayout.setBackgroundColor(bgColor);
        }

        public void setImageReward(String imageReward) {
            ImageLoader.getInstance().displayImage(imageReward, mRewardImage);
        }

        /**
         * The badge shows only when the widget is enabled and the notifications are enabled too.
         * INVISIBLE hides it but keeps its space in the layout.
         */
        public void setNotification(Notifications notifications, boolean isNotiWidgetEnable) {
            if (isNotiWidgetEnable) {
                if (notifications.getEnabled()) {
                    mRewardNotification.setbadgeNumber(notifications.getTotal());
                    mRewardNotification.setVisibility(View.VISIBLE);
                } else {
                    mRewardNotification.setVisibility(View.INVISIBLE);
                }
            } else {
                mRewardNotification.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Used by rewardPointsColor. Set this before rows bind, or those colours stay 0.
     */
    public void setRedeemTheme(int redeemButtonStrokeColor, int redeemButtonBgColor, int nonClaimbleRewardTextColor) {
        this.redeemButtonStrokeColor = redeemButtonStrokeColor;
        this.redeemButtonBgColor = redeemButtonBgColor;
        this.nonClaimbleRewardTextColor = nonClaimbleRewardTextColor;


    }

    public void setTheme(int oddCellBgColor, int evenCellBgColor, int textColor, int descColor) {

        this.mOddCellBgColor = oddCellBgColor;
        this.mEvenCellBgColor = evenCellBgColor;
        this.mTextColor = textColor;
        this.mDescriptionColor = descColor;


    }

    /**
     * Redraws one row after the presenter changes that row's data.
     */
    public void updateChangeItem(int i) {
        notifyItemChanged(i);
    }

    public void updateData() {
        notifyDataSetChanged();
    }
}
