/*
 * Declares login by name and password, reporting the outcome through an OnResultListener.
 */
package com.elmetec.login;

import com.elmetec.web.util.OnResultListener;

public interface ILoginUtil {

    public void login(String name,String password,OnResultListener listener);
    
}
