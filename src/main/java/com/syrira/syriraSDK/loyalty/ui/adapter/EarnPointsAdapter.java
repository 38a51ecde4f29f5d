/*
 * Shows an earn-points list in a RecyclerView whose row count and row content come from the
 * presenter, while this adapter creates the views and paints the theme colors. Position 0 becomes
 * a tip header when the presenter reports a non-empty tip, and every other row is an earn item. On
 * each bind the presenter fills the holder first, and the adapter then applies the colors stored
 * by setThemeToAdapter and setThemeToTip, which stay 0 until those are called. Taps on item rows
 * go to an optional ItemClickListener along with the clicked adapter position.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.LocalizationManager;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.EarnPointsContract;

import java.text.NumberFormat;
import java.util.Locale;

public class EarnPointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; their values
     * only need to differ.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private EarnPointsContract.Presenter presenter;
    private LocalizationManager mLocalizedManager;
    private ItemClickListener mClickListener;
    /**
     * Theme colors are all 0 until a setTheme method runs, and the two cell colors are applied
     * only when both are nonzero.
     */
    private int mOddCellBgColor;
    private int mEvenCellBgColor;
    private int mTextColor;
    private int mPointsBgColor;
    private int earnPointsTipBgColor;
    private int earnPointsTipsTextColor;

    public EarnPointsAdapter(EarnPointsContract.Presenter presenter, LocalizationManager mLocalizationManager) {
        this.presenter = presenter;
        this.mLocalizedManager = mLocalizationManager;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // The count comes entirely from the presenter, so it must include the tip row when one is
        // shown.
        return presenter.getRepositoriesRowsCount();
    }

    @Override
    public int getItemViewType(int position) {
        // When the tip is empty, position 0 is an ordinary item and the list has no header.
        return isPositionHeader(position) && !presenter.tipIsEmpty() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        presenter.onBindRepositoryRowViewAtPosition(position, holder);

        if (holder instanceof EarnViewHolder) {
            // Zero counts as unset here, so a theme using the value 0 for either cell color gets
            // no striping. Parity follows the adapter position: with a tip header the first item
            // sits at position 1 and takes the odd color.
            if (mEvenCellBgColor != 0 && mOddCellBgColor != 0) {
                if (position % 2 == 0)
                    (((EarnViewHolder) holder)).setBackgroundItemColor(mEvenCellBgColor);
                else
                    (((EarnViewHolder) holder)).setBackgroundItemColor(mOddCellBgColor);
            }

            (((EarnViewHolder) holder)).setPointsTitleColor(mTextColor);
            (((EarnViewHolder) holder)).setDescriptionColor(mTextColor);
            (((EarnViewHolder) holder)).setPointsColor(mPointsBgColor);

        } else if (holder instanceof TipViewHolder) {
            ((TipViewHolder) holder).setBackgroundItemColor(earnPointsTipBgColor);
            ((TipViewHolder) holder).setTipTextColor(earnPointsTipsTextColor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_HEADER yields an item holder, matching the two results of
        // getItemViewType.
        return viewType == TYPE_HEADER
                ? new TipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tip, parent, false))
                : new EarnViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earn_points, parent, false));
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    /**
     * Only stores the values; rows already on screen keep their old colors until they are bound
     * again.
     */
    public void setThemeToAdapter(int oddCellBgColor, int evenCellBgColor, int pointsTextColor, int pointsBgColor) {
        this.mOddCellBgColor = oddCellBgColor;
        this.mEvenCellBgColor = evenCellBgColor;
        this.mTextColor = pointsTextColor;
        this.mPointsBgColor = pointsBgColor;
    }

    public void setThemeToTip(int earnPointsTipsTextColor, int earnPointsTipBgColor){
        this.earnPointsTipsTextColor = earnPointsTipsTextColor;
        this.earnPointsTipBgColor = earnPointsTipBgColor;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds one item row, with public setters that fill and color its three text views.
     */
    public class EarnViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout itemLayout;
        private TextView pointsTitle, points, pointsDescription;

        EarnViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);

            pointsTitle = itemView.findViewById(R.id.textview_earn_item_points_title);
            points = itemView.findViewById(R.id.textview_earn_item_points);
            pointsDescription = itemView.findViewById(R.id.textview_earn_item_points_description);

            // The whole row is clickable, not only a child view.
            itemView.setOnClickListener(this);

            // The title label is the same for every row, so it is set once per holder here rather
            // than on each bind.
            pointsTitle.setText(mLocalizedManager.getStringLocalized("points"));

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects moves made since binding; with no
            // listener set, the tap is ignored.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }

        public void setBackgroundItemColor(int colorItemBackground) {
            itemLayout.setBackgroundColor(colorItemBackground);
        }

        public void setDescription(String description) {
            pointsDescription.setText(description);
        }

        public void setDescriptionColor(int color) {
            pointsDescription.setTextColor(color);
        }

        public void setPoints(int points) {
            // The US locale fixes comma grouping whatever the device locale is: 12345 becomes
            // "12,345" and -1500 becomes "-1,500".
            NumberFormat nf = NumberFormat.getIntegerInstance(Locale.US);
            String pattern = nf.format(points);
            this.points.setText(pattern);
        }

        public void setPointsColor(int color) {
            points.setTextColor(color);
        }

        public void setPointsTitleColor(int color) {
            pointsTitle.setTextColor(color);
        }
    }

    /**
     * Holder for the tip header row; its text comes from setTipText and its colors from
     * setThemeToTip by way of onBindViewHolder.
     */
    public class TipViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView mTextViewTip;
        private ImageView mTipImageView;

        TipViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            mTipImageView = itemView.findViewById(R.id.imageview_tip_image);
            mTextViewTip = itemView.findViewById(R.id.textview_tip_title);
        }

        public void setBackgroundItemColor(int colorItemBackground) {
            itemLayout.setBackgroundColor(colorItemBackground);
        }

        public void setTipText(String tipText) {
            mTextViewTip.setText(tipText);
        }

        public void setTipTextColor(int tipTextColor) {
            mTextViewTip.setTextColor(tipTextColor);
        }

    }
}
