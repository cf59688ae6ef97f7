/*
 * Declares an empty public class in the engine package, with no members.
 */
package com.zalbevo.engine;

public class TextParagraph {

}
