/*
 * Drives a RecyclerView of daily bonus steps; the presenter supplies the row count, binds each row
 * and is told of clicks by adapter position. Each bind rebuilds the row's status cell, showing a
 * check, a lock or a localized claim label depending on the step. The adapter then tints rows
 * alternately when both theme colors are set. Localized text comes from the LocalizationManager
 * passed in.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.LocalizationManager;
import com.syrira.syriraSDK.loyalty.ui.dailybonus.DailyBonusContract;

public class DailyBonusAdapter extends RecyclerView.Adapter<DailyBonusAdapter.DailyBonusAdapterViewHolder> {
    private DailyBonusContract.Presenter presenter;
    private LocalizationManager mLocalizationManager;
    private int mOddCellBgColor;
    private int mEvenCellBgColor;
    /**
     * Counter text color used only for locked steps; taken and current steps always use white.
     */
    private int mTextColor;

    public DailyBonusAdapter(DailyBonusContract.Presenter presenter, LocalizationManager localizationManager) {
        this.presenter = presenter;
        this.mLocalizationManager = localizationManager;
    }

    @Override
    public int getItemCount() {
        return presenter.getRepositoriesRowsCount();
    }

    @Override
    public void onBindViewHolder(DailyBonusAdapterViewHolder viewHolder, int position) {
        // The presenter binds first, so the alternating background set below wins over any
        // background it set.
        presenter.onBindRepositoryRowViewAtPosition(position, viewHolder);

        if (mEvenCellBgColor != 0 && mOddCellBgColor != 0) {
            // Position 0 counts as even; if either color is zero, no background is set at all.
            if (position % 2 == 0) {
                viewHolder.setBackgroundItemColor(mEvenCellBgColor);
            } else {
                viewHolder.setBackgroundItemColor(mOddCellBgColor);
            }
        }
    }

    @Override
    public DailyBonusAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.item_daily_bonus, parent, false);
        return new DailyBonusAdapterViewHolder(v);
    }

    public void setTheme(int oddCellBgColor, int evenCellBgColor, int textColor, int cornerRadius) {
        this.mOddCellBgColor = oddCellBgColor;
        this.mEvenCellBgColor = evenCellBgColor;
        this.mTextColor = textColor;
    }

    public class DailyBonusAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mDailyBonusImage;
        private TextView mDailyBonusCounter;
        private FrameLayout mDailyBonusStatus;
        private ConstraintLayout itemLayout;

        DailyBonusAdapterViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            mDailyBonusImage = itemView.findViewById(R.id.imageview_dailybonus_status_image);
            mDailyBonusCounter = itemView.findViewById(R.id.textview_dailybonus_step_counter);
            mDailyBonusStatus = itemView.findViewById(R.id.framelayout_dailybonus_status);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            presenter.onItemClick(getAdapterPosition());
        }

        public void setBackgroundItemColor(int color) {
            itemLayout.setBackgroundColor(color);
        }

        /**
         * Clears the status cell first because holders are recycled; without this, icons or labels
         * from earlier binds would pile up. A check ImageView and a claim TextView are both
         * created each time, and only the one the branch needs is added.
         */
        public void setDailyBonusStatus(int currentStep, boolean isClaimable, int stepCounter) {
            mDailyBonusStatus.removeAllViews();
            ImageView check = new ImageView(mDailyBonusStatus.getContext());
            TextView claim = new TextView(mDailyBonusStatus.getContext());

            // -1: step already taken, 0: current step, anything else: locked step
            switch (currentStep) {
                case -1:
                    // Example: currentStep -1 with stepCounter 3 shows a white 3 on the rounded
                    // background, a check icon and the bitten donut.
                    mDailyBonusCounter.setText(String.valueOf(stepCounter));
                    mDailyBonusCounter.setTextColor(Color.WHITE);
                    mDailyBonusCounter.setBackgroundResource(R.drawable.rounded_textview);
                    check.setImageResource(R.drawable.ic_temp_check);
                    mDailyBonusImage.setImageResource(R.drawable.ic_temp_dailybonus_donut_bite);
                    mDailyBonusStatus.addView(check);
                    break;
                case 0:
                    mDailyBonusCounter.setText(String.valueOf(stepCounter));
                    mDailyBonusCounter.setTextColor(Color.WHITE);
                    mDailyBonusCounter.setBackgroundResource(R.drawable.rounded_textview);
                    // A claimable current step gets a white label with rounded corners (radius 7
                    // pixels) and black localized claim text; otherwise it shows the lock icon.
                    if (isClaimable) {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(Color.WHITE);
                        shape.setCornerRadius(7);

                        claim.setBackgroundDrawable(shape);
                        claim.setTextColor(Color.BLACK);
                        claim.setText(mLocalizationManager.getStringLocalized("claim"));
                        claim.setGravity(Gravity.CENTER);
                        mDailyBonusStatus.addView(claim);
                    } else {
                        check.setImageResource(R.drawable.ic_temp_dailybonus_locker);
                        mDailyBonusStatus.addView(check);
                    }
                    mDailyBonusImage.setImageResource(R.drawable.ic_temp_dailybonus_donut);
                    mDailyBonusCounter.setBackgroundResource(R.drawable.rounded_textview);
                    break;
                default:
                    // Locked steps use the localized step_counter text with the step number as its
                    // argument, in the theme text color.
                    mDailyBonusCounter.setText(mLocalizationManager.getStringLocalized("step_counter", String.valueOf(stepCounter)));
                    mDailyBonusCounter.setTextColor(mTextColor);
                    // Clears the rounded background that a recycled holder may still carry from a
                    // taken or current step.
                    mDailyBonusCounter.setBackgroundDrawable(null);
                    check.setImageResource(R.drawable.ic_temp_dailybonus_locker);
                    mDailyBonusImage.setImageResource(R.drawable.ic_temp_dailybonus_donut);
                    mDailyBonusStatus.addView(check);
                    break;
            }
        }
    }
}
