/*
 * Empty marker interface that declares no methods.
 */
package com.e.mytest;

public interface PhotoFragment {
}
