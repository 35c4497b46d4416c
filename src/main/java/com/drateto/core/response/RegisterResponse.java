/*
 * Holds one boolean, sucess, which is false until it is set.
 */
package com.drateto.core.response;


public class RegisterResponse extends Response {
    public boolean sucess;
}
