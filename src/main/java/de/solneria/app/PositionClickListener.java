package de.solneria.app;

import android.view.View;

/**
 * Moves the activity's pager to the tab position fixed at construction.
 */
final class PositionClickListener
    implements android.view.View.OnClickListener
{
    private HomeworkPagerAdapter host;
    
    private final int position;

    PositionClickListener(HomeworkPagerAdapter adapter, int i)
    {
        host = adapter;
        position = i;
    }

    public final void onClick(View view)
    {
        host.activity.viewPager.setCurrentItem(position);
    }
}
