/*
 * Base for loyalty screens that work through a presenter. onCreate applies the saved orientation,
 * sets the layout from provideParentLayoutId and reports the view to analytics. It then applies
 * the theme's window background, toolbar and back button. Finally it takes the presenter from a
 * BaseViewModel, so the presenter outlives recreation, and attaches this activity to it. onDestroy
 * reverses these steps: it closes the progress dialog, reports the close, saves analytics,
 * unregisters the lifecycle listener and detaches the view. Subclasses supply the view name,
 * layout, title and presenter factory, and dialogs use theme colours and strings from
 * LocalizationManager.
 */
package com.syrira.syriraSDK.loyalty.base;

import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.SyriraActivityMonitor;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.base.ui.BaseViewModel;
import com.syrira.syriraSDK.loyalty.model.LoyTheme;
import com.syrira.syriraSDK.loyalty.ui.dialog.GeneralFragmentDialog;
import com.syrira.syriraSDK.loyalty.ui.dialog.ProgressDialog;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.imagerequest.ImageLoader;

/**
 * BaseActivity of all loy activities
 */

public abstract class BaseActivity<V extends BaseView,
        P extends BaseMvpPresenter<V>> extends AppCompatActivity implements BaseView {

    protected P presenter;
    protected String mLanguage;
    protected Loyalty loyalty;
    protected LoyTheme loyTheme;
    protected LocalizationManager localizationManager;
    protected SyriraActivityMonitor loyActivityMonitor;
    private ProgressDialog progressDialog;
    /**
     * Reports the app moving to the background or foreground under the current view's name. It is
     * registered in onCreate and removed in onDestroy.
     */
    protected SyriraActivityMonitor.WPAppLifecycleListener loyMonitorlistener = new SyriraActivityMonitor.WPAppLifecycleListener() {
        @Override
        public void onBackground(long backgroundTime) {
            Logger.d(currentViewName() + " onBackground Loy");
            loyalty.getAnalytics().bgView(currentViewName());
        }

        @Override
        public void onForeground(long foreGroundTime) {
            Logger.d(currentViewName() + " onForeground Loy");
            loyalty.getAnalytics().fgView(currentViewName());
        }
    };

    public abstract String currentViewName();


    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }


    protected abstract P initPresenter();

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A NullPointerException here, for example when Syrira's session handler is not yet
            // set, is logged and the default orientation is kept.
            setRequestedOrientation(Syrira.sSessionHandler.getIntPreference("orientation"));
        }catch (NullPointerException e){
            Logger.e("Error :" + e.getMessage());
        }


        Logger.d(currentViewName() + " onCreate");
        setContentView(provideParentLayoutId());
        loyalty = Loyalty.getInstance();
        // Only "Home" also reports the loyalty view opening, and every view except "RewardGroup"
        // reports an open view.
        if (currentViewName().equals("Home")  ) {
            loyalty.getAnalytics().loyViewOpen();
        }

        if (!currentViewName().equals("RewardGroup")) {
            loyalty.getAnalytics().openView(currentViewName());
        }

        loyTheme = loyalty.getTheme();
        mLanguage = loyalty.getLoyaltyLocalized();

        // Built after loyalty is fetched, because string lookups go through it.
        localizationManager = new LocalizationManager(this, loyalty);

        if (loyalty == null) {
            Logger.e("Loy theme is null");
        }
        try {
            loyActivityMonitor = SyriraActivityMonitor.getSyriraActivityMonitor();
            if (loyActivityMonitor != null) {
                loyActivityMonitor.addListener(loyMonitorlistener);
            }
        }catch (NullPointerException e){
            Logger.e("Error loyActivityMonitor :" + e.getMessage());
        }
        // The theme's overlay colour becomes the window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(loyTheme.getBgOverlayColor()));

        setupToolBar();

        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back_button);
        if (backButton != null) {

            // Loads the theme's back icon by name from a fixed base URL into the button, passing
            // R.drawable.ic_arrow_back as well.
            ImageLoader.getInstance().displayImage("https://cdn.example/" + loyTheme.getBackButtonIcon(), backButton, R.drawable.ic_arrow_back);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The ViewModel survives recreation, so a stored presenter is reused and initPresenter
        // runs only when none exists yet. The current activity instance is then attached.
        BaseViewModel viewModel = ViewModelProviders.of(this).get(BaseViewModel.class);

        if (viewModel.getPresenter() == null) {
            viewModel.setPresenter(initPresenter());
        }
        presenter = (P) viewModel.getPresenter();
        presenter.attachView((V) this);

    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed first so it is not left attached to a finishing
        // activity.
        hideProgressDialog();
        super.onDestroy();
        Logger.d(currentViewName() + " onDestroy");
        loyalty.getAnalytics().closeView(currentViewName());
        // Analytics are persisted after the close event is recorded, so the close is included.
        loyalty.getAnalytics().saveAnalyticsData();
        if (loyActivityMonitor != null) {
            loyActivityMonitor.removeListener(loyMonitorlistener);
        }
        // Only the view is detached; the presenter itself remains stored in the ViewModel.
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(currentViewName() + " onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d(currentViewName() + " onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(currentViewName() + " OnResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(currentViewName() + " onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(currentViewName() + " onStop");
    }

    public abstract int provideParentLayoutId();

    /**
     * The argument is a localization key resolved through LocalizationManager.
     * setToolBarTileTranslated takes text that is already translated.
     */
    public void setToolBarTile(String localizedString) {
        TextView title = (TextView) findViewById(R.id.toobar_title);
        if (title != null) {
            title.setText(localizationManager.getStringLocalized(localizedString));

        }
    }

    public void setToolBarTileTranslated(String value) {
        TextView title = (TextView) findViewById(R.id.toobar_title);

        if (title != null) {
            title.setText(value);
        }
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar only when the subclass gives a non-empty title and
        // the layout contains a toolbar.
        if (!TextUtils.isEmpty(viewTitle()) && toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public void showGeneralDialog(NetworkResponse errorResponse) {
        GeneralFragmentDialog dialog = GeneralFragmentDialog.newInstance(errorResponse);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, null);
        // Allowing state loss lets the dialog be added even after the activity state is saved,
        // though it may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    public abstract String viewTitle();

    public void showProgressDialog() {
        // The default message is the "please_wait" localized string, with no title or window
        // message.
        showProgressDialog(null, localizationManager.getStringLocalized("please_wait"), null);
    }

    /**
     * Shows the message only; a dialog already shown is replaced.
     */
    public void showProgressDialog(String title, String message, String windowMessage) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder().setContext(this).setBgcolor(loyTheme.getBgColor())
                .setCornerRadius(loyTheme.getCornerRadius()).setMessageColor(loyTheme.getTextColor())
                .setMessage(message).setCancelable(false).build();
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field makes repeated calls harmless.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


}
