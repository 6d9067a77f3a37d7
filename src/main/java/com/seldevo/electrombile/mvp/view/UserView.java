/*
 * Presenter-to-screen callbacks: show a toast, show or close a dialog, and navigate on login.
 */
package com.seldevo.electrombile.mvp.view;

public interface UserView {
    void showToast1(String msg);

    void showDialog1(String msg);

    void closeDialog1();

    void startActivity1();

}
