package com.my.city.app;

import android.view.View;

/**
 * Base for home screens: the activity's login prompt banner is shown while the fragment is resumed
 * and hidden when its view is torn down.
 */
public class HomePageBaseFragment extends BaseFragment
{

    @Override
    public void onResume()
    {
        super.onResume();
        showLoginPromptBanner();
    }

    @Override
    public void onPause()
    {

        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // hide login prompt banner in this fragment
        hideLoginPromptBanner();
        super.onDestroyView();
    }

    /**
     * hide login prompt Layout View object from activity for this fragment
     */
    private void hideLoginPromptBanner()
    {
        // The banner is hidden only while the activity instance still exists.
        if (MainActivity.instance != null)
        {
            View v = MainActivity.instance.getLoginBannerPromptLayout();
            v.setVisibility(View.GONE);

        }

    }

    /**
     * Show or hide Login prompt banner according to the Boolean tag of the
     * activity's login banner prompt Layout view object.
     */
    private void showLoginPromptBanner()
    {
        try
        {
            // show Login prompt banner depending on the view's tag
            View v = MainActivity.instance.getLoginBannerPromptLayout();

            // The banner's Boolean tag decides visibility. A null tag or a missing activity
            // throws, and the catch only logs it, leaving visibility unchanged.
            if ((Boolean) v.getTag() == true)
            {

                v.setVisibility(View.VISIBLE);

            }
            else
                v.setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
            Print.printMessage(ex);
        }
    }
}
