package com.lorvivia.zjh.ui.view;

/**
 * Tracks the progress notice of a dynamic being published. DynamicActivity hides it when the
 * publish returns; no screen in the app shows one, so hide() has nothing to take down.
 */
public class PublishProgressManager {
    private static final PublishProgressManager INSTANCE = new PublishProgressManager();

    private PublishProgressManager() {
    }

    public static PublishProgressManager getInstance() {
        return INSTANCE;
    }

    public void hide() {
    }
}
