/*
 * Contract for presenters that attach to, detach from and track a view.
 */
package com.syrira.syriraSDK.loyalty.base.ui;

public interface BaseMvpPresenter<V extends BaseView> {
    void attachView(V view);

    void detachView();

    boolean isViewAttached();

    void onPresenterDestroy();
}
