/*
 * Wraps an Email in a request. The factory stores the given object reference, not a copy.
 */
package com.calvotro.core.api.email.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.email.Email;

/**
 * Request to send a support e-mail
 */
public class SupportEmailRequest extends CoreBaseRequest {

    public Email email;

    public static SupportEmailRequest newInstance(Email email) {
        SupportEmailRequest recr = new SupportEmailRequest();
        recr.email = email;
        return recr;
    }
}
