/*
 * A marker interface with no methods and no behavior of its own.
 */
package com.amazonaws.mobilehelper.auth;

public interface IdentityProvider {

}
