/*
 * Generic class whose initWidget method accepts a T and does nothing.
 */
package com.teltetec.common.util;

public class InitUtil<T>{
    
    public void initWidget(T t){};
    
}
