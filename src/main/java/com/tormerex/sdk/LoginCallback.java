/*
 * Login callback whose success result is a SohaLoginResult.
 */
package com.tormerex.sdk;

import com.tormerex.sdk.login.model.SohaLoginResult;

public interface LoginCallback extends SohaCallback<SohaLoginResult> {
}
