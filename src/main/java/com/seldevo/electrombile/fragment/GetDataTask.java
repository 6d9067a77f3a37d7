/*
 * Declares an empty public class with no fields or methods.
 */
package com.seldevo.electrombile.fragment;

public class GetDataTask {
}
