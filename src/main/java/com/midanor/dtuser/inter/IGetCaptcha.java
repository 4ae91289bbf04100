package com.midanor.dtuser.inter;

/**
 * A screen that asks for an e-mail code: told whether the request (or the check of the code)
 * went through.
 */
public interface IGetCaptcha {

    void showGetCaptchaResult(boolean result);
}
