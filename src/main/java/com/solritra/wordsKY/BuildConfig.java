package com.solritra.wordsKY;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
