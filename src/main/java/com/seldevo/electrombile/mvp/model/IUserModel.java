/*
 * Login contract taking a Context plus username and password, returning nothing.
 */
package com.seldevo.electrombile.mvp.model;

import android.content.Context;

public interface IUserModel {
    void login(Context context, String username, String pwd);
}
