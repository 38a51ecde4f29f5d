/*
 * Lists gift packs in a RecyclerView from a list passed to showGiftPacks, choosing an enabled or a
 * completed layout for each pack from its completed flag. Both row kinds share an abstract holder
 * that sets the title, looked up by the adapter's language, and handles background and title
 * coloring. Enabled rows show a quantity, an image and a get button whose tap passes the pack's
 * format to the presenter. Completed rows show the claim date, reformatted from a timestamp
 * string. Theme colors are stored by setThemeToAdapter and applied on every bind.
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
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.LocalizationManager;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.loyalty.ui.gifts.GiftContract;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType and onCreateViewHolder must agree on these ids so that the casts in
     * onBindViewHolder hold.
     */
    private static final int ENABLED = 0;
    private static final int COMPLETED = 1;

    /**
     * Starts empty so the count is 0 before showGiftPacks runs; after that it is the caller's list
     * itself.
     */
    private List<GiftPack> mGiftPacks = new ArrayList<>();
    private LocalizationManager mLocalizationManager;
    private GiftContract.Presenter mPresenter;
    private String mLanguage;
    private int mOddCellBgColor;
    private int mEvenCellBgColor;
    private int mTextColor;
    private int mClaimbleRewardTextColor;
    private int mRedeemButtonStrokeColor;
    private int mRedeemButtonBgColor;

    public GiftAdapter(GiftContract.Presenter mPresenter, String language, LocalizationManager localizationManager) {
        mLocalizationManager = localizationManager;
        this.mPresenter = mPresenter;
        this.mLanguage = language;
    }

    @Override
    public int getItemCount() {
        return mGiftPacks.size();
    }

    @Override
    public int getItemViewType(int position) {
        GiftPack giftPack = mGiftPacks.get(position);
        int type;
        // A completed pack always gets the completed layout, whatever else it holds.
        type = giftPack.isCompleted() ? COMPLETED : ENABLED;
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GiftPack giftPack = mGiftPacks.get(position);
        ((ViewHolder) holder).setTitleColor(mTextColor);
        // Striping happens only when both colors are nonzero, since zero is treated as not themed.
        // Position 0 is even, so the first row takes the even color.
        if (mEvenCellBgColor != 0 && mOddCellBgColor != 0) {
            if (position % 2 == 0)
                (((ViewHolder) holder)).setBackgroundItemColor(mEvenCellBgColor);
            else
                (((ViewHolder) holder)).setBackgroundItemColor(mOddCellBgColor);
        }
        // Deriving the type again from the same pack gives the type the holder was created with,
        // so each cast below matches its holder class.
        switch (getItemViewType(position)) {
            case ENABLED:
                (((GiftPackEnabledViewHolder) holder)).setRewardAmountColor(mTextColor);
                (((GiftPackEnabledViewHolder) holder)).bindType(giftPack);
                (((GiftPackEnabledViewHolder) holder)).setGetButtonColor(mClaimbleRewardTextColor, mRedeemButtonBgColor, mRedeemButtonStrokeColor);
                break;
            case COMPLETED:
                (((GiftPackCompletedViewHolder) holder)).setClaimDateColor(mTextColor);
                (((GiftPackCompletedViewHolder) holder)).bindType(giftPack);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ENABLED:
                holder = new GiftPackEnabledViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_gift, parent, false));
                break;
            case COMPLETED:
                holder = new GiftPackCompletedViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_gift_completed, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Only stores the values; rows show them the next time they are bound.
     */
    public void setThemeToAdapter(int oddCellBgColor, int evenCellBgColor, int textColor,
                                  int claimbleRewardTextColor, int redeemButtonBgColor, int redeemButtonStrokeColor) {
        this.mOddCellBgColor = oddCellBgColor;
        this.mEvenCellBgColor = evenCellBgColor;
        this.mTextColor = textColor;
        this.mRedeemButtonStrokeColor = redeemButtonStrokeColor;
        this.mRedeemButtonBgColor = redeemButtonBgColor;
        this.mClaimbleRewardTextColor = claimbleRewardTextColor;
    }


    public void showGiftPacks(List<GiftPack> giftPacks) {
        // Keeps the given reference and redraws every row; later changes to that list show only
        // after another notify.
        mGiftPacks = giftPacks;
        notifyDataSetChanged();
    }


    /**
     * Common row holder: both layouts must contain item_layout and the title view, and each
     * subclass's bindType calls this one first to set the title.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        private TextView giftTitle;
        private ConstraintLayout itemLayout;

        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            giftTitle = view.findViewById(R.id.textview_gift_item_title);
        }

        private void setBackgroundItemColor(int colorItemBackground) {
            itemLayout.setBackgroundColor(colorItemBackground);
        }

        private void setTitleColor(int titleTextColor) {
            giftTitle.setTextColor(titleTextColor);
        }

        public void bindType(GiftPack giftPack) {
            giftTitle.setText(giftPack.getTitle().get(mLanguage));
        }
    }

    public class GiftPackEnabledViewHolder extends ViewHolder implements View.OnClickListener {

        private TextView giftRewardAmount;
        private TextView giftRewardGetButton;
        private ImageView giftRewardImage;

        GiftPackEnabledViewHolder(View view) {
            super(view);
            giftRewardImage = view.findViewById(R.id.imageview_gift_reward_item_image);
            giftRewardGetButton = view.findViewById(R.id.textview_reward_item_get);
            giftRewardAmount = view.findViewById(R.id.textview_gift_reward_item_amount);
            giftRewardGetButton.setText(mLocalizationManager.getStringLocalized("get"));
            giftRewardGetButton.setOnClickListener(this);
        }

        private void setGetButtonColor(int getButtonColor, int buttonBgColor, int buttonStrokeColor) {
            // A new drawable on each bind gives a solid fill, a corner radius of 7 and a stroke of
            // width 1, and setting it as the background replaces the layout's own button
            // background.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(buttonBgColor); // Changes this drawbale to use a single color instead of a gradient
            gd.setCornerRadius(7);
            gd.setStroke(1, buttonStrokeColor);
            giftRewardGetButton.setBackgroundDrawable(gd);
            giftRewardGetButton.setTextColor(getButtonColor);
        }

        private void setRewardAmount(String rewardAmount) {
            // The amount is inserted into the quantity string resource, so its wording and
            // placement come from resources.
            giftRewardAmount.setText(giftRewardAmount.getContext().getString(R.string.quantity, rewardAmount));
        }

        private void setRewardAmountColor(int rewardAmountTextColor) {
            giftRewardAmount.setTextColor(rewardAmountTextColor);
        }

        private void setRewardImage(String imageUrl) {
            // Loading is handed to the shared ImageLoader, which puts the result into this view.
            ImageLoader.getInstance().displayImage(imageUrl, giftRewardImage);
        }

        @Override
        public void bindType(GiftPack giftPack) {
            super.bindType(giftPack);
            // The total quantity is turned into its decimal string, so 3 becomes "3", before it
            // goes into the quantity text.
            setRewardAmount(String.valueOf(giftPack.getReward().getMetadata().getTotalQuantity()));
            // The image path is chosen by the language key and appended to a fixed base address.
            setRewardImage("https://images.sdk-vendor.example/" + giftPack.getReward().getAssets().getImage().get(mLanguage));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is no longer laid out; without this check the lookup below
            // would use -1.
            if (position == RecyclerView.NO_POSITION) return;
            String giftPackFormat = mGiftPacks.get(position).getFormat();
            // An empty or null format makes the tap do nothing.
            if (!TextUtils.isEmpty(giftPackFormat)) mPresenter.tapGiftPackReward(giftPackFormat);
        }
    }

    public class GiftPackCompletedViewHolder extends ViewHolder {

        /**
         * Each holder has its own formatters; the output is day/month/year in the device locale.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        /**
         * The trailing Z is quoted, so it is matched as a literal letter and the time is read in
         * the device's default time zone rather than as UTC.
         */
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        private TextView giftClaimDate;

        GiftPackCompletedViewHolder(View view) {
            super(view);
            giftClaimDate = view.findViewById(R.id.textview_gift_claim_date);
        }

        private void setClaimDateColor(int claimDateTextColor) {
            giftClaimDate.setTextColor(claimDateTextColor);
        }

        @Override
        public void bindType(GiftPack giftPack) {
            super.bindType(giftPack);
            try {
                Date date = input.parse(giftPack.getCompletedAt());
                giftClaimDate.setText(dateFormat.format(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

}
