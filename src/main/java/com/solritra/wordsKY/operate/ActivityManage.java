/*
 * Declares an empty class with no fields or methods.
 */
package com.solritra.wordsKY.operate;

public class ActivityManage {
}
