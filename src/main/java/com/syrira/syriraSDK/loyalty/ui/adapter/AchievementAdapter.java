/*
 * Drives a RecyclerView of achievement rows without holding any data itself: the row count and
 * each row's contents come from the presenter, and clicks go back to it by adapter position. The
 * adapter adds only looks: alternating row backgrounds, text colors, reward colors, and the star,
 * empty-star or tick image chosen per row status. setTheme, setAchievementTheme and setImagesUrl
 * fill the fields those looks read, so they need to run before rows are bound; until then every
 * color is 0, which is fully transparent.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.CircleTextView;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementContract;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;

import java.text.NumberFormat;
import java.util.Locale;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {
    private AchievementContract.Presenter presenter;
    /**
     * Paths for the status images, appended to a fixed base address in setAchievementStatus; an
     * empty or null path leaves the image unchanged.
     */
    private String starEmpty;
    private String star;
    private String tick;
    /**
     * Alternating row colors; 0 counts as unset, and rows are tinted only when both are non-zero.
     */
    private int mOddCellBgColor;
    private int mEvenCellBgColor;
    private int mTextColor;
    private int redeemButtonStrokeColor;
    private int redeemButtonBgColor;
    private int nonClaimbleRewardTextColor;
    private int claimableRewardTextColor;
    /**
     * Corner radius in pixels for the reward background drawn in the star case.
     */
    private int mRoundCorner;

    public AchievementAdapter(AchievementContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getRepositoriesRowsCount();
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder viewHolder, int position) {
        // The presenter fills the row first and the colors below are applied afterwards, so they
        // override any background, title or description colors the presenter set.
        presenter.onBindRepositoryRowViewAtPosition(position, viewHolder);

        if (mEvenCellBgColor != 0 && mOddCellBgColor != 0) {
            // Position 0 is even: rows 0, 2 and 4 take the even color, and row 3 takes the odd
            // one.
            if (position % 2 == 0) {
                viewHolder.setBackgroundItemColor(mEvenCellBgColor);
            } else {
                viewHolder.setBackgroundItemColor(mOddCellBgColor);
            }
        }

        // Applied on every bind, so if setTheme was never called, titles and descriptions get
        // color 0 and turn transparent.
        viewHolder.setAchievementTitleColor(mTextColor);
        viewHolder.setAchievementDescriptionColor(mTextColor);
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.item_achievement, parent, false);
        return new AchievementViewHolder(v);
    }

    public void setAchievementTheme(int redeemButtonStrokeColor, int redeemButtonBgColor, int nonClaimbleRewardTextColor, int claimableRewardTextColor) {
        this.redeemButtonStrokeColor = redeemButtonStrokeColor;
        this.redeemButtonBgColor = redeemButtonBgColor;
        this.nonClaimbleRewardTextColor = nonClaimbleRewardTextColor;
        this.claimableRewardTextColor = claimableRewardTextColor;
    }

    public void setImagesUrl(String starEmpty, String star, String tick) {
        this.starEmpty = starEmpty;
        this.star = star;
        this.tick = tick;
    }

    public void setTheme(int oddCellBgColor, int evenCellBgColor, int textColor, int roundCorner) {
        this.mOddCellBgColor = oddCellBgColor;
        this.mEvenCellBgColor = evenCellBgColor;
        this.mTextColor = textColor;
        this.mRoundCorner = roundCorner;
    }

    public void updatedData() {
        notifyDataSetChanged();
    }

    public class AchievementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mAchievementRewardImage;
        private ImageView mAchievementImage;
        private TextView mAchievementReward;
        private TextView mAchievementTitle;
        private TextView mAchievementDescription;
        private CircleTextView mAchievementNotification;
        private ConstraintLayout itemLayout;
        private LinearLayout mAchievementLayoutReward;

        AchievementViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            mAchievementRewardImage = itemView.findViewById(R.id.imageview_achievement_item_reward);
            mAchievementImage = itemView.findViewById(R.id.imageview_achievement_item_image);
            mAchievementReward = itemView.findViewById(R.id.textview_achievement_item_reward);
            mAchievementTitle = itemView.findViewById(R.id.textview_achievement_item_title);
            mAchievementDescription = itemView.findViewById(R.id.textview_achievement_item_description);
            mAchievementNotification = itemView.findViewById(R.id.notification_achievement_item);
            mAchievementLayoutReward = itemView.findViewById(R.id.layout_achievement_item_reward);
            mAchievementNotification.setPosition(CircleTextView.POSITION.CENTER);

            itemView.setOnClickListener(this);
        }

        public ImageView getImageAchievement() {
            return mAchievementImage;
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current adapter position unchanged, including NO_POSITION (-1)
            // if RecyclerView reports the row as gone.
            presenter.onItemClick(getAdapterPosition());
        }


        public void setAchievementDescription(String description) {
            mAchievementDescription.setText(description);
        }

        public void setAchievementDescriptionColor(int color) {
            mAchievementDescription.setTextColor(color);
        }

        public void setAchievementPoints(int points) {
            // Formats with US grouping regardless of device locale, so 12500 becomes 12,500 before
            // it is placed into the quantity string.
            String formatterPoints = NumberFormat.getIntegerInstance(Locale.US).format(points);
            mAchievementReward.setText(mAchievementReward.getContext().getString(R.string.quantity, formatterPoints));
        }

        public void setAchievementPointsColor(int color) {
            mAchievementReward.setTextColor(color);
        }

        public void setAchievementRewardImage(String url) {
            ImageLoader.getInstance().displayImage(url, mAchievementRewardImage);
        }

        /**
         * Picks the row look from two flags. Completed and not claimed gives the empty star, the
         * non-claimable reward color and half opacity. Claimed and not completed gives the tick at
         * full opacity. Every other pair, both true or both false, gives the star, the claimable
         * color and a rounded, bordered reward background.
         */
        public void setAchievementStatus(boolean completed, boolean claimed) {
            String url;
            if (completed && !claimed) {
                mAchievementReward.setVisibility(View.VISIBLE);
                url = starEmpty;
                mAchievementReward.setTextColor(nonClaimbleRewardTextColor);
                // Opacity is set in every branch because holders are recycled; without it a reused
                // row would keep the 0.5 of an earlier row.
                itemLayout.setAlpha(0.5f);
            } else if (!completed && claimed) {
                url = tick;
                mAchievementReward.setVisibility(View.VISIBLE);
                mAchievementReward.setTextColor(nonClaimbleRewardTextColor);
                itemLayout.setAlpha(1f);
            } else {
                url = star;
                mAchievementReward.setTextColor(claimableRewardTextColor);
                setNotification(new Notifications(true, 1));

                // A new drawable is built on each bind from the redeem colors, with a 1 pixel
                // stroke and the theme's corner radius.
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(redeemButtonBgColor);
                shape.setCornerRadius(mRoundCorner);
                shape.setStroke(1, redeemButtonStrokeColor);

                mAchievementLayoutReward.setBackgroundDrawable(shape);
                mAchievementReward.setVisibility(View.VISIBLE);
                itemLayout.setAlpha(1f);
            }
            // Skips loading when the chosen path is null or empty, leaving whatever image the
            // holder showed before; otherwise the path is appended to the base address.
            if (!TextUtils.isEmpty(url))
                ImageLoader.getInstance().displayImage("https://apps-sdk.example/" + url, mAchievementImage);
        }

        public void setAchievementTitle(String title) {
            mAchievementTitle.setText(title);
        }

        public void setAchievementTitleColor(int color) {
            mAchievementTitle.setTextColor(color);
        }

        public void setBackgroundItemColor(int color) {
            itemLayout.setBackgroundColor(color);
        }

        public void setNotification(Notifications notification) {
        }
    }
}
