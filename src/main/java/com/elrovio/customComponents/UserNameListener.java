/*
 * Callbacks from LoginDialog: a trimmed, non-empty name, then the dismissal.
 */
package com.elrovio.customComponents;

public interface UserNameListener {

    void onUserNameEntered(String userName);

    void onDialogDismissed();
}
