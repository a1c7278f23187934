package com.mf.mpos.pub.result;

/*
 * Stand-in for the MF (魔方POS) reader SDK's common result type, the superclass of the app's
 * LoadMainKeyResult and ReadMagcardResult. Nothing of it is used beyond being extended.
 */
public class CommResult {
}
