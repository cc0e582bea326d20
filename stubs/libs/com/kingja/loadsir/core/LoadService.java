// Stand-in for com.kingja.loadsir.core.LoadService (LoadSir load-state pages): the handle of one
// registered screen; switches it between its content and its state pages.
package com.kingja.loadsir.core;

public class LoadService {
    private final LoadLayout loadLayout;

    LoadService(LoadLayout loadLayout) {
        this.loadLayout = loadLayout;
    }

    public void showSuccess() {
        loadLayout.showCallback(null);
    }

    /** The wrapper that now holds the registered view; a Fragment returns it from onCreateView. */
    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
