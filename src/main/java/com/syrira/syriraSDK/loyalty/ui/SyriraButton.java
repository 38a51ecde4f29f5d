package com.syrira.syriraSDK.loyalty.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.Position;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;

/**
 * The {@link SyriraButton}
 * can be instantiated from xml or from the
 * activity using this code:
 * {@code SyriraButton syriraButton = new SyriraButton(this);}
 */
public class SyriraButton extends View implements View.OnClickListener {
    /**
     * Set from XML or setmBackgroundColor; while it is 0, drawing uses getmBackgroundColor, which
     * reads the shared Loyalty default.
     */
    private int mBackgroundColor;
    /**
     * Holds a code built by setPosition: "default", "custom", or letters such as "BR". It is
     * passed to analytics when the icon is shown.
     */
    private String mIconPosition;
    private int mBadgeNumber = 0;
    private DisplayMetrics dm;
    private TextPaint textPaint;
    private Paint circlePaint;
    private Drawable icon;
    private boolean showNotification;
    private Paint strokePaint;
    private Rect bounds;
    private Context context;


    public SyriraButton(Context context) {
        super(context);
        this.context = context;
        initializeParameters(context, null);
    }

    public SyriraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeParameters(context, attrs);
    }

    public SyriraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeParameters(context, attrs);
    }

    public SyriraButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initializeParameters(context, attrs);
    }

    /**
     * Initialize button's parameters
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    private void initializeParameters(Context context, AttributeSet attrs) {
        // The view listens to its own clicks, so every constructor must run this.
        this.setOnClickListener(this);
        bounds = new Rect();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SyriraButtonView);
            try {
                // When the attribute is absent, it stays 0 and drawing falls back to the color
                // shared through Loyalty.
                mBackgroundColor = a.getColor(R.styleable.SyriraButtonView_circle_bg_color, 0);
                mIconPosition = a.getString(R.styleable.SyriraButtonView_circle_position);
            } finally {
                // The TypedArray is recycled in finally, so it is released even if reading an
                // attribute throws.
                a.recycle();
            }
        }


        dm = getResources().getDisplayMetrics();

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Badge text is 8 dp, scaled by the screen density.
        textPaint.setTextSize(8 * getResources().getDisplayMetrics().density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.notification_badge));
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        icon = getResources().getDrawable(R.drawable.ic_loyalty_icon);

        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Checks if the loyalty feature is enabled.
     *
     * @return should return true or false.
     */
    private boolean isLoyaltyEnabled() {

        return Loyalty.getInstance().isLoyaltyEnabled();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }


    public int getBadgeNumber() {
        try {
            // A NullPointerException here, for example while notifications are still unset, is caught and
            // counted as zero, so drawing keeps working.
            if (Loyalty.getInstance().getNotifications().getEnabled()) {
                mBadgeNumber = Loyalty.getInstance().getNotifications().getTotal();
                return mBadgeNumber;
            }
            return 0;
        } catch (NullPointerException ex) {
            Logger.e("GetBadgeNumber Error : " + ex.getMessage());
            return 0;
        }
    }

    /**
     * get the position of the button that indicates the position that will be set to the icon
     */
    public String getIconPosition() {
        return mIconPosition;
    }

    /**
     * get color set to the circleButton that is used as a default background color
     */
    public int getmBackgroundColor() {
        return Loyalty.getInstance().getButtonColor();
    }

    /**
     * This method hides the Loyalty Icon and also informs the application that the icon is not visible at this moment.
     */
    public void hideLoyIcon() {

        // Only acts when the icon is currently visible, so repeated calls do not report to
        // analytics again.
        if (getVisibility() == VISIBLE) {
            if (Loyalty.getInstance().isAnalyticsEnabled()) {
                Loyalty.getInstance().getAnalytics().loyIconViewHiddenProgrammatically();
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * is notification visible to the user or not
     */
    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public void onClick(View view) {
        if ((Loyalty.getInstance().isLoyaltyEnabled())) {
            getIconPosition();
            // Unlike hideLoyIcon, this does not check whether analytics is enabled first; the
            // analytics call checks it itself.
            Loyalty.getInstance().getAnalytics().loyIconClick(true, null);
            setShowNotification(false);
            setVisibility(View.INVISIBLE);
            startMainMenu();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokePaint.setColor(mBackgroundColor != 0 ? mBackgroundColor : getmBackgroundColor());
        icon.setBounds(0, 0, getWidth(), getHeight());
        // With a width of 60 the badge centre is at x = 30 + 20 = 50 and y = height / 6. Integer
        // division drops fractions before the float cast.
        float badgeX = (float) (getWidth() / 2 + getWidth() / 3);
        float badgeY = (float) (getHeight() / 6);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, strokePaint);
        icon.draw(canvas);
        int badgeNumber = getBadgeNumber();

        if (isShowNotification() && badgeNumber > 0) {
            canvas.drawCircle(badgeX, badgeY, getWidth() / 6, circlePaint);
            // Counts of up to two digits are drawn as numbers; anything larger is shown as "...".
            if (String.valueOf(badgeNumber).length() <= 2) {
                textPaint.getTextBounds(String.valueOf(badgeNumber), 0, String.valueOf(badgeNumber).length(), bounds);
                // Subtracting the bounds' exact centre puts the text's vertical middle at badgeY,
                // since drawText places text on its baseline.
                canvas.drawText(String.valueOf(badgeNumber), badgeX, badgeY - bounds.exactCenterY(), textPaint);
            } else {
                textPaint.getTextBounds("...", 0, 3, bounds);
                canvas.drawText("...", badgeX, badgeY - bounds.exactCenterY(), textPaint);
            }

        }
    }

    /**
     * Set the icon position according to the parent frame layout
     */
    public void setPosition(float x, float y) {
        View view = (View) getParent();
        // Offsets are taken from the parent's own position, not from its origin.
        setX(view.getX() + x);
        setY(view.getY() + y);
        mIconPosition = "custom";
    }

    /**
     * Set position of button according to the parent
     *
     * @param radius    not used
     * @param positions up to 2 parameters with Position TOP, LEFT, RIGHT, BOTTOM
     */

    public final void setPosition(int radius, Position... positions) {
        // The code is rebuilt from the given positions, so TOP with LEFT gives "TL". More than two
        // positions leave it empty and the view unmoved.
        mIconPosition = "";
        if (positions.length == 0) {
            Logger.e("Button position is null or 0 length");
            return;
        }
        View view = (View) getParent();

        if (positions.length > 0 && positions.length <= 2) {
            for (Position pos : positions) {
                switch (pos) {
                    case BOTTOM:
                        // Uses the current sizes, so before layout both may be 0 and the button
                        // ends up at 0.
                        setY(view.getHeight() - this.getHeight());
                        mIconPosition = mIconPosition.concat("B");
                        break;
                    case TOP:
                        setY(0);
                        mIconPosition = mIconPosition.concat("T");
                        break;
                    case LEFT:
                        setX(0);
                        mIconPosition = mIconPosition.concat("L");
                        break;
                    case RIGHT:
                        setX(view.getWidth() - this.getWidth());
                        mIconPosition = mIconPosition.concat("R");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Set position of button according to the parent
     *
     * @param positions You can pass one parameter with Position DEFAULT, or up to 2 parameters with Position TOP, LEFT, RIGHT, BOTTOM
     */
    public final void setPosition(Position... positions) {
        if (positions.length == 0) {
            Logger.e("Button position is null or 0 length");
            return;
        }
        View view;
        if (positions.length == 1) {
            for (Position pos : positions) {
                // A single position other than DEFAULT is ignored and the previous position is
                // kept.
                if (pos.name().equals(Position.DEFAULT.name())) {
                    view = (View) getParent();
                    setY(view.getHeight() - this.getHeight());
                    setX(view.getWidth() - this.getWidth());
                    mIconPosition = "default";
                }
            }

        } else {
            // Two or more positions go to the other overload with an unused radius.
            setPosition(0, positions);
        }
    }

    /**
     * By setting this to true, the icon will show a notification badge, in case  the badge has non-zero value.
     */
    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setmBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setmBadgeNumber(int mBadgeNumber) {
        this.mBadgeNumber = mBadgeNumber;
    }

    /**
     * Opens Loyalty for the given user and hides the icon.
     *
     * @param user a unique string representing the user/customer
     */
    public void showLoy(String user) {
        if (Loyalty.getInstance().isLoyaltyEnabled()) {
            Loyalty.getInstance().getAnalytics().loyIconClickProgrammatically(user);
            setShowNotification(false);
            setVisibility(View.INVISIBLE);
            startMainMenu();
        } else {
            Logger.i("Loyalty for this device is not Enabled");
        }
    }

    /**
     * It shows the Loyalty Icon and informs the application that the icon is visible at this moment. The notification badge is shown when the badge has a non-zero value.
     */
    public void showLoyIcon(final String iconUrl) {
        if (Loyalty.getInstance().isLoyaltyEnabled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getVisibility() != VISIBLE) {
                        Loyalty.getInstance().getAnalytics().loyIconViewVisibleProgrammatically(getIconPosition(), iconUrl);
                        setVisibility(View.VISIBLE);
                        requestLayout();
                        // The badge is switched on only when the count is positive at the moment
                        // the icon is shown.
                        if (getBadgeNumber() > 0) {
                            setShowNotification(true);
                        }
                    }
                }
            });
        } else {
            Logger.i("Loyalty for this device is not Enabled");
        }
    }

    /**
     * This is the primary method to call Loyalty programmatically, instead of calling the default behavior of the Activity when the user clicks on the button.
     *
     * @param user a unique string representing the user/customer
     */
    public void showLoyProgrammatically(String user) {
        if (Loyalty.getInstance().isLoyaltyEnabled()) {
            Loyalty.getInstance().getAnalytics().loyIconClickProgrammatically(user);
            Intent mainMenuIntent = new Intent(getContext(), MainMenuActivity.class);
            // NEW_TASK lets the start work from a context that is not an Activity. SINGLE_TOP
            // reuses the menu if it is already on top.
            mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(mainMenuIntent);
        } else {
            Logger.i("Loyalty for this device is not Enabled");
        }
    }

    /**
     * Start the main menu activity.
     *
     * @see MainMenuActivity
     */
    public void startMainMenu() {
        Intent mainMenuIntent = new Intent(getContext(), MainMenuActivity.class);
        // Without the NEW_TASK flag, this start relies on the context being an Activity.
        getContext().startActivity(mainMenuIntent);
    }

}
