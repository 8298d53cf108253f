package de.solneria.app;

import android.view.View;

/**
 * Forwards the row position fixed at construction to the activity's position handler.
 */
final class PositionClickListener
    implements android.view.View.OnClickListener
{
    private PositionAdapter host;
    
    private final int position;

    PositionClickListener(PositionAdapter adapter, int i)
    {
        host = adapter;
        position = i;
    }

    public final void onClick(View view)
    {
        host.activity.positionHandler.onPositionSelected(position);
    }
}
