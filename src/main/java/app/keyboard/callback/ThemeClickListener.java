package app.keyboard.callback;

import android.view.View;

/** A click on a view of a theme row, handed on with the id of the view it was set on. */
public final class ThemeClickListener implements View.OnClickListener {
    private final ThemeClickHandler handler;
    private final int sourceId;

    public ThemeClickListener(ThemeClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        handler.onClick(sourceId, v);
    }

    public interface ThemeClickHandler {
        void onClick(int sourceId, View v);
    }
}
