package com.syrira.syriraSDK.loyalty.base.ui;

/**
 * Attach and detach of the view, shared by the loyalty presenters.
 */
public abstract class BasePresenter<V extends BaseView> implements BaseMvpPresenter<V> {

    /**
     * Null while detached; check isViewAttached before using it.
     */
    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Does nothing here; subclasses override it to release what they hold.
     */
    @Override
    public void onPresenterDestroy() {
    }
}
