/*
 * Runs AuthAPICheck once with fixed sample inputs and prints whether the credentials were
 * accepted.
 */
package com.selvoro.sec.authapi;

public class HttpClientGetAuthAPILogin {

    public final static void main(String[] args) throws Exception {

    	// Entradas
    	String user = "test.user";
    	String password = "<password>";
    	Boolean TwoFactor = false;
    	String IP = "10.2.4.45";
    	String info = "BigBlueButton";
    	
    	// Two-factor is passed as false, so the request carries twofactor set to disable.
    	if (Functions.AuthAPICheck(user, password, TwoFactor, IP, info))
    	{
    		System.out.println("->Senha OK");
    	} else
    	{
    		System.out.println("->Senha NOT OK");
    	}
    }
    
}
