package com.ixtafen.wordgame.animation;

import com.ixtafen.wordgame.entity.json.GridRect;

/**
 * Receives grid events: rect selection with progress, enabled changes, level complete and finish.
 */
public interface GridListener {
    void onRectSelected(GridRect rect, int progress);
    void onEnabledChanged(boolean locked);
    void onLevelComplete();
    void onFinish();

}
