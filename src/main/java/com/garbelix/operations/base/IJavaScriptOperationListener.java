/*
 * Callbacks a web page bridge drives on its host screen: closing, turning to another view,
 * progress, title and bar styling, product queries and repayment, while getModuleName and
 * supportTSHTask answer queries back.
 */
package com.garbelix.operations.base;

// The hosting screen's side of the web page bridge.
public interface IJavaScriptOperationListener {
    void onCloseView();

    void onTurnTo(String type, int mode);

    void onProgress(int progress);

    void onSetTitle(String title);

    void onSetHomePageHidden(boolean hidden);

    void onSetNavBarBackGround(String color);

    void onSetRippleColor(String color);

    void setNavBarCloseButton(boolean show);

    void onQueryProducts();

    boolean supportTSHTask();

    void onRepay(String productId, String num);

    String getModuleName();
}
