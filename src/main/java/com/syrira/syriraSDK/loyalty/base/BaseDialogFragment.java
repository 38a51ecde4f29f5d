/*
 * Base for loyalty dialog fragments. The layout comes from provideParentLayoutId. Once the view
 * exists, the dialog is made titleless and not cancellable by an outside touch, and it is given a
 * transparent window behind a view drawn with the theme's background colour and corner radius. The
 * subclass's view model supplies the presenter, which initPresenter creates only if none is held
 * yet, and the fragment attaches itself to it. onDestroyView detaches it.
 */
package com.syrira.syriraSDK.loyalty.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.base.ui.BaseViewModel;
import com.syrira.syriraSDK.loyalty.model.LoyTheme;
import com.syrira.syriraSDK.utils.SyriraUtils;

public abstract class BaseDialogFragment<V extends BaseView, P extends BaseMvpPresenter<V>, BVM extends BaseViewModel> extends DialogFragment {
    protected P presenter;
    protected LoyTheme theme;
    protected BVM viewModel;

    protected abstract P initPresenter();

    protected abstract BVM initViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(provideParentLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        theme = Loyalty.getInstance().getTheme();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SyriraUtils.ViewWithRoundCorner(view, theme.getBgColor(), theme.getCornerRadius());
        // initViewModel runs on each view creation, and a presenter it already holds is kept.
        viewModel = initViewModel();

        if (viewModel.getPresenter() == null) {
            viewModel.setPresenter(initPresenter());
        }
        presenter = (P) viewModel.getPresenter();
        presenter.attachView((V) this);
    }

    public abstract int provideParentLayoutId();
}
