/*
 * Asks for a name and passes it on through LeaderBoardActivity.userNameListener. Pressing OK trims
 * the input; an empty result sets an error on the field and keeps the dialog open, and any other
 * result is sent with onUserNameEntered before the dialog is dismissed. Every dismissal, whether
 * from OK, back or a tap outside, then calls onDialogDismissed, so the static listener must be set
 * before the dialog is used.
 */
package com.elrovio.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.LeaderBoardActivity;

/**
 * Asks a guest for a leaderboard name and hands it to LeaderBoardActivity.userNameListener.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private final EditText userNameInput;

    public LoginDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_login);
        userNameInput = (EditText) findViewById(R.id.etUserName);
        findViewById(R.id.btnLoginOk).setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LeaderBoardActivity.userNameListener.onDialogDismissed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Trimming makes an input of only spaces count as empty and turns " Bob " into "Bob".
        String userName = userNameInput.getText().toString().trim();
        if (userName.isEmpty()) {
            userNameInput.setError(getContext().getString(R.string.emptyUserName));
            return;
        }
        // Sent before dismiss(), so the listener gets the name first and the dismissal callback
        // second.
        LeaderBoardActivity.userNameListener.onUserNameEntered(userName);
        dismiss();
    }
}
