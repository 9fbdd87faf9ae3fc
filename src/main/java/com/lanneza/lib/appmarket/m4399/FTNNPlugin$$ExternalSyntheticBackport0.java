/*
 * Declares an empty final class with no fields, methods or explicit constructors.
 */
package com.lanneza.lib.appmarket.m4399;

public final class FTNNPlugin$$ExternalSyntheticBackport0 {
}
