/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.sz.beautyforever_hospital.ui;

public class MessageEvent {
}
