/*
 * Defers a subclass's loading until its view exists and it is visible to the user, then runs it
 * once unless forced. initViewsAndEvents marks the view ready and setUserVisibleHint marks
 * visibility, and whichever of the two arrives second triggers the load.
 */
package com.bratelio.user.ui.base;

public abstract class BaseLazyFragment extends BaseFragment {

    private boolean isDataInitiated;
    private boolean isViewInitiated;
    private boolean isVisibleToUser;

    protected abstract int getLazyLayoutId();

    protected abstract void initLazyViewsAndEvents();


    @Override
    protected int getLayoutId() {
        return getLazyLayoutId();
    }

    @Override
    protected void initViewsAndEvents() {
        isViewInitiated = true;
        prepareFetchData();
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    // loads only once the view exists and the fragment is visible, unless forced
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            initLazyViewsAndEvents();
            // Hiding the fragment later does not reset this flag, so showing it again does not
            // reload.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

}
