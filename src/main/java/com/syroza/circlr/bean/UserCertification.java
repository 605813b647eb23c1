/*
 * Declares an empty public class with no fields or methods.
 */
package com.syroza.circlr.bean;

public class UserCertification {
}
