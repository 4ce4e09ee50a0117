/*
 * Plain holder for an email's address, name, subject and body.
 */
package com.calvotro.core.api.email;

public class Email {

    public String emailAddress;
    public String name;
    public String subject;
    public String body;
}
