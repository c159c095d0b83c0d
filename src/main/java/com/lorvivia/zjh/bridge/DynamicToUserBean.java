/*
 * Empty Serializable class that declares no fields or methods of its own.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class DynamicToUserBean implements Serializable {
}
