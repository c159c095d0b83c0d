/*
 * Has no fields or methods, so instances carry no data at all.
 */
package com.lorvivia.zjh.bridge.javaBean;

public class JavaListTenantsBean {
}
