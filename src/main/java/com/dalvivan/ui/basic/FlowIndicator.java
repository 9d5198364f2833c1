package com.dalvivan.ui.basic;

/**
 * This interface should be implemented by classes which want to be notified
 * about the page offset of a ViewFlow if contained in one.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Sets the ViewFlow this indicator is associated with
     * 
     * @param view the view
     */
    public void setViewFlow(ViewFlow view);

    /**
     * Is called when the ViewFlow is scrolling
     * 
     * @param h current horizontal scroll origin
     * @param v current vertical scroll origin
     * @param oldh previous horizontal scroll origin
     * @param oldv previous vertical scroll origin
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
