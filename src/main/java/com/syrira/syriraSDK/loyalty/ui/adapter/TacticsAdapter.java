/*
 * Shows a list of tactic cards in a RecyclerView while the presenter owns the data: the row count
 * and the binding of each row both come from MainMenuContract.Presenter, which fills a row by
 * calling the holder's setters for title, description, image, colour and notification badge. Taps
 * on a card go back to the presenter as an adapter position. The corner radius must be set through
 * setCardViewRoundCorner before holders are created, because each holder reads it only once, in
 * its constructor.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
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
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuContract;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;

public class TacticsAdapter extends RecyclerView.Adapter<TacticsAdapter.TacticsViewHolder> {
    private MainMenuContract.Presenter presenter;
    private LocalizationManager mLocalizationManager;
    private int cardViewCornerRadius;


    public TacticsAdapter(final MainMenuContract.Presenter presenter, LocalizationManager mLocalizationManager) {
        this.presenter = presenter;
        this.mLocalizationManager = mLocalizationManager;
    }

    @Override
    public int getItemCount() {
        // A null presenter gives an empty list instead of a crash.
        return presenter == null ? 0 : presenter.getRepositoriesRowsCount();
    }

    @Override
    public void onBindViewHolder(@NonNull TacticsViewHolder holder, int position) {
        // Binds by the holder's current adapter position rather than the position argument, and
        // the presenter writes straight into the holder's setters.
        presenter.onBindRepositoryRowViewAtPosition(holder.getAdapterPosition(), holder);
    }

    @NonNull
    @Override
    public TacticsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TacticsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tactic, parent, false));
    }

    /**
     * Inner (non-static) so it can reach the adapter's presenter, localization manager and corner
     * radius.
     */
    public class TacticsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cardView;
        private TextView title;
        private ImageView icon;
        private TextView description;
        private CircleTextView mTacticNotification;


        TacticsViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            title = (TextView) itemView.findViewById(R.id.textview_tactic_item_title);
            icon = (ImageView) itemView.findViewById(R.id.imageview_tactic_item_image);
            description = (TextView) itemView.findViewById(R.id.textview_tactic_item_description);
            mTacticNotification = (CircleTextView) itemView.findViewById(R.id.notification_tactic_item);
            mTacticNotification.setPosition(CircleTextView.POSITION.TOP_RIGHT);
            // The radius is read only here, so a later setCardViewRoundCorner call leaves existing
            // holders unchanged; holders built while the field was still 0 keep square corners.
            cardView.setRadius(cardViewCornerRadius);
            itemView.setOnClickListener(this);
        }


        /**
         * invoke to show or hide tactic title
         *
         * @param hidden: determines whether title shall be hidden or not
         */
        public void hideTitle(boolean hidden) {
            // INVISIBLE keeps the title's space in the layout, so the card does not change height
            // when the title is hidden.
            if (hidden) {
                title.setVisibility(View.INVISIBLE);
            } else {
                title.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // NO_POSITION is returned while the item is being removed or before a layout pass
            // places it, so such taps are dropped instead of passing -1 to the presenter.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                presenter.onItemClick(adapterPosition);
            }
        }

        public void setCardViewColor(int color) {
            cardView.setCardBackgroundColor(color);
        }

        public void setDescription(String description) {
            this.description.setText(description);
        }

        public void setImage(Bitmap image) {
            icon.setImageBitmap(image);
        }

        public void setImageTactic(String iconUrl) {
            ImageLoader.getInstance().displayImage(iconUrl, icon);
        }

        public void setNotification(Notifications notification) {
            // A null notification leaves the badge as it was, so a recycled holder keeps the
            // previous row's badge state.
            if (notification != null) {
                if (notification.getEnabled()) {
                    mTacticNotification.setbadgeNumber(notification.getTotal());
                    mTacticNotification.setVisibility(View.VISIBLE);
                } else {
                    mTacticNotification.setVisibility(View.GONE);
                }
            }
        }

        public void setTitle(String title) {
            this.title.setText(title);
        }

        /**
         * Active tactics show the localized "active_now" text; otherwise timeLeft is passed as the
         * argument of the "available_at" string.
         */
        public void setTitleWithTimeLeft(boolean active, String timeLeft) {
            if (active) {
                setTitle(mLocalizationManager.getStringLocalized("active_now"));
            } else {
                setTitle(mLocalizationManager.getStringLocalized("available_at", timeLeft));
            }
        }

    }

    /**
     * Takes effect only for holders created after this call.
     */
    public void setCardViewRoundCorner(int cornerRadius) {
        this.cardViewCornerRadius = cornerRadius;
    }

}
