/*
 * Callback for a sign-in result: the user is null on failure, and taskStatus then carries the
 * failure code.
 */
package com.zenratec.herow.user;

import com.zenratec.herow.model.HerowLoggedUser;

public interface HerowSignInReceiver {
    void signInResponseReceived(boolean isSuccessful, HerowLoggedUser user, int taskStatus);
}
