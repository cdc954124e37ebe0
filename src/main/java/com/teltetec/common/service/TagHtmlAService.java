/*
 * Declares no fields or methods, so it holds no state or behavior.
 */
package com.teltetec.common.service;

public class TagHtmlAService {
}
