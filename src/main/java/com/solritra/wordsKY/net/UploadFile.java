/*
 * Declares an empty public class with no fields or methods.
 */
package com.solritra.wordsKY.net;

public class UploadFile {
}
