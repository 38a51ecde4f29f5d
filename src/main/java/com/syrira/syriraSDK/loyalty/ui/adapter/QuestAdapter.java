/*
 * Shows quest groups as expandable list rows and sends reward taps to the quest-details presenter.
 * The adapter keeps the group data, language, localization helper and theme values, and its inner
 * holder class reads them when it binds a row. The group list comes from the current entry of the
 * QuestGroups set through setData. Tapping a row collapses any other expanded group, then builds
 * one sub-view per step and animates it open. Theme setters only store values, so they must be
 * called before holders are created or rows are bound for their colours to appear.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.LocalizationManager;
import com.syrira.syriraSDK.loyalty.base.wrappers.Indicator;
import com.syrira.syriraSDK.loyalty.model.quest.QuestGroup;
import com.syrira.syriraSDK.loyalty.model.quest.QuestGroups;
import com.syrira.syriraSDK.loyalty.model.quest.Step;
import com.syrira.syriraSDK.loyalty.ui.quest.QuestDetailsContract;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;
import com.syrira.syriraSDK.utils.ViewAnimationUtils;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.List;

public class QuestAdapter extends RecyclerView.Adapter<QuestAdapter.QuestAdapterHolder> {

    @NonNull
    private QuestDetailsContract.Presenter questDetailsPresenter;
    /**
     * Null until setData is called, and getItemCount treats null as an empty list.
     */
    private QuestGroups questGroups;
    private String mLanguage;
    /**
     * One timestamp for the whole adapter, so the one-second tap guard covers group reward buttons
     * across all rows, not one row.
     */
    private long mLastClickTime;
    private LocalizationManager mLocalizationManager;
    private int questCurrentColor;
    private int questPendingColor;
    private int questCompletedColor;
    private int questCircleWidth;
    /**
     * Zero means no custom background: onBindViewHolder then leaves the layout's own background in
     * place.
     */
    private int bgColor;
    private int mTextColor;
    private int mRoundCorner;

    public QuestAdapter(@NonNull QuestDetailsContract.Presenter questDetailsPresenter, String language, LocalizationManager localizationManager) {
        this.questDetailsPresenter = questDetailsPresenter;
        mLanguage = language;
        mLocalizationManager = localizationManager;

    }

    @Override
    public int getItemCount() {
        // Counts only the groups in the current quest group list, so other lists inside
        // QuestGroups never show as rows.
        return questGroups == null ? 0 : questGroups.getCurrentQuestGroup().size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestAdapterHolder holder, int position) {
        // Binds by the holder's adapter position rather than the position argument.
        holder.onBind(questGroups.getCurrentQuestGroup().get(holder.getAdapterPosition()));
        holder.imageViewLoadMore.setColorFilter(mTextColor);
        holder.questTitle.setTextColor(mTextColor);
        holder.questDescription.setTextColor(mTextColor);
        holder.questAmount.setTextColor(mTextColor);
        holder.questVerticalLineView.setBackgroundColor(mTextColor);
        // Row background and rounded corners are applied only for a non-zero colour, using the
        // corner radius from setRoundCorners (0 if that was never called).
        if (bgColor != 0) {
            holder.setBackgroundItemColor(bgColor, mRoundCorner);
        }

    }


    @NonNull
    @Override
    public QuestAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The holder keeps the text colour it gets here, and step sub-views built later use that
        // copy, so theme changes made after creation do not reach the step rows of existing
        // holders.
        return (new QuestAdapterHolder(layoutInflater.inflate(R.layout.item_quest, parent, false)))
                .setColors(mTextColor);
    }

    @Override
    public void onViewRecycled(@NonNull QuestAdapterHolder holder) {


        super.onViewRecycled(holder);
    }

    public void setData(QuestGroups questGroups) {
        this.questGroups = questGroups;
        // Rebinds every row, which redraws the rows from the new groups, including their saved
        // expanded flags.
        notifyDataSetChanged();
    }

    public void setRoundCorners(int roundCorner) {
        // Does not notify; the radius is used on the next bind when a background colour is set.
        this.mRoundCorner = roundCorner;
    }

    /**
     * Binds one quest group, and holds the group it last bound in questGroup so the click handlers
     * and animation callbacks can read and update its expanded flag.
     */
    public class QuestAdapterHolder extends RecyclerView.ViewHolder {

        private TextView questTitle;
        private LinearLayout innerView;
        private ImageView imageViewLoadMore;
        private LinearLayout itemLayout;
        private TextView questDescription;
        private TextView questAmount;
        private ImageView questImageReward;
        private TextView itemStatus;
        private View questVerticalLineView;
        /**
         * Used only for the step sub-views that fillUpIndicator inflates; set once through
         * setColors.
         */
        private int textColor;
        private QuestGroup questGroup;
        private TextView rewardButton;
        private ImageView imageViewTick;
        private View currentStepLayout;


        QuestAdapterHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.cardview_quest_item);
            questTitle = itemView.findViewById(R.id.textview_quest_title);
            innerView = itemView.findViewById(R.id.innerView);
            imageViewLoadMore = itemView.findViewById(R.id.imageView_load_more);
            questDescription = itemView.findViewById(R.id.tile_current_step);
            questAmount = itemView.findViewById(R.id.amount_current_step);
            questImageReward = itemView.findViewById(R.id.image_current_step);
            itemStatus = itemView.findViewById(R.id.item_status);
            questVerticalLineView = itemView.findViewById(R.id.vertical_line_view);
            currentStepLayout = itemView.findViewById(R.id.include);
            rewardButton = itemView.findViewById(R.id.reward_button);
            imageViewTick = itemView.findViewById(R.id.imageview_tick);
        }


        private void collapse() {

            ViewAnimationUtils.collapse(innerView, new ViewAnimationUtils.AnimationEndCallback() {
                @Override
                public void onAnimationEnded() {
                    // The flag is written only when the animation ends, so a tap during the
                    // animation still sees the old state.
                    questGroup.setExpanded(false);
                    imageViewLoadMore.setRotation(360f);
                }
            }, true);

        }

        private void expand() {
            ViewAnimationUtils.expand(innerView, new ViewAnimationUtils.AnimationEndCallback() {
                @Override
                public void onAnimationEnded() {
                    questGroup.setExpanded(true);
                    imageViewLoadMore.setRotation(180f);
                }
            }, true);
        }

        private void expandManager(View view) {
            // Clears the step rows before either branch, so collapsing animates an empty container
            // and expanding never adds a second set of step rows.
            innerView.removeAllViews();

            if (questGroup.isExpanded()) {
                collapse();
            } else {
                fillUpIndicator(view, questGroup.getSteps());
                expand();
            }


        }

        // Adds one sub-item per step, last step first.
        private void fillUpIndicator(View view, final List<Step> steps) {

            // Counts down, so with three steps the sub-views are added for index 2, then 1, then
            // 0, and the last step shows at the top.
            for (int i = steps.size() - 1; i >= 0; i--) {

                final Step step = steps.get(i);
                // Inflated with no parent and then added to innerView, so each call makes a new
                // view per step.
                View view1 = LayoutInflater.from(view.getContext()).inflate(R.layout.item_sub_quest, null);
                TextView eventTypeHeading = view1.findViewById(R.id.tile_current_step);
                eventTypeHeading.setTextColor(textColor);
                TextView amount_current_step = view1.findViewById(R.id.amount_current_step);
                amount_current_step.setTextColor(textColor);
                ImageView image_current_step = view1.findViewById(R.id.image_current_step);
                TextView rewardButton = view1.findViewById(R.id.reward_button);
                ImageView imageTick = view1.findViewById(R.id.imageview_tick);
                View questVerticalLineView = view1.findViewById(R.id.vertical_line_view);
                questVerticalLineView.setBackgroundColor(textColor);
                Indicator indicator = view1.findViewById(R.id.indicator);

                // The step indicator is drawn only when the group has a current step of 0 or more,
                // or the row is at or before the current group. Example: current group index 2,
                // row position 3 and current step -1 gives false for both, so the indicator stays
                // hidden.
                if (questGroup.getCurrentStep() >= 0 || questGroups.getCurrentGroupIndex() >= getAdapterPosition()) {
                    indicator.setPosition(i, steps.size(), questGroup.getCurrentStep())
                            .setColors(questPendingColor, questCurrentColor, questCompletedColor)
                            .setObjectParameters(questCircleWidth)
                            .show();
                }


                eventTypeHeading.setText(step.getTitle().get(mLanguage));
                // Shows the step reward's total quantity through the quantity string resource.
                amount_current_step.setText(amount_current_step.getResources().getString(R.string.quantity, String.valueOf(steps.get(i).getReward().getMetadata().getTotalQuantity())));
                // The image name is looked up by language and added to a fixed base address before
                // the loader fetches it.
                ImageLoader.getInstance().displayImage("https://sdk-assets.example/" + step.getReward().getAssets().getImage().get(mLanguage), image_current_step);
                rewardButton.setText(mLocalizationManager.getStringLocalized("get"));
                // Only "unlocked" shows the reward button and only "claimed" shows the tick.
                // "locked" and any unknown status hide both.
                switch (step.getStatus()) {
                    case "unlocked":
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(Color.WHITE);
                        shape.setCornerRadius(7);
                        shape.setStroke(1, Color.BLACK);
                        rewardButton.setBackgroundDrawable(shape);
                        rewardButton.setVisibility(View.VISIBLE);
                        imageTick.setVisibility(View.GONE);
                        break;
                    case "locked":
                        rewardButton.setVisibility(View.GONE);
                        imageTick.setVisibility(View.GONE);
                        break;
                    case "claimed":
                        imageTick.setVisibility(View.VISIBLE);
                        rewardButton.setVisibility(View.GONE);
                        break;
                    default:
                        imageTick.setVisibility(View.GONE);
                        rewardButton.setVisibility(View.GONE);
                        break;
                }
                rewardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the reward id of this step, not of the group, with no tap-time
                        // check.
                        questDetailsPresenter.tapQuestReward(step.getReward().getId());
                    }
                });
                innerView.addView(view1);
            }

        }

        private void setBackgroundItemColor(int bgColor, int roundCorner) {
            SyriraUtils.ViewWithRoundCorner(itemLayout, bgColor, roundCorner);
        }


        /**
         * Holders are reused, so every view that differs between groups is set again here. Groups
         * shown expanded get their step rows rebuilt from data.
         */
        void onBind(final QuestGroup group) {
            // Removes step rows left from the group this holder showed before.
            innerView.removeAllViews();
            questGroup = group;
            questTitle.setText(group.getTitle().get(mLanguage));
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.WHITE);
            shape.setCornerRadius(7);
            shape.setStroke(1, Color.BLACK);
            rewardButton.setBackgroundDrawable(shape);
            rewardButton.setText(mLocalizationManager.getStringLocalized("get"));
            switch (group.getStatus()) {
                case "current":

                    // Shows the current step against the total, for example current step 2 of 5
                    // steps passes 2 and 5 to the localized "step_status" text.
                    questDescription.setText(mLocalizationManager.getStringLocalized("step_status", group.getCurrentStep(), group.getSteps().size()));
                    itemStatus.setText(mLocalizationManager.getStringLocalized("active"));
                    rewardButton.setVisibility(View.GONE);
                    imageViewTick.setVisibility(View.GONE);
                    currentStepLayout.setAlpha(1);

                    break;

                case "locked":
                    questDescription.setText(mLocalizationManager.getStringLocalized("quest_locked"));
                    // Locked groups dim the current-step area to half opacity, and the other
                    // statuses set it back to full opacity because a reused holder may still be
                    // dimmed.
                    currentStepLayout.setAlpha((float) 0.5);
                    rewardButton.setVisibility(View.GONE);
                    imageViewTick.setVisibility(View.GONE);
                    itemStatus.setText(mLocalizationManager.getStringLocalized("next"));
                    break;
                case "completed":

                    // Completed and claimed groups pass the step count twice, so five steps reads
                    // as five of five.
                    questDescription.setText(mLocalizationManager.getStringLocalized("step_status", group.getSteps().size(), group.getSteps().size()));

                    itemStatus.setText(mLocalizationManager.getStringLocalized("completed"));
                    rewardButton.setVisibility(View.VISIBLE);
                    imageViewTick.setVisibility(View.GONE);
                    currentStepLayout.setAlpha(1);
                    break;
                case "claimed":

                    questDescription.setText(mLocalizationManager.getStringLocalized("step_status", group.getSteps().size(), group.getSteps().size()));

                    imageViewTick.setVisibility(View.VISIBLE);
                    itemStatus.setText(mLocalizationManager.getStringLocalized("completed"));
                    rewardButton.setVisibility(View.GONE);
                    currentStepLayout.setAlpha(1);
                    break;
            }
            // The amount and image here come from the group reward, not from a step reward.
            questAmount.setText(questAmount.getResources().getString(R.string.quantity, String.valueOf(group.getReward().getMetadata().getTotalQuantity())));
            ImageLoader.getInstance().displayImage("https://sdk-assets.example/" + group.getReward().getAssets().getImage().get(mLanguage), questImageReward);

            // A group saved as expanded is rebuilt and animated open on each bind. Otherwise the
            // container is hidden directly, with no animation.
            if (group.isExpanded()) {
                fillUpIndicator(innerView, group.getSteps());
                expand();
                imageViewLoadMore.setRotation(180f);
            } else {
                innerView.setVisibility(View.GONE);
                imageViewLoadMore.setRotation(360f);
            }

            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                        return;

                    else {
                        // Example: a tap at 5000 ms records 5000, and a later tap at 5600 ms gives
                        // 600 < 1000 and is ignored. A tap at 6100 ms passes.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        questDetailsPresenter.tapQuestReward(group.getReward().getId());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same rule as the step indicator decides whether the row reacts to a tap
                    // at all. Rows after the current group with no current step ignore taps.
                    if (group.getCurrentStep() >= 0 || questGroups.getCurrentGroupIndex() >= getAdapterPosition()) {
                        for (int i = 0; i < questGroups.getCurrentQuestGroup().size(); i++) {
                            // Clears the flag on every other expanded group and redraws it, so at
                            // most one group stays open after a tap.
                            if (getAdapterPosition() != i && questGroups.getCurrentQuestGroup().get(i).isExpanded()) {
                                questGroups.getCurrentQuestGroup().get(i).setExpanded(false);
                                notifyItemChanged(i);
                            }
                        }
                        expandManager(view);

                    }
                }
            });

        }

        /**
         * Returns the holder so that creation can chain this call.
         */
        public QuestAdapterHolder setColors(int textColor) {
            this.textColor = textColor;
            return this;
        }


    }

    /**
     * Only stores values and does not notify. The text colour reaches new holders and the next
     * binds, and the indicator colours are used when steps are next built. Active and pending
     * arrive in the opposite order from the fields they fill.
     */
    public void setThemeToAdapter(int bgColor, int textColor, int pendingColor, int activeColor, int completedColor, int circleWidth) {
        this.bgColor = bgColor;
        this.mTextColor = textColor;
        this.questCurrentColor = activeColor;
        this.questPendingColor = pendingColor;
        this.questCompletedColor = completedColor;
        this.questCircleWidth = circleWidth;
    }
}
