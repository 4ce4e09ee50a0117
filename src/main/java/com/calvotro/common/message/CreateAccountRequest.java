/*
 * Request holding the details for creating an account: name, company, email, a password or Google
 * token, and a model.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class CreateAccountRequest extends CoreBaseRequest {

  public String name;
  public String companyName;
  public String email;
  public String password;
  public String googleAuthToken;
  public String model;

  public CreateAccountRequest() {
  }

  /**
   * Sets five fields but not model, which stays null unless assigned afterwards.
   */
  public CreateAccountRequest(String name, String companyName, String email,
      String password, String googleAuthToken) {
    this.name = name;
    this.companyName = companyName;
    this.email = email;
    this.password = password;
    this.googleAuthToken = googleAuthToken;
  }
}
