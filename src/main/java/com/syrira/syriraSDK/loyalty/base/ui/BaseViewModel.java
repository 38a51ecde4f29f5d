package com.syrira.syriraSDK.loyalty.base.ui;

import android.arch.lifecycle.ViewModel;

/**
 * Keeps a screen's presenter across configuration changes; the presenter ends with the model.
 */
public class BaseViewModel extends ViewModel {

    /**
     * Raw type, so any screen's presenter fits here.
     */
    private BaseMvpPresenter presenter;

    public BaseMvpPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(BaseMvpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // onCleared runs once, when the owner is gone for good and not on rotation; the presenter
        // may still be unset then.
        if (presenter != null) {
            presenter.onPresenterDestroy();
        }
    }
}
