/*
 * Empty Serializable class with no fields, so an instance carries no data of its own.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class DynamicCommentBean implements Serializable {
}
