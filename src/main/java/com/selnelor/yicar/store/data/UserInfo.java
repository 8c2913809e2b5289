/*
 * Declares an empty class with no fields or methods.
 */
package com.selnelor.yicar.store.data;

public class UserInfo {
}
